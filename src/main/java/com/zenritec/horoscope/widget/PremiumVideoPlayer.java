package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ae;
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.g.l;
import com.google.android.exoplayer2.g.n;
import com.google.android.exoplayer2.h.ab;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.v;
import com.google.android.exoplayer2.x;
import com.zenritec.horoscope.engine.RawAudioProvider;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.media.CacheDataSourceFactory;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * Wraps a player view with a loading spinner and reports playback events to a PlaybackListener.
 * The player is created in onFinishInflate, so setVideoRes, play and pause work only on an
 * inflated instance.
 */
public class PremiumVideoPlayer extends FrameLayout implements View.OnClickListener {


    private com.google.android.exoplayer2.g.h.a_2 cacheDataSourceFactory;
    private com.google.android.exoplayer2.g.h.a_2 defaultDataSourceFactory;
    private ae player;
    private int videoRes;
    private long resumePosition = 0l;
    private ProgressBar loadingView;
    private PlayerView playerView;
    private PlaybackListener listener;
    private boolean userPaused;

    private com.google.android.exoplayer2.video.e videoSizeListener = new com.google.android.exoplayer2.video.e() {
        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Scales the height to the screen width to keep the aspect ratio: a 640x360 video on a
            // 1080 px wide screen gets 607 px.
            int videoH = (int) (ScreenUtils.screenWidth * 1.0f / videoWidth * videoHeight);
            getLayoutParams().height = videoH;
            requestLayout();
        }

        @Override
        public void onRenderedFirstFrame() {
            if (listener != null) {
                listener.onStatusReport("1");
            }
        }
    };

    private x.b_2 playerEventListener = new x.b_2() {
        @Override
        public void a_(boolean areEnabled) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                // In state 2 the spinner shows and the controller is disabled. State 3 hides the
                // spinner and restores the controller.
                case 2:
                    loadingView.setVisibility(VISIBLE);
                    playerView.setUseController(false);
                    break;
                case 3:
                    loadingView.setVisibility(INVISIBLE);
                    playerView.setUseController(true);

                    // Nothing is reported without a listener. With one, state 3 reports onPlaying
                    // only when playWhenReady is true, and onPaused otherwise.
                    if (playWhenReady && listener != null) {
                        listener.onPlaying();
                    } else {
                        if (listener != null) {
                            listener.onPaused();
                        }
                    }

                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPlayerError(h_2 error) {
            if (listener != null) {
                listener.onStatusReport("2");
            }

            /**
             * 视频播放失败
             */
            resumePosition = 0L;
            // The counted position starts over, and the same videoRes is loaded again from
            // defaultUri through the default data source, never the cache.
            reloadFromDefaultSource();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.f trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(v playbackParameters) {

        }

        @Override
        public void a_(int repeatMode) {

        }



        @Override
        public void b(int reason) {
            if (reason == 0 && listener != null) {
                listener.onRestart();
                resumePosition = player.p();//手动调整进度，重新统计播放时长
            }
        }

        @Override
        public void a(af timeline, Object manifest, int reason) {

        }

        @Override
        public void a_() {

        }
    };


    public PremiumVideoPlayer(Context context) {
        this(context, null);
    }

    public PremiumVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPlayer();
    }

    private void initPlayer() {
        // Inflation comes first because the player view and spinner are looked up in the inflated
        // layout.
        inflate(getContext(), R.layout.f0, this);
        cacheDataSourceFactory = new CacheDataSourceFactory(getContext());
        defaultDataSourceFactory = new n(getContext(), ab.a(getContext(), "FaceReading"));
        com.google.android.exoplayer2.trackselection.a_2.a_3 factory = new com.google.android.exoplayer2.trackselection.a_2.a_3(new l());
        DefaultTrackSelector selector = new DefaultTrackSelector(factory);
        playerView = (PlayerView) findViewById(R.id.x_);
        playerView.setControllerAutoShow(true);
        playerView.setShutterBackgroundColor(Color.WHITE);
        playerView.setControllerShowTimeoutMs(2000);
        loadingView = (ProgressBar) findViewById(R.id.h8);
        player = com.google.android.exoplayer2.j.a(getContext(), selector);
        playerView.setPlayer(player);
        // loadingView and playerView are already assigned at this point, which matters because the
        // event listener touches both.
        player.a(playerEventListener);
        player.a(videoSizeListener);
    }



    private com.google.android.exoplayer2.source.h buildMediaSource(Uri uri, boolean localOnly) {
        // Local-only loads and English locales use the default data source factory; all other
        // loads go through the caching one.
        return localOnly || LanguageManager.isEnglish()
                ? new com.google.android.exoplayer2.source.f.c_2(defaultDataSourceFactory).a(uri)
                : new com.google.android.exoplayer2.source.f.c_2(cacheDataSourceFactory).a(uri);
    }

    public void setVideoRes(int videoRes) {
        this.videoRes = videoRes;
        Uri uri = RawAudioProvider.getInstance().findHoroscopeUri(videoRes);
        // Passes false, so non-English locales fetch this video through the cache.
        com.google.android.exoplayer2.source.h mediaSource = buildMediaSource(uri, false);
        player.a(mediaSource);
        player.a(true);
        player.a(2);
    }

    private void reloadFromDefaultSource() {
        Uri uri = RawAudioProvider.getInstance().defaultUri(videoRes);
        com.google.android.exoplayer2.source.h mediaSource = buildMediaSource(uri, true);
        player.a(mediaSource);
    }

    public void play() {
        // Records player.q() only while resumePosition is 0. Repeated calls keep the first value
        // until an error or a reason-0 event in b() resets it.
        if (resumePosition == 0) {
            resumePosition = player.q();
        }
        player.k();
    }

    public long getSingleMaxPlayTime() {
        return resumePosition;
    }

    @Override
    public void onClick(View v) {

    }



    public void pause() {
        // userPaused is read from player.e() before playback is stopped.
        userPaused = !player.e();
        player.a(false);
    }

    public void resumeIfNotPaused(boolean userPaused) {
        // Resumes, with the same call setVideoRes uses, only when the last pause() stored
        // userPaused as false.
        if (!this.userPaused) {
            player.a(true);
        }
    }

    public void setVideoListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public interface PlaybackListener {
        void onRestart();

        void onStatusReport(String status);

        void onPaused();

        void onPlaying();
    }


}
