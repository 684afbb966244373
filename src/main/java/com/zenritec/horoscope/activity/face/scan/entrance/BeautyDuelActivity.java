/*
 * Entry screen for the beauty duel, with two photo slots and a start button. The left slot uses
 * status 3 and the right slot uses status 4. Tapping a slot opens the take-photo flow with that
 * status. When an IdBean event arrives with id 3 or 4, the matching slot loads its thumbnail from
 * the matching duel photo path and sets its ready flag. The start button is shown selected only
 * when both flags are set, and starting opens the scan screen with status 3. The screen listens on
 * the default EventBus from onCreate until onDestroy.
 */
package com.zenritec.horoscope.activity.face.scan.entrance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.utils.ToastUtils;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.scan_photo.FacePhotoScanActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.IdBean;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BeautyDuelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only after a thumbnail loads from the matching duel photo path; both are cleared in
     * onNewIntent.
     */
    private boolean leftReady;
    private boolean rightReady;

    private ImageView leftImage;
    private ImageView rightImage;
    private TextView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        StatusBarUtils.applyStyle(this);
        EventBus.getDefault().register(this);

        bindViews();
        StatisticsUploader.getInstance().event("f000_beautyduel_upload").upload();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuse of this instance starts a fresh duel: both slots go back to the placeholder image
        // and both flags clear, so the start button is deselected.
        leftImage.setImageBitmap(null);
        rightImage.setImageBitmap(null);
        leftImage.setImageResource(R.drawable.sz);
        rightImage.setImageResource(R.drawable.sz);

        leftReady = false;
        rightReady = false;

        updateStartButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        leftImage = findViewById(R.id.gc);
        rightImage = findViewById(R.id.ge);
        startButton = findViewById(R.id.g9);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        startButton.setOnClickListener(this);

        ((TitleLayout) findViewById(R.id.fl)).setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gc:
                openTakePhoto(3);
                break;

            case R.id.ge:
                openTakePhoto(4);
                break;

            case R.id.g9:
                onStartClick();
                break;
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, so the UI work is
     * handed to the views through post. Ids other than 3 and 4 are ignored.
     */
    @Subscribe
    public void onPhotoDone(final IdBean bean) {
        if (bean.getId() == 3) {
            showLeftPhoto();
        } else if (bean.getId() == 4) {
            showRightPhoto();
        }
    }

    private void showLeftPhoto() {
        // Posted so the view has its laid-out size when the thumbnail is decoded to fit it. If
        // loading returns null, the slot image and the flag stay as they were.
        leftImage.post(new Runnable() {
            @Override
            public void run() {
                String filePath = ScanFilePaths.getDuelPhotoPath1();
                Bitmap bitmap = ImageUtils.loadThumbnail(filePath, leftImage.getWidth(), leftImage.getHeight());

                if (bitmap != null) {
                    leftImage.setImageBitmap(bitmap);
                    leftReady = true;
                    updateStartButton();
                }
            }
        });
    }

    private void showRightPhoto() {
        // Same as the left slot, but it reads the second duel photo path and sets rightReady.
        rightImage.post(new Runnable() {
            @Override
            public void run() {
                String filePath = ScanFilePaths.getDuelPhotoPath2();
                Bitmap bitmap = ImageUtils.loadThumbnail(filePath, rightImage.getWidth(), rightImage.getHeight());

                if (bitmap != null) {
                    rightImage.setImageBitmap(bitmap);
                    rightReady = true;
                    updateStartButton();
                }
            }
        });
    }

    private void updateStartButton() {
        startButton.setSelected(rightReady && leftReady);
    }

    private void openTakePhoto(int side) {
        // Side 3, the left slot, logs type "1"; any other side logs "2".
        String type = side == 3 ? "1" : "2";

        ScanInfo scanInfo = new ScanInfo();
        scanInfo.setStatus(side);
        FaceTakePhotoActivity.launch(this, scanInfo);

        StatisticsUploader.getInstance().event("c000_beautyduel_photo").setType(type).upload();
    }

    private void onStartClick() {
        String type;

        // With neither photo ready one toast is shown, and with exactly one ready another toast is
        // shown. Both cases log type "1"; only a real start logs "2".
        if (!leftReady && !rightReady) {
            ToastUtils.makeEventToast(this, getString(R.string.k3), false);
            type = "1";
        } else if (!leftReady || !rightReady) {
            ToastUtils.makeEventToast(this, getString(R.string.k2), false);
            type = "1";
        } else {
            ScanInfo scanInfo = new ScanInfo();
            scanInfo.setStatus(3);
            FacePhotoScanActivity.start(this, scanInfo);

            type = "2";
        }

        StatisticsUploader.getInstance().event("c000_beautyduel_start").setType(type).upload();
    }
}
