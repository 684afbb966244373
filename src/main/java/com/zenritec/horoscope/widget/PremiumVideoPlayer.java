/*
 * Wraps an ExoPlayer in a FrameLayout that inflates its own PlayerView and loading spinner, plays
 * a looping video looked up by resource id, and reports progress to a PlaybackListener. Everything
 * is created in onFinishInflate, so the view must be inflated before setVideoRes is called.
 * setVideoRes loads the provider's horoscope URI through the cache or default data source, and a
 * playback error triggers one reload from the default URI. pause and resumeIfNotPaused share
 * userPaused, and release records a position that getSingleMaxPlayTime returns.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zenritec.horoscope.engine.RawAudioProvider;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.media.CacheDataSourceFactory;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PremiumVideoPlayer extends FrameLayout implements View.OnClickListener {


    /**
     * The cache factory serves only non-English first loads; the default factory serves English
     * loads and every error retry.
     */
    private DataSource.Factory cacheDataSourceFactory;
    private DataSource.Factory defaultDataSourceFactory;
    private ExoPlayer player;
    private int videoRes;
    /**
     * 0 means nothing recorded yet; release only fills it then.
     */
    private long resumePosition = 0l;
    private ProgressBar loadingView;
    private PlayerView playerView;
    private PlaybackListener listener;
    /**
     * True when playback was already stopped at the moment pause() ran.
     */
    private boolean userPaused;
    /**
     * Limits the error fallback to one reload per setVideoRes call.
     */
    private boolean defaultSourceTried;

    private Player.Listener videoSizeListener = new Player.Listener() {
        @Override
        public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
            // Sets the view's height to keep the video's aspect ratio at full screen width: a
            // 640x360 video on a 1080px screen gives 1080 / 640 * 360 = 607.
            int videoWidth = videoSize.width, videoHeight = videoSize.height;
            int videoH = (int) (ScreenUtils.screenWidth * 1.0f / videoWidth * videoHeight);
            // Writes the existing layout params in place, so the view must already have params
            // from its parent.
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

    private Player.Listener playerEventListener = new Player.Listener() {
        @Override
        public void onShuffleModeEnabledChanged(boolean areEnabled) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // State 2 (buffering) shows the spinner and turns off the controls. State 3 (ready)
            // hides the spinner, turns the controls back on and tells the listener whether
            // playback is running or held.
            switch (playbackState) {
                case 2:
                    loadingView.setVisibility(VISIBLE);
                    playerView.setUseController(false);
                    break;
                case 3:
                    loadingView.setVisibility(INVISIBLE);
                    playerView.setUseController(true);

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
        public void onPlayerError(PlaybackException error) {
            if (listener != null) {
                listener.onStatusReport("2");
            }

            /**
             * 视频播放失败
             */
            resumePosition = 0L;
            // The counted position starts over, and the same videoRes is loaded again, once, from
            // defaultUri through the default data source, never the cache.
            if (!defaultSourceTried) {
                defaultSourceTried = true;
                reloadFromDefaultSource();
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }



        @Override
        public void onPositionDiscontinuity(int reason) {
            // For reason 0 the listener hears a restart, and the recorded position becomes the
            // full duration, which release() then keeps.
            if (reason == 0 && listener != null) {
                listener.onRestart();
                resumePosition = player.getDuration();//手动调整进度，重新统计播放时长
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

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
        // Inflates the child layout into this view before x_ and h8 are looked up; both listeners
        // use the views found there.
        inflate(getContext(), R.layout.f0, this);
        cacheDataSourceFactory = new CacheDataSourceFactory(getContext());
        defaultDataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "FaceReading"));
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector selector = new DefaultTrackSelector(getContext(), factory);
        playerView = (PlayerView) findViewById(R.id.x_);
        playerView.setControllerAutoShow(true);
        playerView.setShutterBackgroundColor(Color.WHITE);
        playerView.setControllerShowTimeoutMs(2000);
        loadingView = (ProgressBar) findViewById(R.id.h8);
        player = new ExoPlayer.Builder(getContext()).setTrackSelector(selector).build();
        playerView.setPlayer(player);
        player.addListener(playerEventListener);
        player.addListener(videoSizeListener);
    }



    private MediaSource buildMediaSource(Uri uri, boolean localOnly) {
        // localOnly forces the default data source; otherwise English uses the default source and
        // other languages use the cache.
        return localOnly || LanguageManager.isEnglish()
                ? new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
                : new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    public void setVideoRes(int videoRes) {
        this.videoRes = videoRes;
        // Resetting the flag gives each new video its own single fallback attempt.
        defaultSourceTried = false;
        Uri uri = RawAudioProvider.getInstance().findHoroscopeUri(videoRes);
        MediaSource mediaSource = buildMediaSource(uri, false);
        player.prepare(mediaSource);
        // Playback starts as soon as the player is ready and loops the single item.
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    private void reloadFromDefaultSource() {
        // Uses the provider's defaultUri for the same videoRes instead of the horoscope URI, and
        // leaves playWhenReady and repeat mode as setVideoRes set them.
        Uri uri = RawAudioProvider.getInstance().defaultUri(videoRes);
        MediaSource mediaSource = buildMediaSource(uri, true);
        player.prepare(mediaSource);
    }

    public void release() {
        // Records player.getCurrentPosition() only while resumePosition is 0. Repeated calls keep the first value
        // until an error or a reason-0 event in onPositionDiscontinuity() resets it.
        if (resumePosition == 0) {
            resumePosition = player.getCurrentPosition();
        }
        // The player is built only in initPlayer, so after this call the view cannot play again.
        player.release();
    }

    /**
     * Returns 0 until release() or a reason-0 discontinuity sets a value.
     */
    public long getSingleMaxPlayTime() {
        return resumePosition;
    }

    @Override
    public void onClick(View v) {

    }



    public void pause() {
        // userPaused is read from player.getPlayWhenReady() before playback is stopped.
        userPaused = !player.getPlayWhenReady();
        player.setPlayWhenReady(false);
    }

    /**
     * Decides from the field set by the last pause(), not from its argument: playback stays
     * stopped if it was already stopped when pause() ran.
     */
    public void resumeIfNotPaused(boolean userPaused) {
        if (!this.userPaused) {
            player.setPlayWhenReady(true);
        }
    }

    public void setVideoListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * onStatusReport receives "1" on the first rendered frame and "2" on a playback error.
     */
    public interface PlaybackListener {
        void onRestart();

        void onStatusReport(String status);

        void onPaused();

        void onPlaying();
    }


}
