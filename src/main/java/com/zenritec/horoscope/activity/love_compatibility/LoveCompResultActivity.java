/*
 * Hosts the love-compatibility result screen: it reads the result from the launching intent, adds
 * the result fragment into its container once, and prepares a full-screen ad. EventBus events
 * drive the ad: a loaded event fills adInfo, a click or close hides the ad view and opens
 * MainActivity on tab 3, and a payment event drops the pending ad. Back navigation and the
 * fragment's two actions first call showAdIfReady, so the ad can take the place of one exit. Only
 * when no ad is shown does that exit leave the screen directly. Each exit path writes returnTab
 * before the ad check.
 */
package com.zenritec.horoscope.activity.love_compatibility;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.entity.model.horoscope.LoveCompatibilityResult;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoveCompResultActivity extends BaseActivity{

    private AdCustomView fullAdView;
    /**
     * Null until the preload cache or a later AdLoadedEvent supplies an ad; set back to null after
     * a payment event.
     */
    private AdModuleInfoBean adInfo;
    private int adId;
    /**
     * Set the first time showAdIfReady displays the ad and never reset, so one activity instance
     * shows the ad at most once.
     */
    private boolean adShown;
    private LoveCompatibilityResultFragment resultFragment;
    /**
     * Written as 3 by back navigation and as 1 or 2 by the result fragment's actions; this class
     * only writes it.
     */
    public int returnTab;
    private LoveCompatibilityResult compatResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bo));

        // Paired with the unregister in onDestroy, so the @Subscribe methods below receive events
        // for the whole life of the activity.
        EventBus.getDefault().register(this);

        // The result must be read first because setupResultFragment passes compatResult into the
        // fragment's arguments.
        loadCompatResult();
        setupResultFragment();
        initAd();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initAd() {
        fullAdView = findViewById(R.id.ad_love_compat_full);
        adId = 4139;
        // An ad already in the preload cache can be shown right away; loadAd then asks for a fresh
        // one, whose AdLoadedEvent replaces adInfo.
        adInfo = AdManager.getInstance().getPreloadCache(adId);
        AdManager.getInstance().loadAd(HoroscopeApp.getInstance(), adId);
    }

    private void loadCompatResult() {
        compatResult = getIntent().getParcelableExtra("intent_key_compat_result");
        if (compatResult == null) {
            finish();
        }
    }

    private void setupResultFragment() {
        TitleLayout titleLayout = findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                // If an ad is shown, the screen stays open and onAdClick or onAdClose later opens
                // MainActivity; otherwise the normal back path runs.
                returnTab = 3;
                if (!showAdIfReady()) {
                    onBackPressed();
                }
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        // After recreation the fragment manager has already restored the fragment, so a second
        // copy is not added; resultFragment then stays null in this instance.
        if (getSupportFragmentManager().getFragments().size() == 0) {
            resultFragment = LoveCompatibilityResultFragment.newInstance(compatResult,
                    (CompatibilityInfoCard) getIntent().getParcelableExtra("intent_compat_info"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.h0, resultFragment)
                    .show(resultFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (resultFragment != null) {
            // Lets the fragment's paywall overlay drop its event registrations before the screen
            // is left.
            resultFragment.releasePresenter();
        }
        returnTab = 3;
        if (!showAdIfReady()) {
            // RESULT_OK goes to the picker activity, whose onActivityResult clears the picked
            // signs when request code 123 returns.
            setResult(RESULT_OK);

            // When purchase 8 is held, the default back behaviour finishes this screen; otherwise
            // MainActivity is opened on tab 3.
            if (SubscriptionManager.isPurchased(8)) {
                super.onBackPressed();
            } else {
                returnToMain();
            }
        }
    }

    // Shows the preloaded full-screen ad once; returns true when it was shown.
    public boolean showAdIfReady() {
        if (adInfo != null && !adShown) {
            adShown = true;

            fullAdView.setVisibility(View.VISIBLE);
            fullAdView.showAd(adInfo, adId);
            // The cached ad for this id is cleared once it has been handed to the view.
            AdManager.getInstance().clearAdCache(adId);
            fullAdView.displayAd();

            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onAdFinish(AdLoadedEvent event) {
        // Events for other ad ids are ignored, because the ad manager is shared across screens.
        if (event.getAdId() == adId) {
            adInfo = event.getAdInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onAdClick(AdClickEvent event) {
        if (event.getAdId() == adId) {
            // The click is reported with the ad that was shown, and then the user is sent on to
            // MainActivity.
            StatisticsUploader.reportAdClick(adInfo);
            fullAdView.setVisibility(View.GONE);
            returnToMain();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onAdClose(AdCloseEvent event) {
        if (event.getAdId() == adId) {
            fullAdView.setVisibility(View.GONE);
            returnToMain();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onPaySucceed(TitleSubtitleHolder event) {
        // Dropping the pending ad makes showAdIfReady return false, so after payment every exit
        // path leaves without an ad.
        if (adInfo != null) {
            AdManager.getInstance().clearAdCache(adId);
            adInfo = null;
        }
    }

    private void returnToMain() {
        MainActivity.start(this, 3);
    }
}
