/*
 * Hosts the face-reading quiz as a ViewPager of category, question and result pages built from
 * FaceReadViewModel readings, and keeps the title, back navigation and an exit ad in step with the
 * current page. onCreate must call setupViewPager before observeQuestions, because the view model
 * is assigned there; the observer then reshapes the pages whenever the view model's index pair
 * changes. onPageSelected records where the category and question pages sit so back navigation can
 * return to them, and on result pages it preloads ads. Leaving from the last page, by the back key
 * or through the ad's close and click events all run through exitToMain, showExitAd and exitFlow.
 * These use pendingExit, exitAdShown and openMainPending to choose between showing the ad, opening
 * MainActivity and finishing.
 */
package com.zenritec.horoscope.activity.face.read;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceReadViewModel;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.adevent.NativeAdHolder;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.NoScrollViewPager;
import com.zenritec.horoscope.widget.TitleLayout;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceQuestionActivity extends BaseActivity implements TitleLayout.TitleClickListener {

    /**
     * Position of the most recently selected category page; back from a question page returns
     * here.
     */
    private int introPosition = 0;

    /**
     * Position of the question page that back from a result page returns to, or -1 after a
     * category page is selected.
     */
    private int questionPosition = -1;

    /**
     * Titles indexed by page type or enter type, so both must be between 0 and 3.
     */
    private final int[] titleIds = new int[]{R.string.iy, R.string.j0,
            R.string.iz, R.string.j1};

    private TitleLayout titleLayout;

    private int enterType;

    private NoScrollViewPager viewPager;

    private TestPagerAdapter pagerAdapter;

    private FaceReadViewModel viewModel;

    private AdCustomView adView;

    /**
     * Set once the exit ad is displayed; from then on the back key closes through exitFlow instead
     * of paging back.
     */
    private boolean pendingExit;

    /**
     * Records which path displayed the ad so exitFlow can continue it: exitAdShown is set by
     * showExitAd, openMainPending by exitToMain.
     */
    private boolean exitAdShown;

    private boolean openMainPending;

    public boolean isFirstPage() {
        return viewPager.getCurrentItem() == 0;
    }

    /**
     * Tells whether the page count positions before the current one is a ReadCategoryFragment. For
     * example, on page 3 with count 1 it checks page 2; on page 0 it returns false because no
     * earlier page exists.
     */
    public boolean isIntroAt(int count) {
        if (pagerAdapter != null) {
            if (viewPager.getCurrentItem() > count - 1 && pagerAdapter.getPages().get(viewPager.getCurrentItem() - count) != null
                    && pagerAdapter.getPages().get(viewPager.getCurrentItem() - count).getFragment() != null) {
                return pagerAdapter.getPages().get(viewPager.getCurrentItem() - count).getFragment()
                        instanceof ReadCategoryFragment;
            }
        }
        return false;
    }

    private void setTitleAt(int index) {
        titleLayout.setTitle(titleIds[index]);
    }


    public static void start(Context context, int type) {
        Intent starter = new Intent(context, FaceQuestionActivity.class);
        starter.putExtra("enter_type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        StatusBarUtils.applyStatusBarStyle(this);
        titleLayout = findViewById(R.id.fl);
        viewPager = findViewById(R.id.gz);
        // Saving is off so the pager does not restore its own state; the pages are rebuilt from
        // the view model instead.
        viewPager.setSaveEnabled(false);
        adView = findViewById(R.id.ad_quit_test_result);
        titleLayout.setOnTitleClickListener(this);
        titleLayout.setRightVisible(false);
        // Defaults to 0 when started without the extra; start writes the same key.
        enterType = getIntent().getIntExtra("enter_type", 0);
        setTitleAt(enterType);
        setupViewPager();
        observeQuestions();
    }

    private void observeQuestions() {
        viewModel.getIndexesLiveData().observe(this, new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> selected) {
                // The observed list must hold at least two values, which become the two arguments
                // of updatePages.
                pagerAdapter.updatePages(selected.get(0), selected.get(1));
            }
        });
    }

    private void setupViewPager() {
        viewModel = ViewModelProviders.of(this).get(FaceReadViewModel.class);
        List<QuizCard> quizCards = viewModel.getReadings();
        pagerAdapter = new TestPagerAdapter(getSupportFragmentManager(), quizCards, enterType);
        viewPager.setAdapter(pagerAdapter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showResultAd() {
        // Requests ad 4129 only if the view has none; a loaded ad arrives in onAdLoadFinish.
        if (!adView.hasAd()) {
            AdManager.getInstance().preloadAd(4129);
        }
    }

    @Override
    public void onBackPressed() {
        if (pendingExit) {
            reportClose("ResultPage_A_NotScanfull");
            exitFlow();
        } else {
            goBack();
        }
    }

    private void goBack() {
        // Back behaviour depends on the current page type. A category page leaves the activity and
        // a result page returns to its question. A question page returns to the last category
        // page, unless it is second from the end (for example index 3 of 5 pages), where it leaves
        // too.
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ReadCategoryFragment) {
            super.onBackPressed();
        } else if (fragment instanceof FaceReadQuestionFragment) {
            if (pagerAdapter.getPages().size() - 2 == viewPager.getCurrentItem()) {
                super.onBackPressed();
            } else {
                viewPager.selectPage(introPosition);
            }
        } else if (fragment instanceof QuestionResultFragment) {
            viewPager.selectPage(questionPosition);
        }
    }

    private void exitFlow() {
        // The ad view is reset first, and then the flags decide: exitAdShown leads to showExitAd,
        // openMainPending to exitToMain, and otherwise the activity finishes. Each flag is cleared
        // before its branch so it runs only once.
        adView.reset();
        if (exitAdShown) {
            exitAdShown = false;
            showExitAd();
        } else if (openMainPending) {
            openMainPending = false;
            exitToMain();
        } else {
            finish();
        }
    }

    private void reportClose(String action) {
        StatisticsUploader.getInstance().newBuilder("c000_close_btn")
                .setValue(action)
                .upload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only between onResume and onPause, so page changes made while
        // paused update neither the title nor the stored positions.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * Displays the loaded ad and sets pendingExit, so the next back press, close or click finishes
     * through exitFlow; with no ad the activity finishes at once.
     */
    public void showExitAd() {
        if (adView.hasAd()) {
            adView.displayAd();
            exitAdShown = true;
            pendingExit = true;
        } else {
            finish();
        }
    }

    public void exitToMain() {
        // goNext's result matters: when the pager is already on its last page and returns false,
        // the ad is shown if loaded, otherwise MainActivity opens with 6.
        boolean hasNext = viewPager.goNext();
        if (!hasNext) {
            if (adView.hasAd()) {
                adView.displayAd();
                openMainPending = true;
                pendingExit = true;
            } else {
                MainActivity.start(this, 6);
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only TimedFragment pages change the title, using their page type as the index into
            // titleIds.
            Fragment fragment = pagerAdapter.getItem(position);
            if (fragment instanceof TimedFragment) {
                setTitleAt(((TimedFragment) fragment).getPageType());
                if (fragment instanceof QuestionResultFragment) {
                    showResultAd();
                    // Result pages request ad 4129 if the view has none and also preload ad 4130.
                    AdManager.getInstance().preloadAd(4130);
                }
            }
            updatePageIndexes(position, fragment);
        }
    };

    public void lockPager() {
        viewPager.goNext();
    }

    /**
     * For example, selecting a result page at position 4 sets questionPosition to 3, so a result
     * page is assumed to follow its question directly.
     */
    private void updatePageIndexes(int position, Fragment fragment) {
        if (fragment instanceof ReadCategoryFragment) {
            introPosition = position;
            questionPosition = -1;
        } else if (fragment instanceof FaceReadQuestionFragment) {
            questionPosition = position;
        } else if (fragment instanceof QuestionResultFragment) {
            questionPosition = position - 1;
        }
    }

    @Override
    public void onLeftClick(View view) {
        // On the first page the title button finishes at once; elsewhere it uses goBack without
        // the pendingExit check that onBackPressed makes.
        if (viewPager.getCurrentItem() == 0) {
            finish();
        } else {
            goBack();
        }
    }

    @Override
    public void onRightClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadedEvent adFinishEvent) {
        // Only ad position 4129 is shown in the exit ad view.
        if (adFinishEvent.getPosition() == 4129) {
            adView.showAd(adFinishEvent.getAdInfo(), 4129);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbDilutionAdLoadFinish(NativeAdHolder nativeAdHolder) {
        if (nativeAdHolder.getPosition() == 4129 && adView != null) {
            adView.setFbDilutionAds(nativeAdHolder.getNativeAds());
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if (event.getPosition() == 4129) {
            // A click on the exit ad reports through the ad view and then continues the exit flow.
            adView.reportLoaded();
            exitFlow();
        }
    }


    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        if (event.getPosition() == 4129) {
            // Closing the ad logs the same close action as the back key.
            reportClose("ResultPage_A_NotScanfull");
            exitFlow();
        }
    }
}
