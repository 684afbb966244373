/*
 * Runs the ethnicity scan: loadBitmaps decodes the stored face photo, createView shows it in a
 * scan view, and submitImage uploads it with type 7. checkFace requires exactly one face;
 * otherwise a dialog offers the main screen or leaving the scan. openReport shows the report and
 * finishes the hosting activity. Stats events are sent on entering and leaving the scan, going
 * back while loading, starting the request, running out of quota and network errors. This class
 * has no EventBus handler, and onResponse does nothing.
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
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShapeInfo;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.face.FaceScanView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

public class EthnicityEntrance extends FaceScanEntrance<FaceShapeInfo> {
    private Bitmap photo;
    private long startTime;
    /**
     * Stats type for the shared f000_fs_get_report, c000_fs_get_report and t000_fs_loading_back
     * events.
     */
    private String typeCode = String.valueOf(2);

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
        // The photo must already have been decoded by loadBitmaps; it is uploaded unchanged with
        // type 7.
        model.uploadPhoto(photo, 7, scanInfo);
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
        FaceScanView view = new FaceScanView(context);
        // The photo is handed over as decoded, without the circle crop used by the decode scan.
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
        StatisticsUploader.getInstance().newBuilder("t000_ethnicity_request").upload();
    }

    @Override
    public void onResponse(int code) {
    }

    @Override
    public boolean isUploadRequired() {
        return true;
    }

    @Override
    public void onQuotaExceeded() {
        StatisticsUploader.getInstance().newBuilder("f000_ethnicity_quota").upload();
    }

    @Override
    public void onNetError(CodeMessage codeMessage) {
        StatisticsUploader.getInstance().newBuilder("f000_ethnicity_connection").upload();
    }

    @Override
    public FacePointInfo getPointInfo(FaceShapeInfo result) {
        // Returns the first face's points, or null when the result is null or its face list is
        // null or empty.
        FacePointInfo facePointInfo = null;
        if (result != null) {
            List<FaceInfo> face = result.getFaces();
            if (face != null && !face.isEmpty()) {
                facePointInfo = face.get(0).getFacePointInfo();
            }
        }
        return facePointInfo;
    }

    @Override
    public boolean shouldOpenReport() {
        return true;
    }

    @Override
    public void openReport(FaceShapeInfo result, ScanInfo scanInfo, Context context) {
        // Starts the report and then finishes the host activity, but only when the context is an
        // Activity.
        FaceReportActivity.start(result, scanInfo, context);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public boolean shouldFinishAfterReport() {
        return false;
    }

    @Override
    public boolean shouldSkipCheck() {
        return true;
    }

    @Override
    public boolean checkFace(FaceShapeInfo result, AppCompatActivity activity) {
        // Accepts exactly one face. A null list or two detected faces both lead to the dialog and
        // a false result.
        if (result.getFaces() == null || result.getFaces().size() != 1) {
            showNotFaceDialog(activity);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void showNotFaceDialog(AppCompatActivity activity) {
        // Cancel goes to MainActivity with 3 and confirm finishes the activity. The stats event is
        // sent before the dialog is added under the tag "count_not_match", and
        // commitAllowingStateLoss lets the dialog be added even after state has been saved.
        NormalDialog normalDialog = new NormalDialog.Builder().setContent(activity.getString(R.string.h5))
                        .setConfirmText(activity.getString(R.string.k9))
                        .setCancelText(activity.getString(R.string.k8))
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
        StatisticsUploader.getInstance().newBuilder("f000_ethnicity_error").upload();
        activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(normalDialog, "count_not_match")
                        .commitAllowingStateLoss();
    }

    @Override
    public boolean loadBitmaps() {
        // Returns false when the face photo file is missing or can't be decoded.
        photo = BitmapFactory.decodeFile(ScanFilePaths.getFacePhotoPath());
        return photo != null;
    }
}
