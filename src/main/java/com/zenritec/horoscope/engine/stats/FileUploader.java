/*
 * Uploads a local file to the "horoscope-static" S3 bucket through the shared TransferUtility and
 * reports a public URL once the transfer completes. The one-argument uploadFile supplies a
 * callback that stores that URL as the current profile's avatar and marks the profile modified.
 * Because the object key comes from buildUniqueFileName and the URL is built from that same key,
 * the two always match. Failures are only logged, and no callback fires for them.
 */
package com.zenritec.horoscope.engine.stats;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.S3Utils;

import java.io.File;

public class FileUploader {

    /**
     * Called only on the COMPLETED state, from the transfer listener, with the base URL plus "/"
     * plus the object key.
     */
    public interface UploadCallback {
        void onUploadComplete(String uploadUrl);
    }

    private static class FileUploaderHolder {
        private static final FileUploader INSTANCE = new FileUploader();
    }

    public static FileUploader getInstance() {
        return FileUploaderHolder.INSTANCE;
    }

    /**
     * 上传头像，成功后更新用户Profile的avatar URI
     *
     */
    public void uploadFile(String filePath) {
        uploadFile(filePath, new UploadCallback() {
            @Override
            public void onUploadComplete(String uploadUrl) {
                // When no profile is loaded the URL is dropped.
                if (UserProfileManager.getInstance().getProfile() != null) {
                    UserProfileManager.getInstance().getProfile().setAvatarUrl(uploadUrl).setModified(true);
                }

            }
        });
    }

    /**
     * A null path or a file that does not exist returns without any callback; exceptions while
     * setting up the transfer are caught and logged.
     */
    public void uploadFile(String filePath, final UploadCallback callback) {
        if (filePath == null) {
            return;
        }
        try {
            TransferUtility transferUtility = S3Utils.getTransferUtility(HoroscopeApp.getInstance());
            File uploadFile = new File(filePath);
            if (uploadFile.exists()) {
                final String uniqueFileName = buildUniqueFileName(uploadFile);
                TransferObserver observer = transferUtility.upload("horoscope-static", uniqueFileName, uploadFile);
                Log.e("FileUploadManager", "----beginUpload----" + filePath);
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        Log.e("FileUploadManager", "--onStateChanged---state--" + state + " " + id);
                        if (TransferState.COMPLETED == state) {
                            // The base URL comes from the "horoscope.server" system property, or
                            // the literal default when it is unset; e.g. key "avatar/0_abc_me.jpg"
                            // gives that base plus "/avatar/0_abc_me.jpg".
                            String uploadUrl = System.getProperty("horoscope.server", "https://images.example") + "/" + uniqueFileName;
                            FaceLog.info("FileUploadManager", uploadUrl);
                            if (callback != null) {
                                callback.onUploadComplete(uploadUrl);
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        Log.e("FileUploadManager", "----onProgressChanged--bytesCurrent--" + bytesCurrent + "--bytesTotal--" + bytesTotal);
                    }

                    @Override
                    public void onError(int id, Exception e2) {
                        Log.e("FileUploadManager", "----onError----");
                        e2.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("FileUploadManager", "----onError----");
            e.printStackTrace();
        }
    }

    /**
     * Without a stored account id this gives "avatar/0_<deviceId>_<name>", so devices without an
     * account do not share a key. The same account and file name give the same key on every upload.
     */
    public static String buildUniqueFileName(File uploadFile) {
        String uniqueFileName = "avatar/";
        // The stored account id under "key_account_id" wins; the device-id default string is still
        // built on every call, even when an id exists.
        uniqueFileName += SharedPreferenceHelper.open("sp_face_user").getStringWithDefault("key_account_id", "0_" + DeviceUtils.getDeviceId());
        uniqueFileName += "_" + uploadFile.getName();
        FaceLog.debug("FileUploadManager", "uniqueFileName = " + uniqueFileName);
        return uniqueFileName;
    }
}
