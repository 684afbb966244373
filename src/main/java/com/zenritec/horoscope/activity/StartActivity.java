/*
 * Splash screen that plays a landing animation with ExoPlayer, asks AppController for a policy
 * check, then opens MainActivity and finishes. A passed check, or an OK result from the consent
 * screen the check may open, sets policyPassed and goes to MainActivity straight away. The end of
 * the animation and the fallback timer also call goToMain, but only after policyPassed is set, and
 * goToMain does nothing once the activity is finishing. On destroy the player is released, the
 * timer is cancelled and the landing time is reported.
 */
package com.zenritec.horoscope.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.cs.bd.policy.check.PolicyChecker;
import com.evranix.gdprprivacypolicy.activity.GDPRPolicyMainActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.zenritec.horoscope.AppController;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.deeplink.DeepLinkUtils;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.stats.StatsHelper;
import com.zenritec.horoscope.engine.viewmodel.StartViewModel;
import com.zenritec.horoscope.utils.ThreadUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class StartActivity extends BaseActivity {

    private ExoPlayer player;
    /**
     * A value of -1 marks each timestamp or span as not yet measured; reportLandingTime relies on
     * this to choose which span to report.
     */
    private long animationStartTime = -1;
    private long playbackDuration = -1;
    private long backPressElapsed = -1;
    private boolean policyPassed = false;

    /**
     * showFallbackView posts this runnable, and back press and onDestroy remove it. It opens
     * MainActivity only if policyPassed is already set when it runs.
     */
    private final Runnable jumpToMainRunnable = new Runnable() {
        @Override
        public void run() {
            if (policyPassed) {
                goToMain();
            }
        }
    };
    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The ended state also records how long the animation ran. MainActivity opens there only
            // once the policy check has passed.
            if (playbackState == Player.STATE_ENDED) {
                // playback ended
                playbackDuration = System.currentTimeMillis() - animationStartTime;
                if (policyPassed) {
                    goToMain();
                }
            } else if (playbackState == 0) {
                // Parameter "1" here and on the ready state below is the normal path; the error
                // listener reports the same event names with "2".
                StatisticsUploader.getInstance().newBuilder("t000_landing").addParam("1").report();
            } else if (playbackState == Player.STATE_READY) {
                // player ready, animation starts
                animationStartTime = System.currentTimeMillis();
                StatisticsUploader.getInstance().newBuilder("t000_landing_animation").addParam("1").report();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        // On a playback error both landing events report failure. A static view is shown that
        // jumps to MainActivity after four seconds, once the policy check has passed.
        @Override
        public void onPlayerError(PlaybackException error) {
            StatisticsUploader.getInstance().newBuilder("t000_landing").addParam("2").report();
            StatisticsUploader.getInstance().newBuilder("t000_landing_animation").addParam("2").report();
            showFallbackView();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatsHelper.recordAppStart();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        // The landing animation is raw/landing; where the app has none, the player errs and the fallback view shows.
        player = new ExoPlayer.Builder(this).build();
        player.addListener(playerListener);
        player.setMediaItem(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(getResources().getIdentifier("landing", "raw", getPackageName()))));
        player.prepare();
        player.play();
        initViewModel();
        // The callback's flag picks the route: true opens the consent screen and waits for its
        // result, false counts as a passed check and goes straight to MainActivity.
        AppController.getInstance().addAdListener(new PolicyChecker.Callback() {
            @Override
            public void onResult(boolean adShow) {
                if (adShow) {
                    openGdprPolicy();
                } else {
                    proceedToMain();
                }
            }
        });

        // When the launch intent's data is captured as a campaign link, two events are sent: a
        // time value of "0" and the full link text.
        if (DeepLinkUtils.captureCampaign(getIntent().getData())) {
            StatisticsUploader.getInstance().newBuilder("t000_deeplink_time").setValue("0").report();
            StatisticsUploader.getInstance().newBuilder("t000_deeplink_link").setValue(getIntent().getData().toString()).report();
        }
    }

    private void initViewModel() {
        if(!isFinishing()) {
            StartViewModel startViewModel = ViewModelProviders.of(this).get(StartViewModel.class);
            startViewModel.init();
        }
    }

    private void openGdprPolicy() {
        Intent intent = new Intent(this, GDPRPolicyMainActivity.class);
        // Tells the consent screen whether this is an old user, using UserInstallInfo's
        // isTestUser2.
        intent.putExtra("intent_key_is_old_user", UserInstallInfo.getInstance().isTestUser2());
        startActivityForResult(intent, 666);

    }

    private void proceedToMain() {
        policyPassed = true;
        goToMain();
    }

    private void goToMain() {
        // Several paths lead here; the first one to run finishes the activity, and this check
        // makes every later call return without opening MainActivity again.
        if (isFinishing()) {
            return;
        }
        MainActivity.start(this, 3);
        finish();
    }

    private void showFallbackView() {
        ViewStub fallbackViewStub = (ViewStub) findViewById(R.id.i_);
        fallbackViewStub.inflate();
        StatisticsUploader.getInstance().newBuilder("f000_landing_static").report();
        ThreadUtils.postDelayed(jumpToMainRunnable, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        // Removing the pending runnable keeps the fallback timer from trying to open MainActivity
        // after this activity is gone.
        ThreadUtils.removeCallbacks(jumpToMainRunnable);
        reportLandingTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled: OK goes on to MainActivity, canceled closes the
        // splash, and any other result leaves the activity as it is.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            proceedToMain();
        } else if (requestCode == 666 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first. The time since the animation started is then kept
        // for the landing-time report, and the fallback timer is cancelled.
        super.onBackPressed();
        if (animationStartTime != -1) {
            backPressElapsed = System.currentTimeMillis() - animationStartTime;
        }
        ThreadUtils.removeCallbacks(jumpToMainRunnable);
    }

    private void reportLandingTime() {
        // Nothing is reported unless the animation reached the ready state. Full playback time
        // takes precedence over the back-press time. If neither was set, elapsedMills is -1, which
        // rounds to 0 seconds, so nothing is sent.
        if (animationStartTime >= 0) {
            long elapsedMills = playbackDuration != -1 ? playbackDuration : backPressElapsed;
            // Rounds to the nearest second; e.g. 2,400 ms gives 2.9 and becomes 2, while 2,600 ms
            // gives 3.1 and becomes 3.
            int seconds = (int) (elapsedMills * 1.f / 1000 + 0.5f);
            if (seconds > 0) {
                StatisticsUploader.getInstance().newBuilder("t000_landing3_time").setValue(String.valueOf(seconds)).report();
            }
        }
    }
}
