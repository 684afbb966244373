/*
 * Crop strategy for the general face scan. It lays a circular scan overlay over a pannable photo,
 * cuts that circle out of the photo, saves the result as the face photo and opens the scan screen.
 * addOverlay must run before crop, because crop reads the circle centre and radius from the
 * overlay view that addOverlay creates. Every user action is reported as a statistics event tagged
 * with type 1 and the page code.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.scan_photo.FacePhotoScanActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.face.PhotoScanView;

import uk.co.senab.photoview.PhotoView;

public class CutPageCropStrategy extends AdjustStrategy {
    /**
     * All four events here carry these two tags; the page is the constructor's code as a string,
     * so 12 becomes "12".
     */
    private String typeCode = String.valueOf(1);
    private String pageCode = "";
    private PhotoScanView cropView;

    protected CutPageCropStrategy(int code) {
        super(code);
        pageCode = String.valueOf(code);
    }

    @Override
    public void setupPhotoView(final PhotoView photoView) {
        // Posted so it runs after layout, when getWidth and getHeight return real sizes rather
        // than 0. The halves use integer division, so a view 1081 px wide gets 540 px of padding
        // on each side.
        photoView.post(new Runnable() {
            @Override
            public void run() {
                // Pad by half the view size so the photo can be moved to any edge, then shift it back to the center
                photoView.setPadding(photoView.getWidth() / 2, photoView.getHeight() / 2, photoView.getWidth() / 2, photoView.getHeight() / 2);

                Matrix mMatrix = new Matrix();
                mMatrix.postTranslate(-photoView.getWidth() / 2, -photoView.getHeight() / 2);
                photoView.setDisplayMatrix(mMatrix);
            }
        });
    }

    @Override
    public Bitmap crop(Bitmap oldBitmap, Bitmap decodeBitmap) {
        // The circle is read from cropView, so this throws if addOverlay has not run. Only the
        // first bitmap is cut.
        int circleLeft = cropView.getCircleCenterPoint().x;
        int circleTop = cropView.getCircleCenterPoint().y;
        int mRadius = cropView.getRadius();

        return ImageUtils.cropCircle(oldBitmap, circleLeft, circleTop, mRadius);
    }

    @Override
    public void addOverlay(FrameLayout overlayContainer) {
        cropView = new PhotoScanView(overlayContainer.getContext());
        // -1 is MATCH_PARENT on both axes, so the overlay fills the whole container.
        cropView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        overlayContainer.addView(cropView);
    }

    @Override
    public void logCropEvent() {
        StatisticsUploader.getInstance().event("f000_fs_cutpage").setType(typeCode).setPage(pageCode).upload();
    }

    @Override
    public void onCancel() {
        StatisticsUploader.getInstance().event("c000_fs_cutpage_cancel").setType(typeCode).setPage(pageCode).upload();
    }

    @Override
    public void onCheck() {
        StatisticsUploader.getInstance().event("c000_fs_cutpage_continue").setType(typeCode).setPage(pageCode).upload();
    }

    @Override
    public void onBack() {
        StatisticsUploader.getInstance().event("t000_fs_cutpage_back").setType(typeCode).setPage(pageCode).upload();
    }

    @Override
    public boolean needsCropConfirm() {
        return true;
    }

    @Override
    public void saveResult(ScanInfo scanInfo, Bitmap bitmap, Activity activity) {
        // The cropped bitmap is saved to the shared face photo path, and then the scan screen
        // opens with the same ScanInfo.
        ImageSaver.save(bitmap, ScanFilePaths.getFacePhotoPath());
        FacePhotoScanActivity.start(activity, scanInfo);
    }
}
