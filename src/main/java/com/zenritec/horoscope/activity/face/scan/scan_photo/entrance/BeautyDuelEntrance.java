/*
 * Runs the two-photo scan: loadBitmaps decodes two stored photos, submitImage stacks them one
 * above the other and uploads the result with type 6, and checkFace accepts the analysis only when
 * it holds two faces whose noses lie on opposite sides of y = 300. The two photo fields are shared
 * state, so loadBitmaps must have returned true before submitImage runs. onStartRequest, the
 * EventBus handler and onResponse share startTime to time the request in two stages. openReport
 * shows the report and finishes the hosting activity; when the face check fails, a dialog offers a
 * retake or a return to the main screen.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.CountBean;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShapeInfo;
import com.zenritec.horoscope.utils.ThreadUtils;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.face.FaceAnalyzingView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautyDuelEntrance extends FaceScanEntrance<FaceShapeInfo> {

    /**
     * Filled by loadBitmaps and read in the background by submitImage; leftPhoto ends up at the
     * top of the stacked image and rightPhoto below it.
     */
    private Bitmap leftPhoto, rightPhoto;
    /**
     * Set by onStartRequest and reset when the upload event arrives, so onResponse measures only
     * the time after the upload.
     */
    private long startTime;
    /**
     * Sent as the stats type on the shared f000_fs_get_report and t000_fs_loading_back events;
     * CompetitionEntrance sends "3" and EthnicityEntrance sends "2" on the same events.
     */
    private String typeCode = String.valueOf(4);

    @Override
    public void onEnter() {
        StatisticsUploader.getInstance().newBuilder("f000_fs_get_report")
                        .setType(typeCode)
                        .upload();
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
        // The stacking is handed to ThreadUtils.execute, so uploadPhoto is called from that
        // runnable rather than from the caller's thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Stack both photos vertically into one bitmap
                Bitmap photo = Bitmap.createBitmap(Math.max(leftPhoto.getWidth(),
                                                            rightPhoto.getWidth()),
                                                   leftPhoto.getHeight() + rightPhoto.getHeight(),
                                                   Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(photo);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(leftPhoto, 0, 0, paint);
                // The right photo starts where the left one ends, at y = 300 in the example above.
                canvas.drawBitmap(rightPhoto, 0, leftPhoto.getHeight(), paint);
                // The type 6 passed here is the same count that onUploadAmazonSucceeded filters
                // on.
                model.uploadPhoto(photo, 6, scanInfo);
            }
        });
    }

    @Override
    public int getIconRes() {
        return R.drawable.mp;
    }

    @Override
    public int getArrayRes() {
        return R.array.c;
    }

    @Override
    public FaceScanner createView(Context context) {
        FaceAnalyzingView view = new FaceAnalyzingView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                          FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onLoadingBack() {
        StatisticsUploader.getInstance().newBuilder("t000_fs_loading_back")
                        .setType(typeCode)
                        .upload();
    }

    @Override
    public void onStartRequest() {
        startTime = System.currentTimeMillis();
        StatisticsUploader.getInstance().newBuilder("t000_beautyduel_request").upload();
    }

    /**
     * EventBus delivers this on the main thread. Only events whose count is 6 are handled, so
     * events with other counts are ignored. Example: a request starts at t = 0 and the event
     * arrives at t = 1200, so 1200 is logged as type "2" and the timer restarts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAmazonSucceeded(CountBean countBean) {
        if (countBean.getCount() == 6) {
            long delta = System.currentTimeMillis() - startTime;
            startTime = System.currentTimeMillis();
            StatisticsUploader.getInstance().newBuilder("t000_beautyduel_response")
                            .setType("2")
                            .setValue(String.valueOf(delta))
                            .upload();
        }
    }

    @Override
    public void onResponse(int code) {
        // Only a 200 code is timed. Continuing the example, a response at t = 2000 logs 800 as
        // type "1", measured from the upload event rather than from the request start.
        if(code == 200) {
            long delta = System.currentTimeMillis() - startTime;
            StatisticsUploader.getInstance().newBuilder("t000_beautyduel_response")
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
    public FacePointInfo getPointInfo(FaceShapeInfo result) {
        // Returns the points of the first face, or null when there is no result or the face list
        // is null or empty.
        FacePointInfo facePointInfo = null;
        if (result != null) {
            List<FaceInfo> face = result.getFaces();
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

    @Override
    public void openReport(FaceShapeInfo result, ScanInfo scanInfo, Context context) {
        // Starts the report before finishing the host. shouldFinishAfterReport returns false, and
        // openReport already does the finishing itself whenever the context is an Activity.
        FaceReportActivity.start(result, scanInfo, context);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public boolean shouldFinishAfterReport() {
        return false;
    }

    @Override
    public boolean shouldSkipCheck() {
        return false;
    }

    @Override
    public void showNotFaceDialog(AppCompatActivity activity) {
        // Cancel goes to MainActivity with 3. Confirm opens the photo screen again with a fresh
        // ScanInfo whose status is 3. commitAllowingStateLoss lets the dialog be added even after
        // the activity has saved its state.
        NormalDialog normalDialog = new NormalDialog.Builder().setTitle(activity.getString(R.string.kh))
                        .setContent(activity.getString(R.string.oz))
                        .setConfirmText(activity.getString(R.string.di))
                        .setCancelText(activity.getString(R.string.ex))
                        .setOnCancelListener(new NormalDialog.OnCancelListener() {
                            @Override
                            public void onCancel(int from) {
                                MainActivity.start(activity, 3);
                            }
                        })
                        .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ScanInfo scanInfo = new ScanInfo();
                                scanInfo.setStatus(3);
                                FaceTakePhotoActivity.launch(activity, scanInfo);
                            }
                        }).build();
        activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(normalDialog, "not_face")
                        .commitAllowingStateLoss();
        StatisticsUploader.getInstance().newBuilder("f000_beautyduel_pic_error").upload();
    }

    @Override
    public boolean checkFace(FaceShapeInfo result, AppCompatActivity activity) {
        // Exactly two faces, one on each side of the 300 mark of the stacked image
        if (result.getFaces() != null && result.getFaces().size() == 2) {
            // Both faces are compared by the first point of their nose list. Order does not
            // matter: noses at y = 120 and y = 450 pass either way round, while a nose at exactly
            // 300 fails both comparisons and leads to the dialog.
            FacePointInfo face0 = result.getFaces().get(0).getFacePointInfo();
            FacePointInfo face1 = result.getFaces().get(1).getFacePointInfo();
            if (face0.getNose() != null && face1.getNose() != null) {
                int y0 = face0.getNose().get(0).y;
                int y1 = face1.getNose().get(0).y;
                if ((y0 < 300 && y1 > 300) || y0 > 300 && y1 < 300) {
                    return true;
                }
            }
        }
        // Every path that does not return true ends here, including a null face list, a face count
        // other than two, or a missing nose.
        showNotFaceDialog(activity);
        return false;
    }

    @Override
    public boolean loadBitmaps() {
        // decodeFile returns null when a file is missing or can't be decoded, so true means both
        // photos are usable.
        leftPhoto = BitmapFactory.decodeFile(ScanFilePaths.getDuelPhotoPath1());
        rightPhoto = BitmapFactory.decodeFile(ScanFilePaths.getDuelPhotoPath2());
        return leftPhoto != null && rightPhoto != null;
    }

    @Override
    public boolean isUploadRequired() {
        return false;
    }

    @Override
    public void onQuotaExceeded() {
        StatisticsUploader.getInstance().newBuilder("f000_beautyduel_quota").upload();
    }

    @Override
    public void onNetError(CodeMessage codeMessage) {
        StatisticsUploader.getInstance().newBuilder("f000_beautyduel_net").upload();
    }
}
