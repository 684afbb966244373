/*
 * Sends a face photo to the face-scan backend and reports the outcome through two LiveData:
 * resultLiveData carries a status code and faceLiveData the detected face. uploadBitmap,
 * startFaceScan and startScan all delegate to uploadPhoto. uploadPhoto saves the bitmap to a file,
 * calls detectByType and handles the result through RxUtils' I/O-to-main transformer. On success
 * it posts code 200, then the face, then records statistics. Errors become -1, 2 or 3 when the
 * server exception carries that code, or -2 for any other throwable; timeouts are also counted as
 * upload failures.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.api.FaceScanEngine;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceApiException;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.RxUtils;

import java.io.File;
import java.net.SocketTimeoutException;

public class FaceScanViewModel extends AndroidViewModel {

    private MutableLiveData<CodeMessage> resultLiveData;
    private MutableLiveData<IFace> faceLiveData;

    public FaceScanViewModel(Application application) {
        super(application);
        resultLiveData = new MutableLiveData<>();
        faceLiveData = new MutableLiveData<>();
    }

    public void uploadBitmap(Bitmap bitmap, int type, ScanInfo scanInfo) {
        uploadPhoto(bitmap, type, scanInfo);
    }

    public void startFaceScan(Bitmap bitmap, int type, ScanInfo scanInfo) {
        uploadPhoto(bitmap, type, scanInfo);
    }

    public void startScan(Bitmap bitmap, int type, ScanInfo scanInfo) {
        uploadPhoto(bitmap, type, scanInfo);
    }

    /**
     * A null bitmap is passed on as a null file, so detectByType receives only type and scanInfo.
     */
    public void uploadPhoto(final Bitmap bitmap, final int type, final ScanInfo scanInfo) {
        FaceLog.debug("面相：调用服务器接口");
        File photo = null;
        if (bitmap != null) {
            photo = ImageSaver.saveToFile(bitmap);
        }
        FaceScanEngine.getInstance().detectByType(type, photo, scanInfo)
                .compose(RxUtils.<IFace>getIoMainTransformer())
                .subscribe(new RxUtils.SimpleSubscriber<IFace>() {

                    @Override
                    public void onNext(IFace face) {
                        onFaceDetected(face);
                    }

                    @Override
                    public void onError(Throwable t){
                        super.onError(t);
                        // Server-side failures carry a code in their message and are decoded by
                        // handleServerError. Any other throwable, such as a timeout, is reported
                        // as -2 with the throwable's message.
                        if (t instanceof FaceApiException) {
                            handleServerError((FaceApiException) t);
                        } else {
                            resultLiveData.setValue(new CodeMessage(-2, t.getMessage()));
                            if (t instanceof SocketTimeoutException) {
                                reportUploadFailure(type);
                            }
                        }
                    }

                    public void onFaceDetected(IFace face) {
                        // The result code is set before the face, so a resultLiveData observer
                        // sees 200 before faceLiveData changes.
                        resultLiveData.setValue(new CodeMessage(200, ""));
                        faceLiveData.setValue(face);

                        onScanCompleted(type, scanInfo);
                    }
                });
    }

    /**
     * Maps the scan type to a statistics value: 9 gives "5", and 10 and 12 give "1". Any other
     * type keeps the "-1" sentinel, and nothing is reported.
     */
    private void reportUploadFailure(int type) {
        String value = "-1";
        switch (type) {
            case 9:
                value = "5";
                break;
            case 10:
            case 12:
                value = "1";
                break;
            default:
                break;
        }
        if (!"-1".equals(value)) {
            StatisticsUploader.getInstance().newBuilder("f000_information_upload_fail")
                    .setValue(value).report();
        }
    }

    private void reportEthnicityResponse() {
        SharedPreferenceHelper preferenceHelper = SharedPreferenceHelper.open("sp_face_user");
        // The duration is measured from a start timestamp read from the "sp_face_user" preferences
        // under this key.
        long startTime = preferenceHelper.getLong("key_start_detect_ethnicity_service");
        long duration = System.currentTimeMillis() - startTime;
        StatisticsUploader.getInstance().newBuilder("t000_ethnicity_response")
                .setResult("1")
                .setDuration(duration + "")
                .report();
    }

    /**
     * Picks an event name from scanInfo's status; for example, status 4 reports
     * "t000_duel_approve". A status not listed leaves the name empty, and report is still called.
     */
    private void reportApproval(ScanInfo scanInfo) {
        String eventName = "";
        switch (scanInfo.getStatus()) {
            case 0:
                eventName = "t000_scan_approve";
                break;
            case 1:
                eventName = "t000_beauty_approve";
                break;
            case 4:
                eventName = "t000_duel_approve";
                break;
            case 2:
                eventName = "t000_competition_approve";
                break;
            case 9:
                eventName = "t000_ethnicity_approve";
                break;
            case 10:
                eventName = "t000_age_approve";
                break;
            case 7:
                eventName = "t000_decode_approve";
                break;
            case 6:
                eventName = "t000_baby_approve";
                break;
        }
        StatisticsUploader.getInstance().newBuilder(eventName)
                .report();
    }

    /**
     * Type 7 also reports the ethnicity response time. Every completed scan then reports an
     * approval event based on scanInfo's status.
     */
    private void onScanCompleted(int type, ScanInfo scanInfo) {
        switch (type) {
            case 7:
                reportEthnicityResponse();
                break;
        }
        reportApproval(scanInfo);
    }

    private void handleServerError(FaceApiException e) {
        int code;
        try {
            // The error message is expected to hold a numeric code. Text that is not a number
            // falls back to -1, which is handled the same as the server's own -1.
            code = Integer.parseInt(e.getErrorMessage());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            code = -1;
        }
        FaceLog.debug("面相：服务器接口调用错误码：" + code);
        // Only -1, 2 and 3 post a result. Any other code is logged and leaves resultLiveData
        // unchanged, so observers get no update for it.
        switch (code) {
            case -1: // 服务器接口调用成功，服务器内部错误
                FaceLog.debug("面相：服务器接口调用成功，服务器内部错误");
                resultLiveData.setValue(new CodeMessage(-1, ""));
                break;
            case 2: // 服务器接口调用成功，本日次数用完了
                FaceLog.debug("面相：服务器接口调用成功，本日次数用完了");
                resultLiveData.setValue(new CodeMessage(2, ""));
                break;
            case 3:
                FaceLog.debug("面相：服务器接口调用成功，不是脸");
                resultLiveData.setValue(new CodeMessage(3, ""));
                break;
        }
    }

    public MutableLiveData<IFace> getFaceLiveData() {
        return faceLiveData;
    }

    public MutableLiveData<CodeMessage> getResultLiveData() {
        return resultLiveData;
    }
}
