/*
 * A base for premium pages whose banner is a video player. Playback callbacks are forwarded to the
 * owning feature: restart, position report, pause and resume. The subclass picks which close
 * button the banner shows, and either button dismisses the dialog and reports a close. onShow
 * pauses the video and onHide resumes it unless it was paused. onClose releases the player and
 * reports the longest single play time in seconds.
 */
package com.zenritec.horoscope.activity.premium.dialog.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.widget.PremiumVideoPlayer;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class PremiumVideoPage extends BaseDialogPage {

    protected PremiumVideoPage(PremiumFeatureBase dialog) {
        super(dialog);
    }


    /**
     * Assigned only in createBannerView. onShow, onHide and onClose use it without a null check,
     * so the banner must be built before they run.
     */
    private PremiumVideoPlayer videoPlayer;

    @Override
    View createBannerView(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ez, null);
        videoPlayer = (PremiumVideoPlayer) view.findViewById(R.id.uv);
        videoPlayer.setVideoRes(1);
        videoPlayer.setVideoListener(new PremiumVideoPlayer.PlaybackListener() {
            @Override
            public void onRestart() {
                info.onVideoFinish();
            }

            @Override
            public void onStatusReport(String position) {
                info.onVideoPlay(position);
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
        StatisticsUploader.getInstance()
                .newBuilder("f000_premium_video")
                .upload();


        View closeVideo = view.findViewById(R.id.x8);
        View closeVideoX = view.findViewById(R.id.x9);
        // 0 hides both buttons, 1 shows only x8, and 2 shows only x9; any other value leaves the
        // layout's own visibility.
        int type = getCloseButtonType();
        switch (type) {
            case 0:
                closeVideo.setVisibility(View.GONE);
                closeVideoX.setVisibility(View.GONE);
                break;
            case 1:
                closeVideo.setVisibility(View.VISIBLE);
                closeVideoX.setVisibility(View.GONE);
                break;
            case 2:
                closeVideo.setVisibility(View.GONE);
                closeVideoX.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Listeners are attached even to hidden buttons; both ids are handled the same way in
        // onClick.
        closeVideo.setOnClickListener(this);
        closeVideoX.setOnClickListener(this);

        return view;
    }

    // 0: no close button, 1: first close button, 2: second close button
    abstract int getCloseButtonType();


    @Override
    public void onShow() {
        super.onShow();
        videoPlayer.pause();
    }

    @Override
    public void onHide() {
        super.onHide();
        videoPlayer.resumeIfNotPaused(false);
    }

    @Override
    public void onClose() {
        super.onClose();

        videoPlayer.release();
        StatisticsUploader.getInstance()
                .newBuilder("t000_premium_video_dwell")
                .setExtra(String.valueOf(videoPlayer.getSingleMaxPlayTime() / 1000L))
                .upload();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the payment link first; the close ids fall through there
        // harmlessly.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.x8:
                dismissListener.dismiss();
                StatisticsUploader.getInstance()
                        .newBuilder("c000_premium_start_close")
                        .upload();
                break;
            case R.id.x9:
                dismissListener.dismiss();
                StatisticsUploader.getInstance()
                        .newBuilder("c000_premium_start_close")
                        .upload();
                break;
        }

    }
}
