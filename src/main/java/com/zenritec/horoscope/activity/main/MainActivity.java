/*
 * Hosts the main screen: a title bar, a bottom indicator and a container where four tab fragments
 * are swapped by hiding and showing them. Setup waits for a GDPR check to answer. Either the
 * policy screen runs first under request 666 and views are built when it returns OK, or views are
 * built at once. After that, logFinalPage turns true and gates the lifecycle hooks. Tab changes
 * come from indicator taps, launch intents and EventBus events, and all of them pass through
 * switchTab. Login state, the closing of the premium guide and preference flags decide which
 * start-up dialog or guide appears.
 */
package com.zenritec.horoscope.activity.main;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import com.base.common.util.UserIdProvider;
import com.cs.account.login.FacebookLogin;
import com.cs.bd.gdpr.check.GdprCheck;
import com.evranix.gdprprivacypolicy.activity.GDPRPolicyMainActivity;
import com.zenritec.horoscope.AppController;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.face.FaceMainFragment;
import com.zenritec.horoscope.activity.forecast.ForecastTabsFragment;
import com.zenritec.horoscope.activity.premium.PremiumDialogEngine;
import com.zenritec.horoscope.activity.premium.PremiumListFragment;
import com.zenritec.horoscope.activity.rank.RankRuleActivity;
import com.zenritec.horoscope.activity.rank.RankTabsFragment;
import com.zenritec.horoscope.activity.rate.RateHomeDialog;
import com.zenritec.horoscope.activity.setting.SettingActivity;
import com.zenritec.horoscope.activity.update.VersionUpdateDialog;
import com.zenritec.horoscope.activity.zodiacselected.ZodiacSelectedActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.receiver.LocaleChangedReceiver;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.reddot.VersionCheck;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.stats.StatsHelper;
import com.zenritec.horoscope.engine.viewmodel.FaceUpdateVersionVM;
import com.zenritec.horoscope.engine.viewmodel.MainViewModel;
import com.zenritec.horoscope.entity.ad.BlankBean;
import com.zenritec.horoscope.entity.ad.LevelBean;
import com.zenritec.horoscope.entity.ad.NameBean;
import com.zenritec.horoscope.entity.ad.ProfileClearedEvent;
import com.zenritec.horoscope.entity.ad.SeparatorBean;
import com.zenritec.horoscope.entity.ad.SpacerBean;
import com.zenritec.horoscope.entity.ad.TextBean;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.utils.backpress.BackPressHelper;
import com.zenritec.horoscope.utils.backpress.OnBackPressListener;
import com.zenritec.horoscope.widget.GuideCardDialogFragment;
import com.zenritec.horoscope.widget.MainIndicatorLayout;
import com.zenritec.horoscope.widget.MartWebView;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements TitleLayout.TitleClickListener {

    // title
    private TitleLayout titleLayout;

    /**
     * Instance state from onCreate, kept because fragments are set up later in initFragments,
     * after the GDPR step, where it decides between the face tab and the saved page.
     */
    private Bundle savedState;
    /**
     * Tab id of the visible page; it is also the tag its fragment was added with, so showFragment
     * can find and hide it.
     */
    private String currentPage;//当前所在tab
    /**
     * Numeric code of the visible tab: 0 horoscope, 9 face, 10 rank, 11 premium; sent with the
     * final-page event and read by onRightClick and checkFortuneFinish.
     */
    private int currentTab;

    /**
     * Static, so shared by every instance: set when login state 2 arrives while the start-up
     * premium guide is open, so the dialog is shown once that guide closes.
     */
    private static boolean pendingPremiumReopen;
    /**
     * True from the moment observeData shows the premium guide until a LevelBean of level 1 or 14
     * reports it closed.
     */
    private static boolean premiumDialogShowing;

    /**
     * Last sign id received from the view model, also handed to MartWebView.
     */
    private int horoscopeId;

    // main
    private View contentView;

    private MainIndicatorLayout indicatorLayout;

    // main.sidebar
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {

        // Moves the content with the drawer: a 300 px drawer at offset 0.5 shifts it by 150 px,
        // while the left title overlay fades from transparent to opaque.
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            contentView.setTranslationX(drawerView.getWidth() * slideOffset);
            disableTitleLeft.setAlpha(slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Reports "1" when the drawer was opened through the left title button and "2"
            // otherwise, then clears the flag so the next opening is judged afresh.
            StatisticsUploader.getInstance()
                    .newBuilder("f000_sidebar")
                    .param(isHoroscopeUnlocked ? "1" : "2")
                    .upload();
            isHoroscopeUnlocked = false;
        }
    };
    /**
     * Set by onLeftClick and cleared in onDrawerOpened; it tells the sidebar event how the drawer
     * was opened.
     */
    private boolean isHoroscopeUnlocked;

    /**
     * All four are built once in initFragments; the rank fragment only when
     * StatsHelper.isNeverEnabled() holds, so it can stay null.
     */
    private RankTabsFragment rankFragment;
    private ForecastTabsFragment horoscopeFragment;
    private PremiumListFragment premiumFragment;
    private FaceMainFragment faceFragment;

    /**
     * Fragment of the tab last accepted by switchTab; it keeps its old value when the horoscope
     * tab is refused.
     */
    private TimedFragment currentFragment;

    // main.left
    private View disableTitleLeft;

    private AppBarLayout appBarLayout;
    /**
     * Registered with the back-press helper between onStart and onStop so a back press reported
     * there logs the final page.
     */
    private OnBackPressListener finalPageListener = new OnBackPressListener.SimpleListener() {
        @Override
        public void onBackPress() {
            trackFinalPage();
        }
    };

    private BackPressHelper backPressHelper;
    /**
     * Becomes true at the end of initViews; until then the views, view model and back-press helper
     * are unset, so onStart, onResume, onStop and onNewIntent skip their work.
     */
    private boolean logFinalPage;
    /**
     * Keeps the app-enter event to one upload per activity instance.
     */
    private boolean appEnterLogged;
    private MainViewModel mainViewModel;
    private LocaleChangedReceiver localeReceiver;

    /**
     * Called when EventBus reports a cleared profile; the view model runs the sign-in with this
     * activity.
     */
    private void login() {
        mainViewModel.login(this);
    }

    /**
     * Starts the screen from any context with a new-task flag, passing a launch source code that
     * handleStartIntent maps to a tab.
     */
    public static void start(Context context, int startFrom) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_start_from", startFrom);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent without starting it; the new-task flag is added only for a
     * non-activity context, which needs it to start an activity.
     */
    public static Intent createStartIntent(Context context, int startFrom) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent.putExtra("key_start_from", startFrom);
    }

    /**
     * Runs from onStart with the launch intent, whose start value is then cleared, and from
     * onNewIntent once views exist. Unknown
     * or missing start values (-1) only log the app-enter event.
     */
    private void handleStartIntent(Intent intent) {
        if (null != intent) {
            int startFrom = intent.getIntExtra("key_start_from", -1);
            // Codes 6 and 7 open the horoscope tab, 8 opens rank and posts a BlankBean, 9 and 17
            // open the horoscope tab on its sub-tab 1, 34 on sub-tab 2.
            switch (startFrom) {
                case 6:
                case 7:
                    switchTab("tab_horoscope");
                    break;
                case 8:
                    switchTab("tab_rank");
                    EventBus.getDefault().post(new BlankBean());
                    break;
                case 9:
                case 17:
                    switchTab("tab_horoscope");
                    horoscopeFragment.selectTab(1);
                    break;
                case 10:
                    // Code 10 moves only when a sign is already chosen, so unlike the other
                    // horoscope codes it never opens the sign picker.
                    if (checkHoroscopeUnlocked()) {
                        switchTab("tab_horoscope");
                        horoscopeFragment.selectTab(1);
                    }
                    break;
                case 34:
                    switchTab("tab_horoscope");
                    horoscopeFragment.selectTab(2);
                    break;
            }

            // The logged value is the raw code, so -1 is sent when no code was given.
            if (!appEnterLogged) {
                StatisticsUploader.getInstance().newBuilder("t000_app_enter").param(String.valueOf(startFrom)).upload();
                appEnterLogged = true;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before initViews has run there is no title layout or fragment to switch, so a new intent
        // is ignored.
        if (logFinalPage) {
            handleStartIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 666 is the GDPR policy request and -1 is RESULT_OK; views are built only if they were
        // not built already.
        if (666 == requestCode && -1 == resultCode) {
            if (!logFinalPage) {
                initViews();
            }
        } else if (666 == requestCode && 0 == resultCode) {
            // Cancelling the policy (RESULT_CANCELED, 0) closes the main screen.
            finish();
        } else {
            // the Facebook sign-in that login() starts reports back here
            if (FacebookLogin.callbackManager != null) {
                FacebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eb);

        savedState = savedInstanceState;
        // A successful check shows the policy screen first and waits for its result; otherwise
        // views are built at once.
        AppController.getInstance().addAdListener(new GdprCheck.Callback() {
            @Override
            public void onResult(boolean installedCheckSuccess) {
                if (installedCheckSuccess) {
                    showGdprPolicy();
                } else {
                    initViews();
                }
            }
        });

        // Registered here and released in onDestroy, like the locale receiver below.
        LuckyUser.getInstance().register();
        registerLocaleReceiver();
    }

    private void registerLocaleReceiver() {
        localeReceiver = new LocaleChangedReceiver();
        // Listens for system locale changes for as long as the activity lives; onDestroy
        // unregisters it.
        registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyUser(SeparatorBean separatorBean) {
    }

    /**
     * Passes whether the user counts as an old user, as judged by isTestUser2, and waits for the
     * result under request 666.
     */
    private void showGdprPolicy() {
        Intent gdprIntent = new Intent(this, GDPRPolicyMainActivity.class);
        gdprIntent.putExtra("intent_key_is_old_user", UserInstallInfo.getInstance().isTestUser2());
        startActivityForResult(gdprIntent, 666);
    }

    /**
     * Binds views and listeners, then starts observing data; observeData creates the view model,
     * fragments and back-press helper, so logFinalPage is set only after both calls finish.
     */
    private void initViews() {
        indicatorLayout = (MainIndicatorLayout) findViewById(R.id.uz);
        indicatorLayout.setOnIndicatorClickListener(indicatorClickListener);
        titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(this);
        titleLayout.enableRightButton();

        contentView = findViewById(R.id.vu);
        disableTitleLeft = findViewById(R.id.vz);
        appBarLayout = (AppBarLayout) findViewById(R.id.vv);

        // Starts with the face-tab status bar, which matches the tab initFragments opens on a
        // fresh start.
        applyStatusBarForTab("tab_face");

        disableTitleLeftButton();
        FaceLog.debug("<MainActivity> onCreate");

        observeUpdateVersion();
        observeData();
        logFinalPage = true;
        FaceLog.info("devlog", UserIdProvider.getUserId(this));
    }

    private void disableTitleLeftButton() {
        titleLayout.setLeftVisible(false);
    }

    /**
     * Face and horoscope tabs draw under a translucent status bar. The premium tab uses a white
     * bar with dark icons from API 23, where the light-status-bar flag takes effect, and a dark
     * grey bar below that. Other tabs keep the current look.
     */
    private void applyStatusBarForTab(String tab) {
        switch (tab) {
            case "tab_face":
            case "tab_horoscope":
                applyHomeStatusBar();
                StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bf));
                break;
            case "tab_premium":
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                applyPremiumStatusBar();
                if (Build.VERSION.SDK_INT >= 23) {
                    StatusBarUtils.setStatusBarColor(this, Color.WHITE);
                } else {
                    StatusBarUtils.setStatusBarColor(this, 0xFF444444);
                }
                break;
        }
    }

    /**
     * On API 19 and up, pushes the app bar 20 dp down so it does not sit under the translucent
     * status bar.
     */
    private void applyHomeStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            lp.topMargin = ScreenUtils.dpToPx(20);
            appBarLayout.setLayoutParams(lp);
        }
        StatusBarUtils.setTranslucentStatus(this);
    }

    /**
     * Removes that margin, since the premium tab has an opaque status bar.
     */
    private void applyPremiumStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            lp.topMargin = ScreenUtils.dpToPx(0);
            appBarLayout.setLayoutParams(lp);
        }

    }

    /**
     * Starts a version check and, whenever the state becomes 0, uploads a stats event and shows
     * the update dialog.
     */
    private void observeUpdateVersion() {
        VersionCheck.getInstance().checkVersion(this);
        ViewModelProviders.of(this).get(FaceUpdateVersionVM.class).getVersionState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if(integer == 0){ // 0代表有新版本
                    StatisticsUploader.getInstance().newBuilder("f000_version_update_card").upload();
                    new VersionUpdateDialog().show(getSupportFragmentManager(), "update_version");
                }
            }
        });
    }


    /**
     * Must run after the views exist: it registers for EventBus events, wires live data, builds
     * the fragments and then chooses between the premium guide and the sliding guide.
     */
    private void observeData() {
        EventBus.getDefault().register(this);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        LiveData<ZodiacSign> horoscopeData = mainViewModel.getHoroscopeLiveData();
        // The view model may give no horoscope stream, in which case observing is skipped.
        if (horoscopeData != null) {
            horoscopeData.observe(this, new Observer<ZodiacSign>() {
                @Override
                public void onChanged(ZodiacSign horoscope) {
                    if (horoscope != null) {
                        FaceLog.debug("<MainActivity> onChanged horoscope = " + horoscope.getId());
                        // The chosen sign id is shared with MartWebView through a static setter.
                        horoscopeId = horoscope.getId();
                        MartWebView.setHoroscopeId(horoscopeId);
                    }
                }
            });
        }
        mainViewModel.getLoginStateLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // State 2 triggers the dialog; while the start-up premium guide is open it is only
                // flagged, and onPremiumStartDialogClose shows it later.
                if (state == 2) {
                    if (premiumDialogShowing) {
                        pendingPremiumReopen = true;
                    } else {
                        showPremiumDialog();
                    }
                }
            }
        });

        initFragments();

        // Created here, so onStart and onStop may use it only once logFinalPage is true.
        backPressHelper = new BackPressHelper(this);
        // Users who are not premium, never were and are not lucky users get the premium guide
        // first, and the sliding guide waits until that guide closes; everyone else gets the
        // sliding guide right away if it is due.
        if (StatsHelper.isNotPremium()
                && !PaySdkManager.getInstance().isPastPremiumUser()
                && !LuckyUser.getInstance().isLuckyUser()) {
            PremiumDialogEngine.showPremiumGuide(1);
            premiumDialogShowing = true;
        } else {
            FaceLog.info("PaySdkManager", "当前用户不展示启动付费弹窗");
            showSlidingGuideIfNeeded();
        }
    }

    /**
     * Shows the rate home dialog, records it as shown for the next interaction, and sets the view
     * model logged out.
     */
    private void showPremiumDialog() {
        RateHomeDialog.showDialog(getSupportFragmentManager());
        RateDialogHelper.markRateDialogShown(RateDialogHelper.getNextDialogInteraction());
        mainViewModel.setLoggedOut();
    }

    /**
     * Opens the sliding guide only while its preference key, written by SlidingGuideActivity, is
     * unset and AccountManager allows guides; returns true when it was started.
     */
    private boolean showSlidingGuideIfNeeded() {
        if (!isFinishing() && !SharedPreferenceHelper.open("sp_app_setting").getBoolean("sp_key_has_shown_sliding_guide")
                && AccountManager.canShowGuide()) {
            startActivity(new Intent(this, SlidingGuideActivity.class));
            overridePendingTransition(R.anim.k, R.anim.l);
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStartDialogClose(LevelBean levelBean) {
        // Levels 1 and 14 mark the start-up premium guide as closed; the deferred dialog is shown
        // first, then the sliding guide if it is still due.
        if (levelBean.getLevel() == 1 || levelBean.getLevel() == 14) {
            premiumDialogShowing = false;
            if (pendingPremiumReopen) {
                showPremiumDialog();
                pendingPremiumReopen = false;
            }
            showSlidingGuideIfNeeded();
        }
    }

    /**
     * Fragments are reused if already built. A fresh start opens the face tab; a restore reopens
     * the page saved in onSaveInstanceState, or the horoscope tab when none was saved.
     */
    private void initFragments() {
        if (null == horoscopeFragment) {
            horoscopeFragment = new ForecastTabsFragment();
        }
        if (null == faceFragment) {
            faceFragment = FaceMainFragment.newInstance();
        }
        if (null == rankFragment && StatsHelper.isNeverEnabled()) {
            rankFragment = new RankTabsFragment();
        }
        if (null == premiumFragment) {
            premiumFragment = new PremiumListFragment();
        }
        if (savedState == null) {
            switchTab("tab_face");
        } else {
            currentPage = savedState.getString("last_page", "tab_horoscope");
            switchTab(currentPage);
        }
    }

    /**
     * 切换页面
     */
    public void switchTab(String tab) {
        // The status bar is styled from the requested tab before the switch decides whether that
        // tab is allowed.
        applyStatusBarForTab(tab);
        switch (tab) {
            case "tab_horoscope":
                if (checkHoroscopeUnlocked()) {
                    resetTitleStyle();
                    currentFragment = horoscopeFragment;
                    titleLayout.setTitle(R.string.no);
                    titleLayout.setRightRes(R.drawable.uc);
                    currentTab = 0;
                    break;
                } else {
                    // 未选择星座时停留在上一个分页
                    tab = currentPage;
                    // The sign picker opens with source 2; since tab now equals currentPage, no
                    // fragment change follows and the indicator is reset to the current page.
                    ZodiacSelectedActivity.start(this, 2);
                }
                break;
            case "tab_face":
                resetTitleStyle();
                currentFragment = faceFragment;
                titleLayout.setTitle(R.string.na);
                titleLayout.setRightRes(R.drawable.uc);
                // Runs while currentTab still holds the previous tab, so it checks whether the
                // user is leaving the horoscope tab.
                checkFortuneFinish();
                currentTab = 9;
                break;
            case "tab_rank":
                resetTitleStyle();
                currentFragment = rankFragment;
                titleLayout.setTitle(R.string.vl);
                currentTab = 10;
                break;
            case "tab_premium":
                currentFragment = premiumFragment;
                titleLayout.setTitle(R.string.ln);
                titleLayout.setBackgroundColor(Color.WHITE);
                titleLayout.setRightRes(R.drawable.ud);
                titleLayout.setTitleColor(ContextCompat.getColor(this, R.color.e1));
                checkFortuneFinish();
                currentTab = 11;
                break;
            default:
                // Unknown ids stop here, leaving page, fragment and indicator untouched.
                return;
        }

        // showFragment reads currentPage to hide the old fragment, so currentPage is updated only
        // after it; choosing the tab already shown only refreshes the indicator.
        if (!TextUtils.equals(tab, currentPage)) {
            showFragment(currentFragment, tab);
            currentPage = tab;
        }
        indicatorLayout.setCurrentIndicator(currentPage);
    }

    /**
     * When leaving the horoscope tab (currentTab 0) and the fortune dialog is due, records a
     * finished fortune read and refreshes login state, which feeds the login-state observer.
     */
    private void checkFortuneFinish() {
        if (currentTab == 0) {
            if (RateDialogHelper.shouldShowFortuneDialog()) {
                RateDialogHelper.onUserInteraction("read_fortune_finish");
                mainViewModel.refreshLoginState();
            }
        }
    }

    /**
     * 0xffffff has a zero alpha byte, so the title background becomes fully transparent behind the
     * white title text.
     */
    private void resetTitleStyle() {
        titleLayout.setLeftRes(R.drawable.qd);
        titleLayout.setBackgroundColor(0xffffff);
        titleLayout.setTitleColor(Color.WHITE);
    }

    /**
     * The horoscope tab counts as unlocked once the repository holds a chosen sign.
     */
    private boolean checkHoroscopeUnlocked() {
        return HoroscopeRepository.getInstance().hasChosenSign();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHoroscopeSelected(SpacerBean spacerBean) {
        // A SpacerBean signals a chosen sign; the tab switches unless it is already showing.
        if (!TextUtils.equals(currentPage, "tab_horoscope")) switchTab("tab_horoscope");
    }

    /**
     * Hides the fragment tagged with the current page, then shows the target or adds it to the
     * container under its tab id so later calls find it by tag. A null fragment does nothing.
     * commitAllowingStateLoss lets the switch run after state was saved without throwing.
     */
    private synchronized void showFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!TextUtils.isEmpty(currentPage)) {
                Fragment foregroundFragment = getSupportFragmentManager().findFragmentByTag(currentPage);
                if (foregroundFragment != null) {
                    ft.hide(foregroundFragment);
                }
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.vw, fragment, tag);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (logFinalPage) {
            // Config and login state are refreshed on each resume once views exist; the
            // login-state result drives the dialog observer.
            mainViewModel.loadConfig();
            mainViewModel.refreshLoginState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (logFinalPage) {
            titleLayout.enableRightButton();

            backPressHelper.register(finalPageListener);

            // The start extra is removed after handling, so a later onStart, such as after
            // returning from settings, does not repeat the tab jump.
            handleStartIntent(getIntent());
            getIntent().removeExtra("key_start_from");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register in onStart and gated by the same flag.
        if (logFinalPage)
            backPressHelper.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LuckyUser.getInstance().unregister();
        unregisterReceiver(localeReceiver);
    }

    @Override
    public void onBackPressed() {
        // The final page is logged before the default back handling runs, then DeviceUtils is told
        // the app is exiting.
        trackFinalPage();
        super.onBackPressed();
        DeviceUtils.onAppExit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initFragments to restore the tab after recreation.
        outState.putString("last_page", currentPage);
    }

    /**
     * Each indicator tap uploads the event the indicator supplies and then switches to the tab it
     * names.
     */
    private MainIndicatorLayout.OnIndicatorClickListener indicatorClickListener = new MainIndicatorLayout.OnIndicatorClickListener() {
        @Override
        public void onIndicatorClick(String indicatorId, String event) {
            StatisticsUploader.getInstance().newBuilder(event).upload();
            switchTab(indicatorId);
        }

    };

    /**
     * Logs the numeric tab code, for example 9 when leaving from the face tab.
     */
    private void trackFinalPage() {
        StatisticsUploader.getInstance().newBuilder("t000_app_finalpage").param(String.valueOf(currentTab)).upload();
    }

    @Override
    public void onLeftClick(View view) {
        // Sets the flag read by onDrawerOpened so the sidebar event reports a title-button
        // opening.
        isHoroscopeUnlocked = true;
        StatisticsUploader.getInstance().newBuilder("c000_drawer").upload();
    }

    @Override
    public void onRightClick(View view) {
        if (currentTab == 10) {
            RankRuleActivity.start(this);
            StatisticsUploader.getInstance()
                    .newBuilder("c000_rank_info")
                    .upload();
        }

        SettingActivity.start(this);
        StatisticsUploader.getInstance()
                .newBuilder("c000_setting")
                .upload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePage(TextBean textBean) {
        // The TextBean text is used as a tab id; ids switchTab does not know are ignored there.
        switchTab(textBean.getText());
    }

    /**
     * With no thread mode, EventBus calls this on the posting thread, which need not be the main
     * thread.
     */
    @Subscribe
    public void onLoginInvalid(ProfileClearedEvent event) {
        login();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFaceGuideDialog(NameBean faceGuideDialog) {
        // A name of "-1" means no guide card; any other name becomes the card's entry.
        if (!"-1".equals(faceGuideDialog.getName())) {
            showFaceGuideDialog(faceGuideDialog.getName());
        }
    }

    private void showFaceGuideDialog(String entry) {
        // Shown only while the card's preference flag is unset and AccountManager allows guides;
        // the entry string goes to the card as a fragment argument.
        if (!SharedPreferenceHelper.open("sp_app_setting").getBoolean("key_main_guide_card_show")
                && AccountManager.canShowGuide()) {
            GuideCardDialogFragment guideCardDialogFragment = new GuideCardDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("entry", entry);
            guideCardDialogFragment.setArguments(bundle);
            if (!guideCardDialogFragment.isVisible()) {
                //commitAllowingStateLoss 加强容错性
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(guideCardDialogFragment, "face_guide_dialog_tag")
                        .show(guideCardDialogFragment)
                        .commitAllowingStateLoss();
            }
        }
    }
}
