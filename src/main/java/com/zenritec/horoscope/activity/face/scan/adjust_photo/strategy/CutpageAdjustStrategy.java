/*
 * Adjusts photos for the cutpage scan, using a circular crop overlay without a label. Each user
 * action is logged with scan type "2" and the page step: the screen being shown, cancel, confirm
 * and back. Confirming saves the circle crop as the face photo and starts the scan screen.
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

public class CutpageAdjustStrategy extends AdjustStrategy {
    private PhotoScanView cropView;
    private String scanType = String.valueOf(2);
    /**
     * The page step is kept as text and sent with every event from this strategy.
     */
    private String pageStep = "";

    protected CutpageAdjustStrategy(int pageStep) {
        super(pageStep);
        this.pageStep  = String.valueOf(pageStep);
    }

    @Override
    public void setupPhotoView(final PhotoView photoView) {
        // Deferred with post because width and height read 0 until layout. The padding of half the
        // view size on each side is then offset by translating the display matrix back by that
        // half, for example 540 and 960 for a 1080x1920 view.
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
        // Cuts a circle from the visible image at the overlay's centre and radius. addOverlay must
        // run first, or cropView is null.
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
        StatisticsUploader.getInstance().newBuilder("f000_fs_cutpage").setType(scanType).setStep(pageStep).upload();
    }

    @Override
    public void onCancel() {
        StatisticsUploader.getInstance().newBuilder("c000_fs_cutpage_cancel").setType(scanType).setStep(pageStep).upload();
    }

    @Override
    public void onCheck() {
        StatisticsUploader.getInstance().newBuilder("c000_fs_cutpage_continue").setType(scanType).setStep(pageStep).upload();
    }

    @Override
    public void onBack() {
        StatisticsUploader.getInstance().newBuilder("t000_fs_cutpage_back").setType(scanType).setStep(pageStep).upload();
    }

    @Override
    public boolean needsCropConfirm() {
        return true;
    }

    @Override
    public void saveResult(ScanInfo scanInfo, Bitmap bitmap, Activity activity) {
        ImageSaver.save(bitmap, ScanFilePaths.getFacePhotoPath());
        FacePhotoScanActivity.start(activity, scanInfo);
    }
}
