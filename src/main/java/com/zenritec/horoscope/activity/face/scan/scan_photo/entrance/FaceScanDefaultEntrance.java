/*
 * Drives the default photo scan. loadBitmaps decodes the saved face photo into a field, createView
 * shows it, and submitImage uploads it. Around the request it reports timing: onStartRequest
 * stamps both clocks, the CountBean handler reports the upload leg and moves lastTime, and
 * onResponse reports the server leg, the total time and a mapped result. checkFace accepts exactly
 * one face, and openReport then opens the info screen and finishes the calling activity.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.entrance.FaceScanInfoActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.CountBean;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShape;
import com.zenritec.horoscope.widget.face.FaceScanView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fallback entrance for any scan status EntranceFactory does not map. It uploads the photo decoded
 * by loadBitmaps and copies gender and age from the first detected face.
 */
public class FaceScanDefaultEntrance extends FaceScanEntrance<FaceShape> {

    /**
     * Only loadBitmaps sets this, and submitImage and createView both read it. loadBitmaps
     * therefore has to return true before either runs, or both get null.
     */
    private Bitmap bitmap;
    /**
     * Sent as the parameter of every page-level event: enter, leave, loading back, response time
     * and request.
     */
    private String pageKey = String.valueOf(1);

    @Override
    public void onEnter() {
        StatisticsUploader.getInstance()
                .newBuilder("f000_fs_get_report")
                .withParam(pageKey)
                .send();
    }

    @Override
    public void onLeave() {
        StatisticsUploader.getInstance()
                .newBuilder("c000_fs_get_report")
                .withParam(pageKey)
                .send();
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public void submitImage(FaceScanViewModel viewModel, ScanInfo scanInfo) {
        // The literal 5 passed here is the same count that onUploadAmazonSucceeded reacts to.
        viewModel.uploadBitmap(bitmap, 5, scanInfo);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ad_bg_default;
    }

    @Override
    public int getArrayRes() {
        return R.array.h;
    }

    @Override
    public FaceScanner createView(Context context) {
        FaceScanView scanView = new FaceScanView(context);
        scanView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        scanView.setBitmap(bitmap);
        return scanView;
    }

    @Override
    public void onLoadingBack() {
        StatisticsUploader.getInstance()
                .newBuilder("t000_fs_loading_back")
                .withParam(pageKey)
                .send();
    }

    /**
     * startTime is kept for the whole-request duration. lastTime is the latest checkpoint, so each
     * t000_scan_response duration covers only one leg.
     */
    private long startTime;
    private long lastTime;

    @Override
    public void onStartRequest() {
        // Both clocks start together. Only the upload event moves lastTime later.
        startTime = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();
    }

    /**
     * Runs on the main thread. Events whose count is not 5 are ignored and leave lastTime
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAmazonSucceeded(CountBean bean) {
        if(bean.getCount() == 5) {
            // Example: if onStartRequest ran at 1000 ms and this event arrives at 1800 ms, 800 is
            // sent and lastTime becomes 1800.
            long time = System.currentTimeMillis() - lastTime;
            lastTime = System.currentTimeMillis();
            StatisticsUploader.getInstance()
                    .newBuilder("t000_scan_response")
                    .withParam("2")
                    .withDuration(String.valueOf(time))
                    .send();
        }
    }

    @Override
    public void onResponse(int code) {
        int networkStatus = 0;
        // Example: start at 1000 ms, upload at 1800 ms, a 200 response at 2500 ms. The server leg
        // sends 700, and the total below sends 1500. A non-200 code skips the leg event but still
        // sends the total and the result.
        if(code == 200) {
            long time = System.currentTimeMillis() - lastTime;
            StatisticsUploader.getInstance()
                    .newBuilder("t000_scan_response")
                    .withParam("1")
                    .withDuration(String.valueOf(time))
                    .send();
        }
        // The total is measured from startTime, not lastTime, so the upload leg is included; the
        // result is narrowed to int.
        int time = (int) (System.currentTimeMillis() - startTime);
        StatisticsUploader.getInstance()
                .newBuilder("t000_fs_response_time")
                .withParam(pageKey)
                .withDuration(String.valueOf(time))
                .send();
        // Map the response code to the reported request result
        switch (code) {
            // 200 becomes 1, 2 stays 2 and 3 stays 3. Any other code, such as 500 or 0, is
            // reported as 4.
            default:
                networkStatus = 4;
                break;
            case 200:
                networkStatus = 1;
                break;
            case 2:
                networkStatus = 2;
                break;
            case 3:
                networkStatus = 3;
                break;
        }
        StatisticsUploader.getInstance()
                .newBuilder("t000_fs_request")
                .withParam(pageKey)
                .withResult(String.valueOf(networkStatus))
                .send();
    }

    @Override
    public boolean isEndAnimated() {
        return true;
    }

    @Override
    public FacePointInfo getPointInfo(FaceShape faceShape) {
        // Uses only the first face. Returns null when there is no shape or no faces.
        if(faceShape.getFaceShape() != null) {
            List<FaceInfo> faceInfos = faceShape.getFaceShape().getFaceInfos();
            if(faceInfos != null && !faceInfos.isEmpty()) {
                return faceInfos.get(0).getFacePointInfo();
            }
        }
        return null;
    }

    @Override
    public boolean shouldOpenReport() {
        return true;
    }


    @Override
    public void openReport(FaceShape result, ScanInfo scanInfo, Context context) {
        // In the first face, gender 0 becomes "female" and any other value "male"; its age goes
        // into rank. A null result leaves scanInfo untouched but still opens the report.
        if (result != null && result.getFaceShape().getFaceInfos().size() > 0) {
            scanInfo.setGender(result.getFaceShape().getFaceInfos().get(0).getGender() == 0 ? "female" : "male");
            scanInfo.setRank(result.getFaceShape().getFaceInfos().get(0).getAge());
        }
        FaceScanInfoActivity.start(context, scanInfo);
        // The caller is finished only when the context is an Activity. With any other context,
        // only the info screen starts.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public boolean shouldFinishAfterReport() {
        return true;
    }

    @Override
    public boolean shouldShowProgress() {
        return false;
    }

    @Override
    public boolean checkFace(FaceShape result, AppCompatActivity activity) {
        // Rejects a missing shape, a missing face list, zero faces and two or more faces alike.
        // The overridden showNotFaceDialog also logs the error event.
        if(result.getFaceShape() == null || result.getFaceShape().getFaceInfos() == null
                || result.getFaceShape().getFaceInfos().size() != 1) {
            showNotFaceDialog(activity);
            return false;
        }
        return true;
    }


    @Override
    public void showNotFaceDialog(AppCompatActivity activity) {
        // The base class shows the dialog, and the face-error statistic follows.
        super.showNotFaceDialog(activity);
        StatisticsUploader.getInstance()
                .newBuilder("f000_facescan_face_err")
                .send();
    }

    @Override
    public void onQuotaExceeded() {
        StatisticsUploader.getInstance()
                .newBuilder("f000_facescan_quota")
                .send();
    }

    @Override
    public void onNetError(CodeMessage codeMessage) {
        StatisticsUploader.getInstance()
                .newBuilder("f000_facescan_connection")
                .send();
    }

    @Override
    public boolean loadBitmaps() {
        // decodeFile returns null if the file is missing or cannot be decoded. Each call
        // overwrites the field, so a failed reload clears an earlier bitmap.
        bitmap = BitmapFactory.decodeFile(ScanFilePaths.getFacePhotoPath());
        return bitmap != null;
    }
}
