/*
 * Crop strategy for the beauty duel, which the factory picks for statuses 3 and 4: status 3 marks
 * the first of two photos and 4 the second. It lays the circular overlay over the pannable photo
 * and cuts the circle out. Saving the first photo moves on to taking the second. Saving the second
 * opens the scan screen. Crop and check events carry type 1 or 2 for the photo slot. Cancel and
 * back reuse the cut-page events with type 4 and the page code.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.scan_photo.FacePhotoScanActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.face.PhotoScanView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import uk.co.senab.photoview.PhotoView;

public class FaceCropStrategy extends AdjustStrategy {
    private String typeCode = String.valueOf(4);
    private String pageCode = "";
    /**
     * Used to pick the event type and the title. saveResult works on its own ScanInfo argument and
     * not on this field.
     */
    private ScanInfo scanInfo;
    private PhotoScanView cropView;

    protected FaceCropStrategy(int code, ScanInfo scanInfo) {
        super(code);
        this.scanInfo = scanInfo;
        pageCode = String.valueOf(code);
    }

    @Override
    public void setupPhotoView(final PhotoView photoView) {
        // Posted so the padding and the centring shift use the laid-out width and height instead
        // of 0.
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
        // Reads the circle from cropView, so addOverlay must run first. Only the first bitmap is
        // cut.
        int circleLeft = cropView.getCircleCenterPoint().x;
        int circleTop = cropView.getCircleCenterPoint().y;
        int mRadius = cropView.getRadius();

        return ImageUtils.cropCircle(oldBitmap, circleLeft, circleTop, mRadius);
    }

    @Override
    public void addOverlay(FrameLayout overlayContainer) {
        cropView = new PhotoScanView(overlayContainer.getContext());
        cropView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        overlayContainer.addView(cropView);
    }

    @Override
    public void logCropEvent() {
        String type = "";

        // Status 3 gives type "1" and status 4 gives "2". A null scanInfo or any other status
        // sends an empty type.
        if (scanInfo != null) {
            switch (scanInfo.getStatus()) {
                case 3:
                    type = "1";
                    break;

                case 4:
                    type = "2";
                    break;
            }
        }

        StatisticsUploader.getInstance().event("f000_beautyduel_crop").setType(type).upload();
    }

    @Override
    public void onCancel() {
        StatisticsUploader.getInstance().event("c000_fs_cutpage_cancel").setType(typeCode).setPage(pageCode).upload();
    }

    @Override
    public void onCheck() {
        String type = "";

        // Same status-to-type mapping as logCropEvent.
        if (scanInfo != null) {
            switch (scanInfo.getStatus()) {
                case 3:
                    type = "1";
                    break;

                case 4:
                    type = "2";
                    break;
            }
        }

        StatisticsUploader.getInstance().event("c000_beautyduel_cropcheck").setType(type).upload();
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
        String filePath;

        // Any status other than 3 is treated as the second photo.
        if (scanInfo.getStatus() == 3) {
            // First duel photo is done, go on to take the second one
            filePath = ScanFilePaths.getDuelPhotoPath1();
            // The status is advanced before the launch so the take-photo screen gets status 4, and
            // the factory then picks this strategy again for the second photo.
            scanInfo.setStatus(4);
            FaceTakePhotoActivity.launch(activity, scanInfo);
        } else {
            filePath = ScanFilePaths.getDuelPhotoPath2();
            FacePhotoScanActivity.start(activity, scanInfo);
        }

        // The save happens after the next screen has been started, to whichever path the branch
        // above chose.
        ImageSaver.save(bitmap, filePath);
    }

    @Override
    public int getTitleRes() {
        // Status 3 shows the first-photo title and every other status shows the second.
        return scanInfo.getStatus() == 3 ? R.string.k4 : R.string.k5;
    }
}
