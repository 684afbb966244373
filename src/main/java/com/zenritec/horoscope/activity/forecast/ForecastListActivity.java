/*
 * Hosts five forecast tabs in a ViewPager and shows a full-screen overlay ad when the user leaves.
 * The ad is preloaded for position 4105, and its AdLoadedEvent stores the ad info. The first back
 * press, or an ad close or click, then goes through finishOrNavigate: it shows the overlay once if
 * an ad is stored, otherwise it finishes. Callers that started this with key_from 17 or 34 are
 * sent to MainActivity first. The key_from extra also picks the starting tab, and each tab
 * selection uploads an f000_forecast event with the page index.
 */
package com.zenritec.horoscope.activity.forecast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.adevent.NativeAdHolder;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.widget.TabLayout;
import com.zenritec.horoscope.widget.TitleLayout;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ForecastListActivity extends BaseActivity {

    private FrameLayout adContainer;
    private ViewPager viewPager;

    /**
     * This single position is used to preload, to filter every ad event, and to clear the ad
     * cache.
     */
    private int adPosition = 4105;
    private List<ForecastFragment> fragments = new ArrayList<>(5);
    private AdCustomView adView;
    private AdModuleInfoBean adInfo;
    /**
     * Set once the overlay ad has been shown, so the next exit request finishes instead of showing
     * the ad again.
     */
    private boolean adShown = false;

    private int fromType;

    private TitleLayout.TitleClickAdapter titleClickListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Uploads the zero-based tab index each time the pager settles on a new page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            reportPageSelect("f000_forecast", position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        adContainer = (FrameLayout) findViewById(R.id.h1);
        viewPager = (ViewPager) findViewById(R.id.h2);
        adView = (AdCustomView) findViewById(R.id.h4);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(titleClickListener);

        setupTabs();

        EventBus.getDefault().register(this);
        requestAd();

        readSourceIntent();
    }

    private void setupTabs() {
        fragments.clear();
        fragments.add(ForecastFragment.newInstance(1));
        fragments.add(ForecastFragment.newInstance(2));
        fragments.add(ForecastFragment.newInstance(3));
        fragments.add(ForecastFragment.newInstance(4));
        fragments.add(ForecastFragment.newInstance(5));

        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(ResourceUtils.getString(R.string.z9));
        tabTitles.add(ResourceUtils.getString(R.string.zc));
        tabTitles.add(ResourceUtils.getString(R.string.a09));
        tabTitles.add(ResourceUtils.getString(R.string.ow));
        tabTitles.add(ResourceUtils.getString(R.string.a0d));

        // A limit equal to the fragment count, 5, keeps every tab's fragment alive instead of
        // destroying pages away from the current one.
        viewPager.setOffscreenPageLimit(fragments.size());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.h3);
        tabLayout.setTabs(tabTitles);
        tabLayout.setupWithViewPager(viewPager);

        // The adapter is given the same list instance this activity filled just above.
        viewPager.setAdapter(new ForecastPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void readSourceIntent() {
        // 控制Tab的默认显示
        fromType = getIntent().getIntExtra("key_from", -1);
        switch (fromType) {
            case 1:
            case 17:
                selectPage(0);
                break;
            case 2:
            case 34:
                selectPage(1);
                break;
            case 3:
                selectPage(2);
                break;
            case 4:
                selectPage(3);
                break;
            case 5:
                selectPage(4);
                break;
            default:
                break;
        }
    }

    /**
     * The pager starts on item 0, and ViewPager does not call onPageSelected when the requested
     * item is already current. For position 0 the listener is therefore invoked by hand, posted to
     * run after the current message, so the tab-0 statistic is still uploaded.
     */
    public void selectPage(int pos) {
        if (viewPager != null) {
            viewPager.setCurrentItem(pos, true);
            if (pos == 0) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        pageChangeListener.onPageSelected(0);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches the page listener alongside the EventBus unregister, so nothing calls back into
        // the finished activity.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    private void reportPageSelect(String event, int page) {
        StatisticsUploader.getInstance().newBuilder(event)
                .addValue(String.valueOf(page))
                .upload();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadedEvent event) {
        if (event.getAdPosition() == adPosition) {
            adInfo = event.getAdInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbDilutionAdLoadFinish(NativeAdHolder event) {
        if (event.getPosition() == adPosition) {
            FaceLog.debug("详情页退出fb稀释广告：加载成功了！！！");
            if (adView != null) {
                adView.setFbDilutionAds(event.getNativeAds());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(AdCloseEvent event) {
        if (event.getAdPosition() == adPosition) {
            // By the time the overlay can be closed, adShown is already true, so this call ends in
            // finish or in navigation to MainActivity.
            finishOrNavigate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClicked(AdClickEvent event) {
        if (event.getAdPosition() == adPosition) {
            if (adInfo != null) {
                FaceLog.debug("详情页信息流广告：被点击了！！！");
                StatisticsUploader.reportAdClick(adInfo);
            }
            // The click is reported only when ad info exists. The exit path then runs regardless.
            finishOrNavigate();
        }
    }

    // 购买成功时, 清理该广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyPremiumSuccess(TitleSubtitleHolder event) {
        // Clearing adInfo makes finishOrNavigate skip the overlay, and clearing the cache drops
        // the preloaded ad for this position.
        if (adInfo != null) {
            adInfo = null;
        }
        AdManager.getInstance().clearAdCache(adPosition);
    }

    @Override
    public void onBackPressed() {
        finishOrNavigate();
    }

    private void requestAd() {
        AdManager.getInstance().preloadAd(adPosition);
    }

    /**
     * Example: an ad has loaded, adShown is false and fromType is 34. The first back press shows
     * the overlay. A later back press, ad close or ad click finds adShown true and takes the else
     * branch, which starts MainActivity with 34 and finishes.
     */
    private void finishOrNavigate() {
        if (adInfo != null && !adShown) {
            showAdOverlay();
        } else {
            if (fromType == 17
                    || fromType == 34
            ) {
                MainActivity.start(this, fromType);
                finish();
            } else {
                finish();
            }
        }
    }

    private void showAdOverlay() {
        adView.setVisibility(View.VISIBLE);
        adView.showAd(adInfo, adPosition);      // 展示浮窗广告
        // The cache for this position is cleared as soon as the ad is handed to the view, so the
        // same preloaded ad is not served again.
        AdManager.getInstance().clearAdCache(adPosition);
        adShown = true;

        adView.displayAd();
    }

    /* -------------------- inner class -------------------- */

    private static class ForecastPagerAdapter extends FragmentPagerAdapter {
        private List<ForecastFragment> fragments;

        /**
         * The adapter reads the activity's list directly, so its size and order define the pages.
         */
        ForecastPagerAdapter(FragmentManager fm, List<ForecastFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list reports zero pages instead of throwing.
            if (fragments == null) {
                return 0;
            }
            return fragments.size();
        }
    }

}
