/*
 * Crop strategy for the ethnicity flow, which the factory picks for status 9. It uses the same
 * circular overlay, crop and face-photo save as the general cut-page flow. It sends its own crop
 * and check events and sends no cancel or back events. addOverlay must run before crop, because
 * crop reads the circle from the overlay view created there.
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

public class EthnicityCropStrategy extends AdjustStrategy {
    private String typeCode = String.valueOf(1);
    private String pageCode = "";
    private PhotoScanView cropView;

    protected EthnicityCropStrategy(int code) {
        super(code);
        pageCode = String.valueOf(code);
    }

    @Override
    public void setupPhotoView(final PhotoView photoView) {
        // Deferred until after layout so the view sizes are known; a 1080 by 1920 view gets
        // padding of 540 and 960 and is shifted by the same amounts back to the centre.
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
    public Bitmap crop(Bitmap bitmap, Bitmap overlay) {
        // Centre and radius come from cropView, which addOverlay must have created. Only the first
        // bitmap is cut and the second argument is not read.
        int circleLeft = cropView.getCircleCenterPoint().x;
        int circleTop = cropView.getCircleCenterPoint().y;
        int mRadius = cropView.getRadius();

        return ImageUtils.cropCircle(bitmap, circleLeft, circleTop, mRadius);
    }

    @Override
    public void addOverlay(FrameLayout overlayContainer) {
        cropView = new PhotoScanView(overlayContainer.getContext());
        // -1 is MATCH_PARENT, so the overlay covers the full container.
        cropView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        overlayContainer.addView(cropView);
    }

    @Override
    public void logCropEvent() {
        // Unlike the cut-page flow, the events here carry no type or page tag.
        StatisticsUploader.getInstance().event("f000_ethnicity_crop").upload();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCheck() {
        StatisticsUploader.getInstance().event("c000_ethnicity_check").upload();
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
        // Saves to the same face photo path the cut-page flow uses, then opens the scan screen
        // with the given ScanInfo.
        ImageSaver.save(bitmap, ScanFilePaths.getFacePhotoPath());
        FacePhotoScanActivity.start(activity, scanInfo);
    }
}
