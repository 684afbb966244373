/*
 * Runs the baby prediction mode, merging two face photos into one upload. loadBitmaps decodes the
 * two duel photos. submitImage then stacks them vertically on a worker thread, saves the result to
 * the merge path and uploads it with code 4. checkFace expects exactly two faces, one inside the
 * upper 300x300 square and one inside the lower square spanning y 300 to 600. openReport lets the
 * progress view finish its animation before starting BabyPredictorActivity and finishing the
 * screen. startTime is shared by onStartRequest, the count-4 upload event and onResponse for
 * timing statistics.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.entrance.baby_predictor.BabyPredictorActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.CountBean;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.Face;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FaceRectangle;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.ThreadUtils;
import com.zenritec.horoscope.widget.DrawableProgressView;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.face.FaceAnalyzingView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyEntrance extends FaceScanEntrance<FacePlusShape> {
    /**
     * Set only by createView. openReport animates to the end through it when present, and
     * navigates immediately when it is null.
     */
    private FaceAnalyzingView progressView;
    /**
     * Decoded from getDuelPhotoPath1 and drawn at the top of the merged image.
     */
    private Bitmap leftPhoto;
    /**
     * Decoded from getDuelPhotoPath2 and drawn directly below leftPhoto.
     */
    private Bitmap rightPhoto;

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
    public void submitImage(final FaceScanViewModel viewModel, final ScanInfo scanInfo) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Width is the wider of the two photos and height is their sum. Example: 300x300
                // and 280x300 give 300x600, and the narrower photo leaves a 20-pixel strip on its
                // right that nothing is drawn over.
                Bitmap dest = Bitmap.createBitmap(Math.max(leftPhoto.getWidth(),
                        rightPhoto.getWidth()), leftPhoto.getHeight() + rightPhoto.getHeight(),
                        Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(dest);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(leftPhoto, 0, 0, paint);
                // The second photo starts at y = leftPhoto height, so in the returned face
                // rectangles its face's top is shifted by that amount. checkFace's 300 and 600
                // limits match this layout when each photo is 300 pixels tall and wide.
                canvas.drawBitmap(rightPhoto, 0, leftPhoto.getHeight(), paint);

                // The merged image is written to disk before upload; both steps run on the
                // ThreadUtils worker, not on the main thread.
                ImageSaver.save(dest, ScanFilePaths.getMergePhotoPath());
                viewModel.uploadPhoto(dest, 4, scanInfo);
            }
        });
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getArrayRes() {
        return R.array.f;
    }

    @Override
    public FaceScanner createView(Context context) {
        progressView = new FaceAnalyzingView(context);
        progressView.setAnalyzingText(R.string.ho);
        progressView.setProgressView(true);
        progressView.setTitleAndSubtitle(R.string.jv, R.string.js);
        // Fills its parent so the analyzing panel covers the whole scan area.
        progressView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return progressView;
    }

    @Override
    public void onLoadingBack() {

    }

    @Override
    public void onStartRequest() {
        startTime = System.currentTimeMillis();
        StatisticsUploader.getInstance().newBuilder("t000_baby_request").upload();
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread. Count 4 is the upload code submitImage
     * passes, so other modes' uploads are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAmazonSucceeded(CountBean bean) {
        if (bean.getCount() == 4) {
            long gap = System.currentTimeMillis() - startTime;
            // Resetting here makes onResponse's type 1 value cover only the time after the upload
            // finished.
            startTime = System.currentTimeMillis();

            StatisticsUploader.getInstance()
                    .newBuilder("t000_baby_response")
                    .setType("2")
                    .setValue(String.valueOf(gap))
                    .upload();
        }
    }

    @Override
    public void onResponse(int errorCode) {
        // Only code 200 is timed; quota and network failures are reported through their own hooks.
        if (errorCode == 200) {
            long gap = System.currentTimeMillis() - startTime;
            StatisticsUploader.getInstance()
                    .newBuilder("t000_baby_response")
                    .setType("1")
                    .setValue(String.valueOf(gap))
                    .upload();
        }
    }

    @Override
    public boolean isEndAnimated() {
        return true;
    }

    @Override
    public FacePointInfo getPointInfo(FacePlusShape faceShape) {
        // This mode returns no landmarks, so callers receive null.
        return null;
    }

    @Override
    public boolean shouldOpenReport() {
        return false;
    }

    @Override
    public void openReport(FacePlusShape faceShape, ScanInfo scanInfo, final Context context) {
        if (progressView != null) {
            // The predictor screen starts only when the progress animation reports its end, not
            // when the result arrives.
            progressView.setProgressViewToEnd(new DrawableProgressView.OnMoveEndListener() {
                @Override
                public void onMoveEnd() {
                    // The context is cast to Activity before the null check below, so a
                    // non-Activity context throws here.
                    BabyPredictorActivity.start((Activity) context);

                    if (context != null) {
                        ((Activity) context).finish();
                    }
                }
            });
        } else {
            BabyPredictorActivity.start((Activity) context);

            if (context != null) {
                ((Activity) context).finish();
            }
        }
    }

    @Override
    public boolean shouldFinishAfterReport() {
        return false;
    }

    @Override
    public boolean shouldShowProgress() {
        return false;
    }

    @Override
    public boolean isUploadRequired() {
        // Overrides the base default of true.
        return false;
    }

    @Override
    public boolean checkFace(FacePlusShape faceShape, AppCompatActivity activity) {
        // A null shape or null face list counts as no face found.
        if (faceShape == null || faceShape.getFaces() == null) {
            showNotFaceDialog(activity);
            return false;
        }

        List<Face> faces = faceShape.getFaces();

        // Anything other than exactly two faces, including one or three, is rejected with the same
        // dialog.
        if (faces.size() != 2) {
            showNotFaceDialog(activity);
            return false;
        }

        // the two photos are stacked vertically, each 300 px tall: one face must lie fully in each half
        FaceRectangle left, right;

        // Despite the names, left0X and left1X hold each face's top edge (y). The face whose top
        // is under 300 belongs to the upper photo. Example: tops 40 and 350 pass; tops 40 and 120
        // both fall in the upper half and are rejected. A top of exactly 300 matches neither
        // branch.
        int left0X = faces.get(0).getFaceRectangle().getTop();
        int left1X = faces.get(1).getFaceRectangle().getTop();

        if (left0X < 300 && left1X > 300) {

        } else if (left0X > 300 && left1X < 300) {

        } else {
            showNotFaceDialog(activity);
            return false;
        }

        // Same test as above, now choosing which face is the upper one. left ends up as the upper
        // face and right as the lower.
        if (left0X < 300 &&
                left1X > 300) {
            left = faces.get(0).getFaceRectangle();
            right = faces.get(1).getFaceRectangle();
        } else {
            left = faces.get(1).getFaceRectangle();
            right = faces.get(0).getFaceRectangle();
        }

        // The upper face must lie within x 0 to 300 and y 0 to 300, and the lower within x 0 to
        // 300 and y 300 to 600. Example: a lower face with top 320 and height 290 ends at 610,
        // which is over 600, so this check fails.
        if (left.getLeft() >= 0 && left.getTop() >= 0 &&
                right.getLeft() >= 0 && right.getTop() >= 300 &&
                left.getLeft() + left.getWidth() <= 300 &&
                left.getTop() + left.getHeight() <= 300 &&
                right.getLeft() + right.getWidth() <= 300 &&
                right.getTop() + right.getHeight() <= 600) {
            return true;
        }

        // Reached when the two faces sit in separate halves but one spills past its square.
        showIncompleteFaceDialog(activity);

        return false;
    }

    @Override
    public boolean loadBitmaps() {
        leftPhoto = BitmapFactory.decodeFile(ScanFilePaths.getDuelPhotoPath1());
        rightPhoto = BitmapFactory.decodeFile(ScanFilePaths.getDuelPhotoPath2());

        // True only when both duel photos decoded.
        return (leftPhoto != null && rightPhoto != null);
    }

    @Override
    public void onQuotaExceeded() {
        StatisticsUploader.getInstance().newBuilder("f000_baby_quota").upload();
    }

    @Override
    public void onNetError(CodeMessage codeMessage) {
        // The error code is sent as the event type and the message as its value.
        StatisticsUploader.getInstance().newBuilder("f000_baby_net").setType(String.valueOf(codeMessage.getCode()))
                .setValue(codeMessage.getMessage()).upload();
    }

    public void showIncompleteFaceDialog(final AppCompatActivity activity) {
        // Neither button finishes this screen. Cancel opens MainActivity with 3; confirm launches
        // FaceTakePhotoActivity with a new ScanInfo whose status is 5, so the photos can be
        // retaken.
        NormalDialog dialog = new NormalDialog.Builder().setContent(activity.getString(R.string.ig))
                .setConfirmText(activity.getString(R.string.wl))
                .setCancelText(activity.getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(activity, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ScanInfo scanInfo = new ScanInfo();
                        scanInfo.setStatus(5);
                        FaceTakePhotoActivity.launch(activity, scanInfo);
                    }
                }).build();

        activity.getSupportFragmentManager().beginTransaction().add(dialog, "face_not_complete").commitAllowingStateLoss();

        StatisticsUploader.getInstance().newBuilder("f000_baby_incomplete_face").upload();
    }

    @Override
    public void showNotFaceDialog(final AppCompatActivity activity) {
        NormalDialog dialog = new NormalDialog.Builder().setTitle(activity.getString(R.string.kh))
                .setContent(activity.getString(R.string.oz))
                .setConfirmText(activity.getString(R.string.di))
                .setCancelText(activity.getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(activity, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ScanInfo scanInfo = new ScanInfo();
                        scanInfo.setStatus(5);
                        FaceTakePhotoActivity.launch(activity, scanInfo);
                    }
                }).build();

        activity.getSupportFragmentManager().beginTransaction().add(dialog, "not_face").commitAllowingStateLoss();

        StatisticsUploader.getInstance().newBuilder("f000_baby_photoerr").upload();
    }
}
