/*
 * Shows a picture passed in by Uri and lets the user pan, zoom and rotate it under an overlay,
 * then crops the visible part and hands it on. Every choice that differs by scan type goes to an
 * AdjustStrategy built from the ScanInfo and photo source read from the Intent. The strategy adds
 * the overlay, sets up the PhotoView, logs events, crops and saves the result, and starts the next
 * screen. onCreate must keep its order of steps, because the strategy needs the Intent values and
 * the views need the loaded photo.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy.AdjustStrategy;
import com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy.AdjustStrategyFactory;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

/**
 * 根据Intent传入的图片进行裁剪
 */
public class FacePhotoAdjustActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private FrameLayout frameLayout;
	private PhotoView photoView;

	private Bitmap photo;
	private ScanInfo scanInfo;
	private int photoFrom;

	private AdjustStrategy strategy;

	private static final int REQUEST_CONFIRM = 2; // 请求码
	private static final String INTENT_KEY_SCAN_INFO = "intent_key_scan_info"; // Intent参数
	private static final String INTENT_KEY_PHOTO_FROM = "intent_key_photo_from"; // Intent参数，照片来源

	/**
	 * Started for a result with REQUEST_CONFIRM. The ScanInfo travels as a Parcelable extra, while
	 * the photo travels only as the Intent data Uri.
	 */
	public static void start(Activity activity, Uri uri, ScanInfo scanInfo, int photoFrom) {
		Intent intent = new Intent(activity, FacePhotoAdjustActivity.class);
		intent.addCategory(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setData(uri);
		intent.putExtra(INTENT_KEY_SCAN_INFO, scanInfo);
		intent.putExtra(INTENT_KEY_PHOTO_FROM, photoFrom);
		activity.startActivityForResult(intent, REQUEST_CONFIRM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		readIntent();
		createStrategy();
		loadPhoto();
		initViews();
	}

	private void readIntent() {
		scanInfo = getIntent().getParcelableExtra(INTENT_KEY_SCAN_INFO);
		// A missing photo source falls back to 2 before it reaches the strategy factory.
		photoFrom = getIntent().getIntExtra(INTENT_KEY_PHOTO_FROM, 2);
	}

	private void createStrategy() {
		strategy = AdjustStrategyFactory.create(scanInfo, photoFrom);
	}

	private void loadPhoto() {
		if (getIntent().getData() == null) {
			finish();
		} else {
			// Any failure to decode the Uri closes the screen instead of showing an empty editor,
			// including a permission denial or a runtime error from the resolver.
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
				scaleBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				finish();
			} catch (SecurityException e) {
				e.printStackTrace();
				finish();
			} catch (RuntimeException e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	private void initViews() {
		photoView = (PhotoView) findViewById(R.id.i2);
		photoView.setImageBitmap(photo);
		photoView.setMinimumScale(0.5f);
		findViewById(R.id.gl).setOnClickListener(this);
		findViewById(R.id.gm).setOnClickListener(this);
		findViewById(R.id.i5).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.i6);
		titleView.setText(getResources().getString(strategy.getTitleRes()));

		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
		titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
			@Override
			public void onRightClick(View view) {
			}

			@Override
			public void onLeftClick(View view) {
				strategy.onBack();
				finish();
			}
		});

		bindPhotoView();
		bindFrameLayout();

		strategy.logCropEvent();
		// The Age, Baby, Compete, Cutpage and Decode strategies all return true here, so they wait
		// for the confirm button. A strategy that returned false would crop and leave at once,
		// right after its overlay was added.
		if (!strategy.needsCropConfirm()) {
			saveAndFinish();
		}
	}

	private void bindPhotoView() {
		strategy.setupPhotoView(photoView);
	}

	private void bindFrameLayout() {
		frameLayout = (FrameLayout) findViewById(R.id.i3);
		strategy.addOverlay(frameLayout);
	}

	private void scaleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			// 出错了
			finish();
			return;
		}

		if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			// 出错了
			finish();
			return;
		}

		int displayWidth = ScreenUtils.screenWidth;
		int displayHeight = ScreenUtils.screenHeight;

		int photoWidth = bitmap.getWidth();
		int photoHeight = bitmap.getHeight();
		float widthScaleRate = 1;
		float heightScaleRate = 1;
		float scaleRate = 1;

		// Shrinks the photo to fit the screen while keeping its aspect ratio, and never enlarges
		// it. For example, a 3000x4000 photo on a 1080x1920 screen gives rates 0.36 and 0.48; the
		// smaller rate, 0.36, wins, so the result is 1080x1440. An 800x600 photo keeps a rate of
		// 1.
		if (photoWidth > displayWidth || photoHeight > displayHeight) {
			widthScaleRate = (float) displayWidth / (float) photoWidth;
			heightScaleRate = (float) displayHeight / (float) photoHeight;
			scaleRate = Math.min(widthScaleRate, heightScaleRate);
		}

		int scalePhotoWidth = (int) (photoWidth * scaleRate);
		int scalePhotoHeight = (int) (photoHeight * scaleRate);

		photo = Bitmap.createScaledBitmap(bitmap, scalePhotoWidth, scalePhotoHeight, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl:
			onCancel();
			finish();
			break;

		case R.id.gm:
			onConfirm();
			saveAndFinish();
			break;

		case R.id.i5:
			// Each tap turns the view a quarter turn counterclockwise. The strategy is only
			// notified.
			photoView.setRotationBy(-90f);
			strategy.onRotate();
			break;
		}
	}

	private void onConfirm() {
		strategy.onCheck();
	}

	private void onCancel() {
		strategy.onCancel();
	}

	private void saveAndFinish() {
		// The crop comes from what the PhotoView shows right now, so the user's pan, zoom and
		// rotation decide the result. The scaled full photo is passed along for strategies that
		// save it or fall back to it.
		Bitmap bitmap = cropVisibleBitmap();
		strategy.saveResult(scanInfo, bitmap, this);
		finish();
	}

	private Bitmap cropVisibleBitmap() {
		return strategy.crop(photoView.getVisibleRectangleBitmap(), photo);
	}

	@Override
	public void onBackPressed() {
		// The back key finishes through super before the strategy's onBack runs. The title's left
		// button does the reverse: it calls onBack first, then finishes.
		super.onBackPressed();
		strategy.onBack();
	}

}
