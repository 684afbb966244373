/*
 * Defines the contract that a scan screen drives for each scan mode; F is the face-result type a
 * mode receives from the server. The abstract methods are the choices every mode must make: bitmap
 * loading, upload, face validation, landmark extraction, report navigation and statistics hooks.
 * The concrete methods supply defaults that modes override, as BabyEntrance does with
 * isUploadRequired and showNotFaceDialog. This base holds no state, and all timing and bitmap
 * fields live in the subclasses.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class FaceScanEntrance<F extends IFace> {
    /**
     * May return null; BabyEntrance always does, and BeautyEntrance does when no face info is
     * present.
     */
    public abstract FacePointInfo getPointInfo(F info);

    public abstract FaceScanner createView(Context context);

    public abstract void onEnter();

    public abstract void onLeave();

    public abstract int getFaceCount();

    public abstract void submitImage(FaceScanViewModel viewModel, ScanInfo scanInfo);

    public abstract int getIconRes();

    public abstract int getArrayRes();

    public abstract void onLoadingBack();

    public abstract void onStartRequest();

    public abstract void onResponse(int errorCode);

    public abstract boolean shouldOpenReport();

    /**
     * The shown modes finish the context when it is an Activity.
     */
    public abstract void openReport(F info, ScanInfo scanInfo, Context context);

    public abstract boolean shouldFinishAfterReport();

    /**
     * In every shown mode, each false return comes after a dialog has been shown to the user.
     */
    public abstract boolean checkFace(F info, AppCompatActivity activity);

    /**
     * In the shown modes, this returns true only when every image file the mode needs decoded.
     */
    public abstract boolean loadBitmaps();

    public abstract void onQuotaExceeded();

    public abstract void onNetError(CodeMessage codeMessage);

    /**
     * Defaults that a mode may override: no check skipping, upload required, no end animation, no
     * progress panel.
     */
    public boolean shouldSkipCheck() {
        return false;
    }

    public boolean isUploadRequired() {
        return true;
    }

    public boolean isEndAnimated() {
        return false;
    }

    public boolean shouldShowProgress() {
        return false;
    }

    public int getHintRes() {
        return R.string.in;
    }

    /**
     * Default dialog: confirm finishes the activity, and cancel opens MainActivity with 3 without
     * finishing it. BabyEntrance and BeautyEntrance replace it.
     */
    public void showNotFaceDialog(final AppCompatActivity activity) {
        NormalDialog dialog = new NormalDialog.Builder().setTitle(activity.getString(R.string.kh))
                .setContent(activity.getString(R.string.po))
                .setConfirmText(activity.getString(R.string.di)).setCancelText(activity.getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(activity, 3);
                    }
                }).setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }
                }).build();
        // commitAllowingStateLoss permits adding the dialog after state is saved, at the cost of
        // it possibly being lost on restore.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "not_face").commitAllowingStateLoss();
    }
}
