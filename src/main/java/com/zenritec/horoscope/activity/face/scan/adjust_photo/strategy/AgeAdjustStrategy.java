/*
 * Adjusts photos for the age scan. It uses a circular crop overlay with a hint label below it, and
 * its crop step writes two extra images besides the circle result. After the user confirms, the
 * circle is saved as the face photo and the scan screen starts. Unlike the other strategies here,
 * it leaves the photo view without padding.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.scan_photo.FacePhotoScanActivity;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.face.PhotoScanView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import uk.co.senab.photoview.PhotoView;

public class AgeAdjustStrategy extends AdjustStrategy {
    private PhotoScanView cropView;

    protected AgeAdjustStrategy(int pageStep) {
        super(pageStep);
    }

    @Override
    public void setupPhotoView(PhotoView photoView) {
    }

    @Override
    public Bitmap crop(Bitmap source, Bitmap original) {
        // crop relies on addOverlay having created cropView. The activity binds the overlay in
        // initViews, before any save happens.
        Bitmap bitmap = ImageUtils.cropCircle(source, cropView.getCircleCenterPoint().x, cropView.getCircleCenterPoint().y, cropView.getRadius());
        // Besides the circle, a rectangle is cut around the same centre, with the diameter as its
        // width and 2.7 radii as its other size; a radius of 200 gives 400 and 540. That rectangle
        // goes to the shutter crop file, and the full scaled photo goes to the original photo
        // file.
        int distance = (int) (cropView.getRadius() * 2.7f);
        int width = cropView.getRadius() * 2;
        Bitmap originalBitmap = ImageUtils.cropCenter(source, cropView.getCircleCenterPoint().x, cropView.getCircleCenterPoint().y, width, distance);
        ImageSaver.save(originalBitmap, ScanFilePaths.getShutterCropPath());
        ImageSaver.save(original, ScanFilePaths.getOriginalPhotoPath());
        return bitmap;
    }

    @Override
    public int getTitleRes() {
        return R.string.xg;
    }

    @Override
    public void addOverlay(FrameLayout frameLayout) {
        cropView = new PhotoScanView(frameLayout.getContext());
        cropView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameLayout.addView(cropView);

        {
            TextView textView = new TextView(frameLayout.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setText(R.string.dp);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(18.0f);
            textView.setIncludeFontPadding(false);
            // Places the label 24dp below the bottom edge of the circle. The overlay's top margin
            // and radius are read right after the overlay is added.
            layoutParams.topMargin = cropView.getTopMargin() + cropView.getRadius() * 2 + ScreenUtils.dpToPx(24.0f);
            layoutParams.leftMargin = ScreenUtils.dpToPx(24.0f);
            layoutParams.rightMargin = ScreenUtils.dpToPx(24.0f);
            textView.setLayoutParams(layoutParams);
            frameLayout.addView(textView);
        }

    }

    @Override
    public void logCropEvent() {
        StatisticsUploader.getInstance().newBuilder("f000_age_crop").upload();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCheck() {
        StatisticsUploader.getInstance().newBuilder("c000_age_check").upload();
    }

    @Override
    public void onRotate() {
        StatisticsUploader.getInstance().newBuilder("c000_age_rotate").upload();
    }

    @Override
    public void onBack() {
    }

    @Override
    public boolean needsCropConfirm() {
        return true;
    }

    @Override
    public void saveResult(ScanInfo scanInfo, Bitmap bitmap, Activity activity) {
        // The returned circle, not the rectangle, is the image saved as the face photo before the
        // scan screen opens.
        ImageSaver.save(bitmap, ScanFilePaths.getFacePhotoPath());
        FacePhotoScanActivity.start(activity, scanInfo);
    }
}
