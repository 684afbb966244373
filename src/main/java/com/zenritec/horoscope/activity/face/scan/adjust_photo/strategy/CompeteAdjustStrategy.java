/*
 * Adjusts photos for the compete scan, using a rectangular face mask instead of a circle.
 * Confirming cuts the mask rectangle out of the visible image, saves it as the face photo and
 * starts the scan screen. Backing out logs with scan type "3" and the page step.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.scan_photo.FacePhotoScanActivity;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.widget.face.FaceMaskView;

import uk.co.senab.photoview.PhotoView;

public class CompeteAdjustStrategy extends AdjustStrategy {
    private FaceMaskView maskView;
    private String scanType = String.valueOf(3);
    /**
     * The page step is kept as text, only for the back event.
     */
    private String pageStep = "";

    protected CompeteAdjustStrategy(int pageStep) {
        super(pageStep);
        this.pageStep  = String.valueOf(pageStep);
    }

    @Override
    public void setupPhotoView(final PhotoView photoView) {
        photoView.post(new Runnable() {
            @Override
            public void run() {
                // Runs once the view is laid out. The half-size padding on each side is offset by
                // translating the display matrix by the same negative half-size.
                photoView.setPadding(photoView.getWidth() / 2, photoView.getHeight() / 2, photoView.getWidth() / 2, photoView.getHeight() / 2);

                Matrix matrix = new Matrix();
                matrix.postTranslate(-photoView.getWidth() / 2, -photoView.getHeight() / 2);
                photoView.setDisplayMatrix(matrix);
            }
        });
    }

    @Override
    public Bitmap crop(Bitmap source, Bitmap original) {
        if(maskView != null) {
            Rect rect = maskView.getMaskRect();
            // The mask rectangle is cut only when it starts strictly inside the visible image; a
            // rect from (100,200) to (700,1000) yields a 600x800 bitmap. If the mask is missing or
            // touches the left or top edge, the whole scaled photo is returned instead.
            if(rect.left > 0 && rect.top > 0) {
                original = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
            }
        }
        return original;
    }

    @Override
    public void addOverlay(FrameLayout frameLayout) {
        maskView = new FaceMaskView(frameLayout.getContext());
        maskView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameLayout.addView(maskView);
    }

    @Override
    public void logCropEvent() {
        StatisticsUploader.getInstance().newBuilder("f000_compete_crop").upload();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCheck() {
        StatisticsUploader.getInstance().newBuilder("c000_compete_check").upload();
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
