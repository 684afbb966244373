/*
 * Adjusts photos for the decode scan, using a circular crop overlay without a label. The class is
 * package-private, so only code in this package can create it. Only the screen being shown and the
 * confirm tap are logged, with no type or step; cancel and back log nothing. Confirming saves the
 * circle crop as the face photo and starts the scan screen.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.scan_photo.FacePhotoScanActivity;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.face.PhotoScanView;

import uk.co.senab.photoview.PhotoView;

class DecodeAdjustStrategy extends AdjustStrategy {
    private PhotoScanView cropView;
    private String pageStep = "";

    public DecodeAdjustStrategy(int pageStep, ScanInfo scanInfo) {
        super(pageStep);
        this.pageStep = String.valueOf(pageStep);
    }

    @Override
    public void setupPhotoView(final PhotoView photoView) {
        // post waits until layout so that width and height are real. Padding each side by half the
        // view size is then offset by translating the display matrix by minus that half.
        photoView.post(new Runnable() {
            @Override
            public void run() {
                photoView.setPadding(photoView.getWidth() / 2, photoView.getHeight() / 2, photoView.getWidth() / 2, photoView.getHeight() / 2);

                Matrix matrix = new Matrix();
                matrix.postTranslate(-photoView.getWidth() / 2, -photoView.getHeight() / 2);
                photoView.setDisplayMatrix(matrix);
            }
        });
    }

    @Override
    public Bitmap crop(Bitmap source, Bitmap original) {
        // Cuts a circle from the visible image at the overlay's centre and radius; addOverlay must
        // already have created cropView.
        return ImageUtils.cropCircle(source, cropView.getCircleCenterPoint().x, cropView.getCircleCenterPoint().y, cropView.getRadius());
    }

    @Override
    public void addOverlay(FrameLayout frameLayout) {
        cropView = new PhotoScanView(frameLayout.getContext());
        cropView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameLayout.addView(cropView);
    }

    @Override
    public void logCropEvent() {
        StatisticsUploader.getInstance().newBuilder("f000_decode_crop").upload();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCheck() {
        StatisticsUploader.getInstance().newBuilder("c000_decode_cropcheck").upload();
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
        // Saves the same way as Cutpage and opens the same next screen: the face photo path, then
        // the scan screen with the unchanged ScanInfo.
        ImageSaver.save(bitmap, ScanFilePaths.getFacePhotoPath());
        FacePhotoScanActivity.start(activity, scanInfo);
    }
}
