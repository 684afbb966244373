/*
 * Plays a feature video in a full-screen transparent window with a title, one description line, a
 * primary button, restore and close links and a privacy text. Player callbacks are forwarded
 * one-to-one to the feature's video hooks: restart to finish, status to play progress, pause and
 * resume. The card is built in the constructor, rendered in bindViews and rebuilt by refresh,
 * which rewrites the title, description and privacy text without touching the player.
 */
package com.zenritec.horoscope.activity.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.PrivacyText;
import com.zenritec.horoscope.widget.PremiumVideoPlayer;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * 视频弹窗：视频、标题、一行描述和底部PrivacyText
 */
public class VideoOfferDialog extends BaseInfoDialog {
    private TextView titleView;
    private TextView subtitleView;
    private View rootView;
    /**
     * Card from the constructor, replaced on each refresh.
     */
    private DialogInfo info3;
    private PremiumVideoPlayer videoPlayer;

    protected VideoOfferDialog(PremiumFeatureBase info) {
        super(info);
        info3 = info.buildCard();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.er;
    }

    @Override
    public void bindViews(View rootView) {
        this.rootView = rootView;

        videoPlayer = rootView.findViewById(R.id.x4);
        // Attached before setVideoRes at the end of binding, so the player has its listener before
        // any video is assigned.
        videoPlayer.setVideoListener(new PremiumVideoPlayer.PlaybackListener() {
            @Override
            public void onRestart() {
                info.onVideoFinish();
            }

            @Override
            public void onStatusReport(String ratio) {
                // The status string is passed to onVideoPlay unchanged.
                info.onVideoPlay(ratio);
            }

            @Override
            public void onPaused() {
                info.onVideoPause();
            }

            @Override
            public void onPlaying() {
                info.onVideoResume();
            }
        });

        titleView = rootView.findViewById(R.id.gb);
        subtitleView = rootView.findViewById(R.id.x3);
        TextView primaryButton = rootView.findViewById(R.id.x5);
        TextView restoreView = rootView.findViewById(R.id.s_);
        restoreView.setPaintFlags(restoreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        restoreView.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        // This control dismisses through the listener without a null check, so the listener must
        // be set first.
        rootView.findViewById(R.id.l8).setOnClickListener(this);

        // The feature's requestCode is what the player receives as its video resource.
        videoPlayer.setVideoRes(info.requestCode);
        titleView.setText(info3.getTitle());
        // At least one item is needed, because the first item is the description line.
        subtitleView.setText(info3.getItems().get(0));

        // Always uses the option 2 detail, since this dialog has no option selection.
        // getFeatureCode must parse as an int, or NumberFormatException is thrown.
        PrivacyText.setPrivacyText(rootView, info3.getOption2Detail(),
                Integer.parseInt(info.getFeatureCode()));
        startShakeAnimation(rootView);
    }

    @Override
    public void applyWindowStyle(DialogFragment dialogFragment) {
        if (dialogFragment == null || dialogFragment.getDialog().getWindow() == null) {
            return;
        }

        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        Window window = dialogFragment.getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_FULLSCREEN also hides the status bar while this dialog is shown, which the radio
        // and trial dialogs do not request.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.x5:
                info.onPrimaryAction();
                break;
            case R.id.s_:
                if (!DeviceUtils.isFastClick()) {
                    info.showPaymentDialog();
                }
                break;
            case R.id.l8:
                dismissListener.dismiss();
                break;
        }
    }

    /**
     * videoPlayer is null until bindViews runs, so onClose, onShow and onHide need the views bound
     * first. onClose releases the player and onShow pauses it.
     */
    @Override
    public void onClose() {
        super.onClose();
        videoPlayer.release();
    }

    @Override
    public void onShow() {
        super.onShow();
        videoPlayer.pause();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Counterpart to the pause in onShow: playback is handed back through
        // resumeIfNotPaused(true).
        videoPlayer.resumeIfNotPaused(true);
    }

    @Override
    public void refresh() {
        // Guards against a refresh before bindViews. The video itself is not reloaded here.
        if (titleView == null || subtitleView == null || rootView == null) {
            return;
        }

        info3 = info.buildCard();
        titleView.setText(info3.getTitle());
        subtitleView.setText(info3.getItems().get(0));

        PrivacyText.setPrivacyText(rootView, info3.getOption2Detail(),
                Integer.parseInt(info.getFeatureCode()));
    }

    @Override
    public int getDialogType() {
        // Type 1, the same as the other single-action dialogs.
        return 1;
    }
}
