/*
 * Drives a palm scan for a screen and reports the outcome through two LiveData values: scanResult
 * holds the fetched palm report and scanStatus holds the result of the upload-and-detect step.
 * startScan stores its arguments and asks the scan engine for a report. It posts the report, or
 * null on failure. startPalmScan crops a region from the bitmap, writes it to a file and uploads
 * it, then maps the response or error to an integer status. It also records request and response
 * statistics, with the elapsed time measured from startTime.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;

import com.amazonaws.AmazonServiceException;
import com.base.net.response.FaceHttpResponse;
import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.engine.api.FaceScanEngine;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.ScanItemBase;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceApiException;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.RxUtils;

import java.io.File;

import rx.Subscriber;

public class PalmScanViewModel extends AndroidViewModel {
    private ScanInfo scanInfo;
    private int scanType;
    /**
     * Status codes set in this class: 200 on a response; -1, 2 or 3 decoded from a server error
     * message; -3 for an AWS service failure; -2 for any other error.
     */
    private MutableLiveData<Integer> scanStatus = new MutableLiveData<>();
    private MutableLiveData<ScanItemBase> scanResult = new MutableLiveData<>();
    private long startTime;

    public PalmScanViewModel(Application application) {
        super(application);
    }

    public void startScan(ScanInfo scanInfo, int scanType) {
        this.scanInfo = scanInfo;
        this.scanType = scanType;
        FaceScanEngine.getInstance().getPalmReport(scanInfo).subscribe(new RxUtils.SimpleSubscriber<ScanItemBase>() {
            @Override
            public void onNext(ScanItemBase scanItemBase) {
                publishResult(scanItemBase);
            }

            // A null value is the only failure signal for the report, so observers of scanResult
            // must handle null.
            @Override
            public void onError(Throwable e) {
                // 通知出错
                scanResult.setValue(null);
            }
        });
    }

    private void publishResult(ScanItemBase scanItemBase) {
        scanResult.setValue(scanItemBase);
    }

    public void startPalmScan(Bitmap faceBitmap, int[] eyes, int[] mouth) {
        FaceLog.debug("手相：调用服务器识别接口");

        StatisticsUploader.getInstance().newBuilder("t000_palm_request").upload();

        // Kept in a field rather than a local so handleResponse can compute the round trip. A
        // second call before the first returns overwrites it, and the first response then reports
        // a shorter duration.
        startTime = System.currentTimeMillis();

        // The eye and mouth coordinate arrays decide the cropped region. The crop is saved to the
        // palm photo path, and that saved file is what gets uploaded.
        Bitmap cropPalm = ImageUtils.cropRegion(faceBitmap, eyes, mouth);
        File palmImage = ImageSaver.saveToFile(cropPalm, ScanFilePaths.getPalmPhotoPath());
        FaceScanEngine.getInstance().uploadAndDetectPalm(palmImage).subscribe(new Subscriber<FaceHttpResponse>() {
            @Override
            public void onNext(FaceHttpResponse response) {
                handleResponse(response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only API errors carry a server code, and those are decoded by handleScanError.
                // Every other error gets a fixed negative status.
                if (e instanceof FaceApiException) {
                    handleScanError((FaceApiException) e);
                } else if (e instanceof AmazonServiceException) {
                    // AWS 接口调用失败
                    scanStatus.setValue(-3);
                } else {
                    // 其他原因导致调用失败
                    scanStatus.setValue(-2);
                }
            }

            void handleResponse(FaceHttpResponse response) {
                scanStatus.setValue(200);

                // Elapsed milliseconds, cast to int. For example, a start at 1000 and a response
                // at 3500 report a duration of "2500".
                int time = (int) (System.currentTimeMillis() - startTime);

                StatisticsUploader.getInstance().newBuilder("t000_palm_response").setDuration(String.valueOf(time)).upload();
            }
        });
    }

    /**
     * The server's error message is expected to be a numeric code, and a non-numeric message is
     * treated as code -1. Only -1, 2 and 3 publish a status. Any other parsed code is logged and
     * leaves scanStatus unchanged, so observers get no update for it.
     */
    private void handleScanError(FaceApiException e) {
        int errMsg;
        try {
            errMsg = Integer.parseInt(e.getErrorMessage());
        } catch (NumberFormatException ee) {
            ee.printStackTrace();
            errMsg = -1;
        }
        FaceLog.debug("面相：服务器接口调用错误码：" + errMsg);
        switch (errMsg) {
            case -1:
                FaceLog.debug("面相：服务器接口调用成功，服务器内部错误");
                // 服务器出错
                scanStatus.setValue(-1);
                break;
            case 2:
                FaceLog.debug("面相：服务器接口调用成功，本日次数用完了");
                // 本日次数已用完
                scanStatus.setValue(2);
                break;
            case 3:
                FaceLog.debug("面相：服务器接口调用成功，不是脸");
                // 识别不到人脸
                scanStatus.setValue(3);
                break;
        }
    }

    public MutableLiveData<Integer> getScanStatus() {
        return scanStatus;
    }

    public MutableLiveData<ScanItemBase> getScanResult() {
        return scanResult;
    }
}
