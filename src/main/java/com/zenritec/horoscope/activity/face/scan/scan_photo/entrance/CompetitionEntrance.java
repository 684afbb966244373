/*
 * Runs the single-photo competition scan: loadBitmaps decodes the stored face photo, createView
 * shows it in a scan-line view, and submitImage uploads it with type 2. checkFace accepts every
 * result, so the report is opened whenever a result arrives. Two timers are shared by
 * onStartRequest, the EventBus handler and onResponse. startTime covers the whole request and
 * lastUploadTime restarts when the upload event comes in. openReport shows the report and finishes
 * the hosting activity.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.CountBean;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceCompeteResult;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.face.FaceScanLineView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompetitionEntrance extends FaceScanEntrance<FaceCompeteResult> {
    /**
     * Decoded by loadBitmaps and read by both createView and submitImage, so loadBitmaps must
     * succeed before either one runs.
     */
    private Bitmap photo;
    private FaceScanLineView view;
    /**
     * Stats type for the shared f000_fs_get_report, c000_fs_get_report and t000_fs_loading_back
     * events.
     */
    private String typeCode = String.valueOf(3);
    /**
     * Both timers start together in onStartRequest. Only lastUploadTime moves when the upload
     * event arrives, so each timer measures a different span.
     */
    private long startTime, lastUploadTime;

    @Override
    public void onEnter() {
        StatisticsUploader.getInstance().newBuilder("f000_fs_get_report")
                        .setType(typeCode)
                        .upload();
    }

    @Override
    public void onLeave() {
        StatisticsUploader.getInstance().newBuilder("c000_fs_get_report")
                        .setType(typeCode)
                        .upload();
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public void submitImage(FaceScanViewModel model, ScanInfo scanInfo) {
        // Type 2 here matches the count that onUploadAmazonSucceeded reacts to.
        model.uploadPhoto(photo, 2, scanInfo);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ne;
    }

    @Override
    public int getArrayRes() {
        return R.array.g;
    }

    @Override
    public FaceScanner createView(Context context) {
        // The view is kept in a field and given the already decoded photo, so it shows nothing
        // when loadBitmaps has not run first.
        view = new FaceScanLineView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBitmap(photo);
        return view;
    }

    @Override
    public void onLoadingBack() {
        StatisticsUploader.getInstance().newBuilder("t000_fs_loading_back")
                        .setType(typeCode)
                        .upload();
    }

    @Override
    public void onStartRequest() {
        startTime = System.currentTimeMillis();
        lastUploadTime = System.currentTimeMillis();
    }

    /**
     * EventBus calls this on the main thread, and only events with count 2 are handled. Example: a
     * request starts at t = 0 and the event arrives at t = 1500, so 1500 is logged as type "2" and
     * lastUploadTime moves to 1500.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAmazonSucceeded(CountBean countBean) {
        if (countBean.getCount() == 2) {
            long delta = System.currentTimeMillis() - lastUploadTime;
            lastUploadTime = System.currentTimeMillis();
            StatisticsUploader.getInstance().newBuilder("t000_competition_response")
                            .setType("2")
                            .setValue(String.valueOf(delta))
                            .upload();
        }
    }

    @Override
    public void showNotFaceDialog(AppCompatActivity activity) {
        // Unlike the two-photo dialog, confirm only finishes the activity; cancel goes to
        // MainActivity with 3. Because checkFace always returns true, this dialog is not reached
        // from checkFace.
        NormalDialog normalDialog = new NormalDialog.Builder().setContent(activity.getString(R.string.el))
                        .setConfirmText(activity.getString(R.string.di))
                        .setCancelText(activity.getString(R.string.ex))
                        .setOnCancelListener(new NormalDialog.OnCancelListener() {
                            @Override
                            public void onCancel(int from) {
                                MainActivity.start(activity, 3);
                            }
                        })
                        .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                activity.finish();
                            }
                        }).build();
        activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(normalDialog, "not_face")
                        .commitAllowingStateLoss();
        StatisticsUploader.getInstance().newBuilder("f000_competition_face_err").upload();
    }

    @Override
    public void onResponse(int code) {
        // Continuing the example, a 200 at t = 2300 logs 800 as type "1", measured from the upload
        // event.
        if(code == 200) {
            long delta = System.currentTimeMillis() - lastUploadTime;
            StatisticsUploader.getInstance().newBuilder("t000_competition_response")
                            .setType("1")
                            .setValue(String.valueOf(delta))
                            .upload();
        }
        // Logged for every code, not only 200, and measured from startTime: 2300 in the example.
        // The span is cast to int before it is sent.
        int delta = (int) (System.currentTimeMillis() - startTime);
        StatisticsUploader.getInstance().newBuilder("t000_fs_response_time")
                        .setType(typeCode)
                        .setValue(String.valueOf(delta))
                        .upload();
    }

    @Override
    public boolean isEndAnimated() {
        return true;
    }

    @Override
    public FacePointInfo getPointInfo(FaceCompeteResult result) {
        // Unlike the shape-based entrances, the faces sit one level down, under getFaceShape().
        // The result itself is dereferenced without a null test.
        FacePointInfo facePointInfo = null;
        if (result.getFaceShape() != null) {
            List<FaceInfo> face = result.getFaceShape().getFaces();
            if (face != null && !face.isEmpty()) {
                facePointInfo = face.get(0).getFacePointInfo();
            }
        }
        return facePointInfo;
    }

    @Override
    public boolean shouldSkipCheck() {
        return false;
    }

    @Override
    public void openReport(FaceCompeteResult result, ScanInfo scanInfo, Context context) {
        // The report is started before the host activity is finished, and the host is finished
        // only when the context is an Activity.
        FaceReportActivity.start(result, scanInfo, context);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public boolean shouldOpenReport() {
        return true;
    }

    @Override
    public boolean shouldFinishAfterReport() {
        return false;
    }

    @Override
    public boolean checkFace(FaceCompeteResult result, AppCompatActivity activity) {
        return true;
    }

    @Override
    public boolean loadBitmaps() {
        // Returns false when the face photo file can't be decoded.
        photo = BitmapFactory.decodeFile(ScanFilePaths.getFacePhotoPath());
        return photo != null;
    }

    @Override
    public boolean isUploadRequired() {
        return false;
    }

    @Override
    public void onQuotaExceeded() {
        StatisticsUploader.getInstance().newBuilder("f000_competition_quota").upload();
    }

    @Override
    public void onNetError(CodeMessage codeMessage) {
        StatisticsUploader.getInstance().newBuilder("f000_competition_connection").upload();
    }
}
