/*
 * Runs the beauty scan mode over a single face photo. loadBitmaps decodes the face photo;
 * createView shows it and submitImage uploads it with code 1. checkFace accepts a result only if
 * it holds exactly one face info, and getPointInfo returns that face's points for the report. Two
 * timers are kept: startTime spans the whole request for the response-time statistic, while
 * lastTime is reset by the count-1 upload event so the 200-response statistic covers only
 * post-upload time. Enter, leave, loading-back and response-time events all carry eventType as
 * their type.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.CountBean;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShape;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.face.FaceScanView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautyEntrance extends FaceScanEntrance<FaceShape> {
    /**
     * The one image this mode uses, both displayed and uploaded.
     */
    private Bitmap photo;
    private long startTime;
    /**
     * Starts equal to startTime; the upload event moves it to upload completion, which splits the
     * response into upload and server parts.
     */
    private long lastTime;
    /**
     * The type "2" attached to every fs_ statistic this mode sends.
     */
    private String eventType = String.valueOf(2);

    @Override
    public void onEnter() {
        StatisticsUploader.getInstance().newBuilder("f000_fs_get_report").setType(eventType).upload();
    }

    @Override
    public void onLeave() {
        StatisticsUploader.getInstance().newBuilder("c000_fs_get_report").setType(eventType).upload();
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public void submitImage(FaceScanViewModel viewModel, ScanInfo scanInfo) {
        viewModel.uploadPhoto(photo, 1, scanInfo);
    }

    @Override
    public int getIconRes() {
        return R.drawable.mp;
    }

    @Override
    public int getArrayRes() {
        return R.array.c;
    }

    @Override
    public FaceScanner createView(Context context) {
        FaceScanView scanView = new FaceScanView(context);
        scanView.setBitmap(photo);
        return scanView;
    }

    @Override
    public void onLoadingBack() {
        StatisticsUploader.getInstance().newBuilder("t000_fs_loading_back").setType(eventType).upload();
    }

    @Override
    public void onStartRequest() {
        startTime = System.currentTimeMillis();
        // Both timers start together; onResponse reads startTime for the total and lastTime for
        // the part after upload.
        lastTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAmazonSucceeded(CountBean bean) {
        // Count 1 is the code submitImage uses; uploads from other modes are ignored.
        if (bean.getCount() == 1) {
            long gap = System.currentTimeMillis() - lastTime;
            lastTime = System.currentTimeMillis();
            StatisticsUploader.getInstance().newBuilder("t000_beauty_response").setType("2").setValue(String.valueOf(gap)).upload();
        }
    }

    @Override
    public void onResponse(int errorCode) {
        // The type 1 beauty event goes out only on 200, but the total response time below is sent
        // for every code. Example: start 0, upload done 2000, response 3500 send 2000 as type 2,
        // 1500 as type 1 and 3500 as fs_response_time.
        if (errorCode == 200) {
            long gap = System.currentTimeMillis() - lastTime;
            StatisticsUploader.getInstance().newBuilder("t000_beauty_response").setType("1").setValue(String.valueOf(gap)).upload();
        }
        int time = (int) (System.currentTimeMillis() - startTime);
        StatisticsUploader.getInstance().newBuilder("t000_fs_response_time").setType(eventType).setValue(String.valueOf(time)).upload();
    }

    @Override
    public boolean isEndAnimated() {
        return true;
    }

    @Override
    public FacePointInfo getPointInfo(FaceShape faceShape) {
        // Returns null when the shape or its face list is missing or empty; otherwise it returns
        // the first face's points.
        if (faceShape.getFaceShape() != null) {
            List<FaceInfo> infoList = faceShape.getFaceShape().getFaceInfoList();
            if (infoList != null && !infoList.isEmpty()) {
                return infoList.get(0).getFacePointInfo();
            }
        }
        return null;
    }

    @Override
    public void onQuotaExceeded() {
        StatisticsUploader.getInstance().newBuilder("f000_beauty_quota").upload();
    }

    @Override
    public void onNetError(CodeMessage codeMessage) {
        StatisticsUploader.getInstance().newBuilder("f000_beauty_connection").upload();
    }

    @Override
    public boolean shouldOpenReport() {
        return true;
    }

    @Override
    public void openReport(FaceShape faceShape, ScanInfo scanInfo, Context context) {
        FaceReportActivity.start(faceShape, scanInfo, context);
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
    public boolean checkFace(FaceShape faceShape, AppCompatActivity activity) {
        // Any missing level, or a face count other than one, shows the not-face dialog and returns
        // false.
        if (faceShape == null || faceShape.getFaceShape() == null
                || faceShape.getFaceShape().getFaceInfoList() == null
                || faceShape.getFaceShape().getFaceInfoList().size() != 1) {
            showNotFaceDialog(activity);
            return false;
        }

        return true;
    }

    @Override
    public void showNotFaceDialog(final AppCompatActivity activity) {
        final NormalDialog dialog = new NormalDialog.Builder()
                .setContent(activity.getString(R.string.k_))
                .setConfirmText(activity.getString(R.string.k9))
                .setCancelText(activity.getString(R.string.k8))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        // Unlike the base dialog, cancel both opens the main screen and finishes
                        // this activity.
                        MainActivity.start(activity, 3);
                        activity.finish();
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }
                }).build();
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "count_not_match").commitAllowingStateLoss();

        StatisticsUploader.getInstance().newBuilder("f000_beauty_face_err").upload();
    }

    @Override
    public boolean loadBitmaps() {
        photo = BitmapFactory.decodeFile(ScanFilePaths.getFacePhotoPath());
        // True only when the face photo decoded.
        return photo != null;
    }
}
