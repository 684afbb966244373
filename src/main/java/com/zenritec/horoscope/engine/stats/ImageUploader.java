/*
 * Uploads images to S3 as an rx Observable that emits the object key once and completes, or errors
 * on failure or timeout. The constructor builds an S3 client on anonymous Cognito credentials and
 * wraps it in a TransferUtility. When a transfer is running or waiting for network, startUpload
 * schedules a 15-second timeout message on a main-thread Handler, keyed by transfer id. Completion
 * or error removes that message; otherwise the handler cancels the transfer, sends a failure
 * statistic and errors the subscriber. The failure type travels in the message and in the
 * CountBean event posted on success.
 */
package com.zenritec.horoscope.engine.stats;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.entity.ad.CountBean;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;

import java.io.File;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class ImageUploader {

    private TransferUtility transferUtility;

    /**
     * Both endpoints are read from the "horoscope.server" system property, each with its own
     * fallback host; the holder runs this once, on first getInstance.
     */
    private ImageUploader() {
        Application application = HoroscopeApp.getInstance();
        AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        identityClient.setEndpoint(System.getProperty("horoscope.server", "cognito-identity.us-east-1.amazonaws.com"));
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(application, null, "us-east-1:YOUR-IDENTITY-POOL-ID", null, null, identityClient, null);
        ClientConfiguration configuration = new ClientConfiguration();
        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider, configuration);
        s3Client.setEndpoint(System.getProperty("horoscope.server", "s3.amazonaws.com"));
        transferUtility = TransferUtility.builder().s3Client(s3Client).context(application).build();
    }

    private static class ImageUploaderHolder {
        private static final ImageUploader INSTANCE = new ImageUploader();
    }

    public static ImageUploader getInstance() {
        return ImageUploaderHolder.INSTANCE;
    }

    /**
     * Each subscription starts a new upload with a new key into the fixed bucket; nothing runs
     * until someone subscribes.
     */
    public Observable<String> uploadImage(final File file , final int failureType) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                startUpload(file, subscriber , "vision-service-static" , failureType);
            }
        });
    }
    /**
     * Same flow, but into the caller's bucket with the failure type fixed at 1.
     */
    public Observable<String> uploadImage(final File file , final String bucket) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                startUpload(file, subscriber , bucket , 1);
            }
        });
    }

    private void startUpload(final File file, final Subscriber<? super String> subscriber, String bucket , final int failureType) {
        // The key is built once before the transfer so the same string can be emitted on
        // completion.
        final String key = buildObjectKey();
        TransferObserver observer = transferUtility.upload(bucket, key, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                FaceLog.info("AmazonImageManager", "--onStateChanged---state--" + state + " " + id);
                FaceLog.info("开始上传图片到亚马逊");
                if (TransferState.IN_PROGRESS == state || TransferState.WAITING_FOR_NETWORK == state) {
                    // Only one timeout is scheduled per transfer id, so repeated IN_PROGRESS
                    // callbacks do not push the deadline back; the 15 seconds count from the first
                    // running or waiting state.
                    if (!timeoutHandler.hasMessages(id)) {
                        timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(id,failureType,0, subscriber), 15000L);
                    }
                    return;
                }

                // On success the key is emitted, the stream completes, a CountBean carrying the
                // failure type is posted, and the pending timeout is dropped so it cannot fire
                // afterwards.
                if (TransferState.COMPLETED == state) {
                    subscriber.onNext(key);
                    subscriber.onCompleted();
                    EventBus.getDefault().post(new CountBean(failureType));
                    timeoutHandler.removeMessages(id);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception e2) {
                // Only the message of the original exception is kept, wrapped in an
                // AmazonServiceException.
                subscriber.onError(new AmazonServiceException(e2.getMessage()));
                timeoutHandler.removeMessages(id);
            }
        });
    }

    /**
     * Runs on the main looper; msg.what is the transfer id, arg1 the failure type and obj the
     * subscriber, as packed in startUpload.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            transferUtility.cancel(msg.what);
            reportUploadFailure(msg.arg1);
            ((Subscriber) msg.obj).onError(new SocketTimeoutException("amazon s3 upload image timeout"));
            FaceLog.info("上传亚马逊超时");
            return false;
        }
    });

    /**
     * Maps the failure type to the value of the "f000_upload_fail" event; e.g. type 4 sends "5",
     * type 1 sends "2", and an unlisted type such as 3 sends "-1".
     */
    private void reportUploadFailure(int callId) {
        String failCode ="-1";
        switch (callId){
            case 4:
                failCode="5";
                break;
            case 5:
                failCode="1";
                break;
            case 6:
                failCode="4";
                break;
            case 2:
                failCode="3";
                break;
            case 1:
                failCode="2";
                break;
            case 7:
                failCode="6";
                break;
            case 11:
                failCode="7";
                break;
        }
        StatisticsUploader.getInstance().newBuilder("f000_upload_fail").withValue(failCode).send();
    }

    private String buildObjectKey() {
        // Device id plus current milliseconds, so two uploads from one device get different keys
        // unless they start in the same millisecond.
        return "face" + "/" + DeviceUtils.getDeviceId(HoroscopeApp.getInstance())+ "_" + System.currentTimeMillis();
    }
}
