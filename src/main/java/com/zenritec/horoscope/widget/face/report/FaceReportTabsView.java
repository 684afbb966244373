/*
 * Hosts the three-tab aged-face pager, with tabs for the original photo and two aged versions,
 * each page a FaceReportPhotoFragment. Call setupEntrance first to build the views and observers,
 * then setData to attach the pager adapter. The shared FaceMergeViewModel's progress stream locks
 * swiping and fills the tab thumbnails, and its status stream can send the pager back to its
 * previous page. Each tab selection is timestamped, and total viewing time per tab is sent to the
 * controller when the view is detached.
 */
package com.zenritec.horoscope.widget.face.report;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceMergeViewModel;
import com.zenritec.horoscope.entity.ad.IndexBean;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.utils.ThreadUtils;
import com.zenritec.horoscope.utils.ViewBlur;
import com.zenritec.horoscope.widget.NonSwipeViewPager;
import com.zenritec.horoscope.widget.face.report.aging.AgingReportPage;
import com.zenritec.horoscope.widget.face.report.aging.FaceReportPage;

import org.greenrobot.eventbus.EventBus;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class FaceReportTabsView extends ScrollView implements View.OnClickListener {
    private FaceReportPage reportController;
    private NonSwipeViewPager viewPager;
    private ImageView originalImage;
    private ImageView image50;
    private ImageView image70;

    private ViewGroup originalTab;
    private ViewGroup tab50;
    private ViewGroup tab70;
    private ViewGroup glideLayout;
    private int selectedTab = 0;

    private FacePlusShape shape;
    /**
     * Set from HoroscopeApp.isRtl() and passed on to the pager adapter.
     */
    private boolean vipFlag;

    /**
     * onPageSelected saves the old selectedPage into previousPage before updating it. The status
     * observer uses previousPage to step back.
     */
    private int selectedPage = 0;
    private int previousPage = -1;

    /**
     * Both lists grow together, with one tab index and one start time per entry, and
     * getAllShowTime reads them as pairs.
     */
    private List<Integer> tabHistory = new ArrayList<>();
    private List<Long> tabTimestamps = new ArrayList<>();
    private FaceMergeViewModel viewModel;

    public FaceReportTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vipFlag = HoroscopeApp.isRtl();
    }

    public FaceReportTabsView(Context context) {
        this(context, null);
    }

    public FaceReportTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setupEntrance(FaceReportPage extrance) {
        this.reportController = extrance;
        initViews();
        observeViewModel();
    }

    private void initViews() {
        inflate(getContext(), R.layout.c3, this);
        reportController.initView(this);
        // This logs tab 0 with the start time before any selection, so the first page's viewing
        // time counts from setup.
        recordTabShow();

        viewPager = findViewById(R.id.ly);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                previousPage = selectedPage;
                if (viewModel != null) {
                    // Both a tab click and a swipe end up in setTextSelectState, so one switch can
                    // log the same tab twice. getAllShowTime still sums those pieces into the
                    // correct total.
                    StatisticsUploader.getInstance().newBuilder("c000_age_switch").setValue(AgingReportPage.toEventIndex(index)).upload();
                }
                selectedPage = index;
                setTextSelectState(index);
                postPixelColor(index);
            }
        });
        // A limit of 3 keeps all three pages alive, so each page fragment stays attached and keeps
        // watching merge results.
        viewPager.setOffscreenPageLimit(3);
        originalImage = findViewById(R.id.m2);
        image50 = findViewById(R.id.m4);
        image70 = findViewById(R.id.m7);

        originalTab = findViewById(R.id.cl_original);
        tab50 = findViewById(R.id.cl_50);
        tab70 = findViewById(R.id.cl_70);
        originalTab.setOnClickListener(this);
        tab50.setOnClickListener(this);
        tab70.setOnClickListener(this);
        selectDefaultTab();
        startGlideAnimation();
    }

    private boolean glideOpened;

    public void startGlideAnimation() {
        glideOpened = false;

        ImageView glideImage = findViewById(R.id.m0);

        // The hint image bounces between -30% of its height and its rest position every 300 ms,
        // reversing forever.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300L);
        animation.setInterpolator(new AccelerateInterpolator());
        glideImage.startAnimation(animation);
        glideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandGlide();
            }
        });

        glideLayout = findViewById(R.id.cl_glide);
        // After 1 s the glide layout slides up by its own height unless it was already opened.
        // Tapping the image before then cancels the slide-up.
        glideLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!glideOpened) {
                    ViewCompat.animate(glideLayout).setDuration(600L).translationY(-glideLayout.getHeight()).start();
                }
            }
        }, 1000);
        // After 5 s the layout slides back down whether or not the user tapped. glideOpened makes
        // expandGlide act only the first time.
        glideLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                expandGlide();
            }
        }, 5000);
    }

    private void expandGlide() {
        if (!glideOpened) {
            glideOpened = true;
            ViewCompat.animate(glideLayout).setDuration(600L).translationY(0).start();
        }
    }

    private void selectDefaultTab() {
        setTextSelectState(0);
    }

    private void showGlideImages(Bitmap bitmap) {
        originalImage.setImageBitmap(bitmap);
        // One blurred copy of the original fills both aged tabs as a placeholder until their own
        // bitmaps arrive.
        Bitmap temp = ViewBlur.blurBitmap(bitmap, 20, 4);
        image50.setImageBitmap(temp);
        image70.setImageBitmap(temp);
    }

    private void postPixelColor(final int index) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a worker thread. getPixel(50, 50) needs a bitmap at least 51 by 51
                // pixels. The color is sent over EventBus as an IndexBean.
                Bitmap tempBitmap = FaceReportTabsView.this.viewModel.getBitmap(index);
                if (tempBitmap != null) {
                    int color = tempBitmap.getPixel(50, 50);
                    EventBus.getDefault().post(new IndexBean(color));
                }
            }
        });
    }

    private void observeViewModel() {
        // getActivity casts the context, so this view must sit in an AppCompatActivity. The
        // observers are tied to that activity's lifecycle.
        viewModel = ViewModelProviders.of(getActivity()).get(FaceMergeViewModel.class);
        viewModel.getProgressLiveData().observe(getActivity(), new Observer<FaceMergeViewModel.MergeProgress>() {
            @Override
            public void onChanged(FaceMergeViewModel.MergeProgress progress) {
                if (progress != null) {
                    // A progress with progressMax 101 locks swiping, and any other value unlocks
                    // it. onClick checks the same lock, so tab taps are also ignored during that
                    // time.
                    if (progress.progressMax == 101) {
                        viewPager.setCanSwipe(false);
                    } else {
                        viewPager.setCanSwipe(true);
                    }
                    // progressValue is used as the tab index. Tab 0 fills the original image and
                    // the blurred placeholders, and tabs 1 and 2 replace their own placeholder.
                    Bitmap tempBitmap = FaceReportTabsView.this.viewModel.getBitmap(progress.progressValue);
                    if (tempBitmap != null) {
                        postPixelColor(progress.progressValue);
                        switch (progress.progressValue) {
                            case 0:
                                showGlideImages(tempBitmap);
                                break;
                            case 1:
                                image50.setImageBitmap(tempBitmap);
                                break;
                            case 2:
                                image70.setImageBitmap(tempBitmap);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        viewModel.getStatusLiveData().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // When the posted index differs from previousPage, the pager goes back to
                // previousPage.
                if (index != null && index != previousPage) {
                    viewPager.setCurrentItem(previousPage);
                }
            }
        });

    }

    public void setData(FacePlusShape data) {
        this.shape = data;
        // Needs setupEntrance to have run, because viewPager is only assigned there.
        viewPager.setAdapter(new FaceReportPagerAdapter(getActivity().getSupportFragmentManager(), shape, vipFlag));
        setTextSelectState(0);
    }

    @Override
    public void onClick(View v) {
        if (viewPager.getCanSwipe()) {
            switch (v.getId()) {
                case R.id.cl_original:
                    setTextSelectState(0);
                    break;
                case R.id.cl_50:
                    setTextSelectState(1);
                    break;
                case R.id.cl_70:
                    setTextSelectState(2);
                    break;
                default:
                    break;
            }
        }
    }

    private void setTextSelectState(int index) {
        switch (index) {
            case 0:
                originalTab.setSelected(true);
                tab50.setSelected(false);
                tab70.setSelected(false);
                viewPager.setCurrentItem(0, true);
                break;
            case 1:
                originalTab.setSelected(false);
                tab50.setSelected(true);
                tab70.setSelected(false);
                viewPager.setCurrentItem(1, true);
                break;
            case 2:
                originalTab.setSelected(false);
                tab50.setSelected(false);
                tab70.setSelected(true);
                viewPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }
        // selectedTab is updated before recordTabShow, so the entry logged is the tab just chosen.
        selectedTab = index;
        recordTabShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reports the last selected tab and the per-tab viewing times when the view leaves the
        // window.
        reportController.onScoresReady(selectedTab, getAllShowTime());
    }

    private AppCompatActivity getActivity() {
        return ((AppCompatActivity) getContext());
    }

    private static class FaceReportPagerAdapter extends FragmentPagerAdapter {
        private FacePlusShape shape;
        private boolean vipFlag;

        public FaceReportPagerAdapter(FragmentManager fm, FacePlusShape shape, boolean vipFlag) {
            super(fm);
            this.shape = shape;
            this.vipFlag = vipFlag;
        }

        @Override
        public Fragment getItem(int position) {
            return FaceReportPhotoFragment.newInstance(position, shape);
        }

        @Override
        public long getItemId(int position) {
            // Using the position as the item id lets the fragment manager find an existing page
            // fragment instead of making a new one.
            return position;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    private void recordTabShow() {
        tabHistory.add(selectedTab);
        tabTimestamps.add(System.currentTimeMillis());
    }

    /**
     * Each entry lasts until the next entry's time, or until now for the last one, and the times
     * add up per tab. For example, entries (0 at 1000), (0 at 1200), (1 at 4000) with now at 6000
     * give tab 0 3000 ms, tab 1 2000 ms and tab 2 0 ms.
     */
    private int[] getAllShowTime() {
        int[] result = new int[3];
        int size = tabHistory.size();
        for (int i = 0; i < size; i++) {
            int index = tabHistory.get(i);
            long startTime = tabTimestamps.get(i);
            int show = (int) ((i < size - 1 ? tabTimestamps.get(i + 1) : System
						.currentTimeMillis()) - startTime);
            int last = result[index];
            result[index] = last + show;
        }
        return result;
    }
}
