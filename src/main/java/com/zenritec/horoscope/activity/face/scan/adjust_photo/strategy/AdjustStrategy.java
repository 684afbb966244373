/*
 * Defines the per-scan-type hooks that FacePhotoAdjustActivity calls while the user adjusts a
 * photo. Subclasses supply the overlay, crop, save and logging, while rotation handling and the
 * title have defaults.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import uk.co.senab.photoview.PhotoView;

abstract public class AdjustStrategy {
    /**
     * pageStep is not stored here; subclasses that log it keep their own copy.
     */
    protected AdjustStrategy(int pageStep) {}
	abstract public void setupPhotoView(PhotoView photoView);
	abstract public Bitmap crop(Bitmap source, Bitmap original);
	abstract public void addOverlay(FrameLayout frameLayout);
	abstract public void saveResult(ScanInfo scanInfo, Bitmap bitmap, Activity activity);
	abstract public void logCropEvent();
	abstract public void onCancel();
	abstract public void onCheck();
	public void onRotate() {}
	abstract public void onBack();
	abstract public boolean needsCropConfirm();

	public int getTitleRes() {
		return R.string.k6;
	}
}
