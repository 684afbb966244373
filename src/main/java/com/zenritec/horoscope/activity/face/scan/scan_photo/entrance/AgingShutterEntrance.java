/*
 * Runs the aging scan mode: loadBitmaps decodes the full face photo and a cropped shutter image,
 * and submitImage uploads the crop with code 11. checkFace accepts exactly one face, and only if
 * its rectangle lies inside the bounds read from the upload photo file. It stores those bounds in
 * faceRect, which getPointInfo later needs, so checkFace must run first. startTime is shared by
 * onStartRequest, the count-11 upload event and onResponse, which send type 2 and type 1 of the
 * same timing statistic. Each rejection sends an event and shows a dialog offering to finish or
 * return to the main screen.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.CountBean;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.Face;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.Landmark;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.face.FaceScanView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.Subscribe;

public class AgingShutterEntrance extends FaceScanEntrance<FacePlusShape> {
    /**
     * Full face photo. The scan view shows it, and getPointInfo uses its width-to-height ratio; it
     * is never uploaded.
     */
    private Bitmap photo;
    /**
     * Cropped shutter image. This, not photo, is what submitImage sends.
     */
    private Bitmap thumbnail;
    /**
     * Set by onStartRequest and reset by the count-11 upload event. Once that event has arrived,
     * onResponse measures only the time after the upload finished.
     */
    private long startTime;
    /**
     * Null until checkFace reads it from the upload photo file; getPointInfo dereferences it.
     */
    private Rect faceRect;

    @Override
    public FacePointInfo getPointInfo(FacePlusShape faceShape) {
        // Only the first face is read, which relies on checkFace having already rejected empty
        // lists and lists with more than one face.
        Face face = faceShape.getFaces().get(0);

        Landmark landmark = face.getLandmark();

        // Height the photo would have if scaled to faceRect's width with its aspect ratio kept.
        // Example: faceRect width 600 and a 1080x1920 photo give 600 / 1080 * 1920 = 1066 after
        // the int cast.
        int bitmapHeight = (int) ((float) faceRect.width() / (float) photo.getWidth() *
                (float) photo.getHeight());

        // shift the landmarks from the upload bounds into the displayed photo
        int offset = faceRect.centerY() - bitmapHeight / 2;

        // Moving by the negative offset shifts landmarks up. Example: centerY 800 with
        // bitmapHeight 1066 gives offset 800 - 533 = 267, so every landmark y drops by 267.
        landmark.offsetY(-offset);

        FacePointInfo pointInfo = landmark.toFacePointInfo();

        return pointInfo;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public void submitImage(FaceScanViewModel viewModel, ScanInfo scanInfo) {
        // Code 11 identifies this upload; onUploadAmazonSucceeded reacts only to CountBean events
        // carrying the same count.
        viewModel.uploadPhoto(thumbnail, 11, scanInfo);
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getArrayRes() {
        return R.array.f;
    }

    @Override
    public FaceScanner createView(Context context) {
        FaceScanView scanView = new FaceScanView(context);
        scanView.setBitmap(photo);
        return scanView;
    }

    @Override
    public void onLoadingBack() {

    }

    @Override
    public void onStartRequest() {
        startTime = System.currentTimeMillis();
        trackEvent("t000_age_request");
    }

    @Override
    public void onResponse(int errorCode) {
        // Only code 200 is timed, as type 1. Any other code sends nothing here; quota and network
        // failures have their own hooks.
        if (errorCode == 200) {
            long gap = System.currentTimeMillis() - startTime;
            StatisticsUploader.getInstance().newBuilder("t000_age_response").setType("1").setValue(String.valueOf(gap)).upload();
        }
    }

    @Override
    public boolean shouldOpenReport() {
        return true;
    }

    @Override
    public void openReport(FacePlusShape faceShape, ScanInfo scanInfo, Context context) {
        // The file name stored in the "sp_face_user" preferences is attached to the shape before
        // the report starts, so FaceReportActivity receives it with the result.
        String fileName = SharedPreferenceHelper.open
                ("sp_face_user").getString("key_face_info_file_name");

        faceShape.setFaceInfoFileName(fileName);

        FaceReportActivity.start(faceShape, scanInfo, context);

        // The scanning screen is finished only when the context is an Activity. Any other context
        // just launches the report.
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
    public boolean checkFace(FacePlusShape faceShape, AppCompatActivity activity) {
        // A null or empty face list and a list of two or more faces both lead to the same
        // photo-error dialog, with false returned.
        if (faceShape.getFaces() == null || faceShape.getFaces().isEmpty()) {
            FaceLog.debug("服务器返回空的人脸数据");
            showPhotoErrorDialog(activity);
            return false;
        } else if (faceShape.getFaces().size() != 1) {
            FaceLog.debug("服务器返回人脸数目不为1");
            showPhotoErrorDialog(activity);
            return false;
        }

        Face face = faceShape.getFaces().get(0);
        Rect rect = face.getFaceRectangle().toRect();

        // The bounds come from the upload photo file, not from photo. Rect.contains requires all
        // four edges of the face rectangle to fall inside; otherwise the incomplete-face dialog is
        // shown.
        faceRect = ImageUtils.readBounds(ScanFilePaths.getUploadFacePhotoPath());

        if (faceRect.contains(rect)) {
            FaceLog.debug("ScanAgingShutterEntranceLogic", "人脸识别 - 人脸框在图片范围内");
        } else {
            FaceLog.debug("ScanAgingShutterEntranceLogic", "人脸识别 - 人脸框超出图片范围");
            showCountMismatchDialog(activity);
            return false;
        }
        return true;
    }

    @Override
    public boolean loadBitmaps() {
        // Both fields are assigned even if one decode fails. The result is true only when both
        // files decoded.
        photo = BitmapFactory.decodeFile(ScanFilePaths.getFacePhotoPath());
        thumbnail = BitmapFactory.decodeFile(ScanFilePaths.getShutterCropPath());

        return ((photo != null) && (thumbnail != null));
    }

    @Override
    public void onQuotaExceeded() {
        trackEvent("f000_age_quota");
    }

    @Override
    public void onNetError(CodeMessage codeMessage) {
        trackEvent("f000_age_net");
    }

    private void showCountMismatchDialog(final AppCompatActivity activity) {
        trackEvent("f000_age_incomplete_face");

        // Cancel opens MainActivity with 3 without finishing this screen; confirm finishes it.
        final NormalDialog dialog = new NormalDialog.Builder()
                .setContent(activity.getString(R.string.ig))
                .setConfirmText(activity.getString(R.string.k9))
                .setCancelText(activity.getString(R.string.k8))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(activity, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }
                }).build();
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state, though it may then be lost on restore.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "count_not_match").commitAllowingStateLoss();

    }

    private void showPhotoErrorDialog(final AppCompatActivity activity) {
        trackEvent("f000_age_photoerr");
        // Same buttons and actions as showCountMismatchDialog; only the content string and the
        // event name differ.
        final NormalDialog dialog = new NormalDialog.Builder()
                .setContent(activity.getString(R.string.h5))
                .setConfirmText(activity.getString(R.string.k9))
                .setCancelText(activity.getString(R.string.k8))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(activity, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }
                }).build();

        activity.getSupportFragmentManager().beginTransaction().add(dialog, "count_not_match").commitAllowingStateLoss();
    }

    @Override
    public boolean isEndAnimated() {
        return true;
    }

    private void trackEvent(String event) {
        // Sends an event with only a name, no type or value.
        StatisticsUploader.getInstance().newBuilder(event).upload();
    }

    @Subscribe
    public void onUploadAmazonSucceeded(CountBean bean) {
        // Count 11 marks this mode's upload. The gap runs from request start to upload done and is
        // sent as type 2; resetting startTime makes onResponse report server time only. Example:
        // request at 1000 ms, upload at 3500, response at 5000 send 2500 as type 2 and 1500 as
        // type 1.
        if (bean.getCount() == 11) {
            long gap = System.currentTimeMillis() - startTime;
            startTime = System.currentTimeMillis();
            StatisticsUploader.getInstance().newBuilder("t000_age_response").setType("2").setValue(
                    String.valueOf(gap)).upload();
        }
    }
}
