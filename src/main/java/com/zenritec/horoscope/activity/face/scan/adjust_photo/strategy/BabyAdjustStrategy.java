/*
 * Adjusts photos for the baby scan, which takes two photos in turn, told apart by ScanInfo status:
 * 5 for the first and 6 for the second. Both photos get the same circle overlay and label, but the
 * title and the save step depend on the status. Confirming the first photo saves it, moves the
 * status to 6 and returns to the camera screen. Confirming the second saves it and starts the
 * scan.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.scan_photo.FacePhotoScanActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.face.PhotoScanView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import uk.co.senab.photoview.PhotoView;

// 宝宝面相相关的编辑图片的策略
public class BabyAdjustStrategy extends AdjustStrategy
{
    private PhotoScanView cropView;
    /**
     * Kept only to choose the title; saveResult uses the ScanInfo it is given instead.
     */
    private final ScanInfo scanInfo;
    /**
     * Sent as the event type: "1" for status 5, "2" for status 6, and empty for any other status.
     * It is fixed at construction, so a later setStatus on the same ScanInfo does not change it.
     */
    private String babyType = "";

    protected BabyAdjustStrategy(int pageStep, ScanInfo scanInfo)
    {
        super(pageStep);
        this.scanInfo = scanInfo;
        switch (scanInfo.getStatus())
        {
            case 5:
                babyType = "1";
                break;
            case 6:
                babyType = "2";
                break;
        }
    }
    
    @Override
    public void setupPhotoView(final PhotoView photoView)
    {
        // Posted so the view has been laid out first, since its width and height read 0 before
        // layout.
        photoView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Pads each side by half the view size, which is 540 and 960 for a 1080x1920 view.
                // The display matrix is then translated by -540,-960 to offset the padding.
                photoView.setPadding(photoView.getWidth() / 2, photoView.getHeight() / 2, photoView.getWidth() / 2, photoView.getHeight() / 2);
                
                Matrix matrix = new Matrix();
                matrix.postTranslate(-photoView.getWidth() / 2, -photoView.getHeight() / 2);
                photoView.setDisplayMatrix(matrix);
            }
        });
    }
    
    @Override
    public Bitmap crop(Bitmap source, Bitmap original)
    {
        return ImageUtils.cropCircle(source, cropView.getCircleCenterPoint().x, cropView.getCircleCenterPoint().y, cropView.getRadius());
    }
    
    @Override
    public void addOverlay(FrameLayout frameLayout)
    {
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
            layoutParams.topMargin = cropView.getTopMargin() + cropView.getRadius() * 2 + ScreenUtils.dpToPx(24.0f);
            layoutParams.leftMargin = ScreenUtils.dpToPx(24.0f);
            layoutParams.rightMargin = ScreenUtils.dpToPx(24.0f);
            textView.setLayoutParams(layoutParams);
            frameLayout.addView(textView);
        }
    }
    
    @Override
    public void logCropEvent()
    {
        StatisticsUploader.getInstance().newBuilder("f000_baby_crop").setType(babyType).upload();
    }
    
    @Override
    public void onCancel()
    {
    }
    
    @Override
    public void onCheck()
    {
        StatisticsUploader.getInstance().newBuilder("c000_baby_cropcheck").setType(babyType).upload();
    }
    
    @Override
    public void onBack()
    {
    }
    
    @Override
    public boolean needsCropConfirm()
    {
        return true;
    }

    @Override
    public int getTitleRes()
    {
        if(scanInfo.getStatus() == 5)
        {
            return R.string.jv;
        }
        else
        {
            return R.string.js;
        }
    }
    
    @Override
    public void saveResult(ScanInfo scanInfo, Bitmap bitmap, Activity activity)
    {
        if (scanInfo.getStatus() == 5)
        {
            // 存下结果
            ImageSaver.save(bitmap, ScanFilePaths.getDuelPhotoPath1());
            // The status changes before the camera screen launches, so a Baby strategy built from
            // this ScanInfo takes the second-photo branch for both title and save path.
            scanInfo.setStatus(6);
            FaceTakePhotoActivity.launch(activity, scanInfo);
        }
        else
        {
            ImageSaver.save(bitmap, ScanFilePaths.getDuelPhotoPath2());
            FacePhotoScanActivity.start(activity, scanInfo);
        }
    }
}
