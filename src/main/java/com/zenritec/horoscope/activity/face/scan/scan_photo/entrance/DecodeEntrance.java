/*
 * Runs the decode scan: loadBitmaps crops the stored face photo to a circle, createView shows it,
 * and submitImage uploads it with type 3. checkFace requires exactly one face. openReport then
 * reads that face's age as a rank and sends the user to one of two screens depending on
 * SubscriptionManager.isSubscribed(5). startTime is shared by onStartRequest, the EventBus handler
 * and onResponse. Together they time the upload and the answer as separate events.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.entrance.FaceDecoderActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.CountBean;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShape;
import com.zenritec.horoscope.entity.model.horoscope.face.FortuneTellerResult;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.face.FaceScanView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DecodeEntrance extends FaceScanEntrance<FaceShape> {

    private Bitmap photo;
    /**
     * Reset by the upload event, so the type "1" timing in onResponse starts from the upload, not
     * from the request.
     */
    private long startTime;

    @Override
    public void onEnter() {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public void submitImage(FaceScanViewModel model, ScanInfo scanInfo) {
        // The count 3 used here is the one onUploadAmazonSucceeded filters on.
        model.uploadPhoto(photo, 3, scanInfo);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ad_bg_default;
    }

    @Override
    public int getArrayRes() {
        return R.array.h;
    }

    @Override
    public FaceScanner createView(Context context) {
        FaceScanView view = new FaceScanView(context);
        view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                                                        ActionBar.LayoutParams.MATCH_PARENT));
        // Shows the circle-cropped photo, so loadBitmaps must have succeeded before the view is
        // created.
        view.setBitmap(photo);
        return view;
    }

    @Override
    public void onLoadingBack() {

    }

    @Override
    public void onStartRequest() {
        startTime = System.currentTimeMillis();
        StatisticsUploader.getInstance().newBuilder("t000_decode_request").upload();
    }

    /**
     * EventBus calls this on the main thread. Example: a request at t = 0 and a count-3 event at t
     * = 900 log 900 as type "2"; a 200 response at t = 1400 then logs 500 as type "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAmazonSucceeded(CountBean countBean) {
        if (countBean.getCount() == 3) {
            long delta = System.currentTimeMillis() - startTime;
            startTime = System.currentTimeMillis();
            StatisticsUploader.getInstance().newBuilder("t000_decode_response")
                            .setType("2")
                            .setValue(String.valueOf(delta))
                            .upload();
        }
    }

    @Override
    public void onResponse(int code) {
        if(code == 200) {
            long delta = System.currentTimeMillis() - startTime;
            StatisticsUploader.getInstance().newBuilder("t000_decode_response")
                            .setType("1")
                            .setValue(String.valueOf(delta))
                            .upload();
        }
    }

    @Override
    public boolean isEndAnimated() {
        return true;
    }

    @Override
    public FacePointInfo getPointInfo(FaceShape result) {
        FacePointInfo facePointInfo = null;
        if (result.getFaceShape() != null) {
            List<FaceInfo> face = result.getFaceShape().getFaces();
            if (face != null && !face.isEmpty()) {
                facePointInfo = face.get(0).getFacePointInfo();
            }
        }
        return facePointInfo;
    }

    @Override
    public boolean shouldOpenReport() {
        return true;
    }

    /**
     * Index 0 is read without checks and exists only when checkFace, which accepts exactly
     * one face, has passed.
     */
    @Override
    public void openReport(FaceShape faceShape, ScanInfo scanInfo, Context context) {
        // The first face's age becomes the rank. Subscribers get FaceDecoderActivity with that
        // rank; everyone else gets it stored on scanInfo and a report started with an empty
        // FortuneTellerResult. Either way the host activity is finished when the context is an
        // Activity.
        int rank = faceShape.getFaceShape().getFaces().get(0).getAge();
        if (SubscriptionManager.isSubscribed(5)) {
            FaceDecoderActivity.start(context, scanInfo, rank);
        } else {
            scanInfo.setRank(rank);
            FaceReportActivity.start(new FortuneTellerResult(), scanInfo, context);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public boolean shouldFinishAfterReport() {
        return false;
    }

    @Override
    public boolean shouldShowProgress() {
        return true;
    }

    @Override
    public boolean shouldSkipCheck() {
        return true;
    }

    @Override
    public boolean checkFace(FaceShape result, AppCompatActivity activity) {
        // Rejects a missing shape, a null face list, and any count other than one. For example, a
        // photo with two faces shows the dialog and returns false.
        if (result.getFaceShape() == null || result.getFaceShape().getFaces() == null
                || result.getFaceShape().getFaces().size() != 1) {
            showNotFaceDialog(activity);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void showNotFaceDialog(AppCompatActivity activity) {
        // Keeps the base class dialog and adds only the decode-specific stats event.
        super.showNotFaceDialog(activity);
        StatisticsUploader.getInstance().newBuilder("f000_decode_face_err").upload();
    }

    @Override
    public boolean loadBitmaps() {
        // The same radius is passed for all three cropCircle arguments, so the cropped photo is
        // sized to what FaceScanView draws.
        int radius = FaceScanView.getRadius();
        photo = ImageUtils.cropCircle(BitmapFactory.decodeFile(ScanFilePaths.getFacePhotoPath()),
                                      radius,
                                      radius,
                                      radius);
        return photo != null;
    }

    @Override
    public boolean isUploadRequired() {
        return true;
    }

    @Override
    public void onQuotaExceeded() {
        StatisticsUploader.getInstance().newBuilder("f000_decode_quota").upload();
    }

    @Override
    public void onNetError(CodeMessage codeMessage) {
        StatisticsUploader.getInstance().newBuilder("f000_decode_net").upload();
    }

    @Override
    public int getHintRes() {
        return R.string.i_;
    }
}
