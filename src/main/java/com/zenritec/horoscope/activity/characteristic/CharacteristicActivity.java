/*
 * Shows a zodiac sign's characteristics as swipeable pages, one fragment per characteristic plus
 * one extra closing card. The activity gets a CharacteristicsViewModel scoped to itself and starts
 * loading for the id passed in the launching intent. It rebuilds the pager adapter each time the
 * loaded sign arrives, while the page fragments observe the same view model to fill in their own
 * text. Time between resume and pause is reported as a viewing duration in whole seconds.
 */
package com.zenritec.horoscope.activity.characteristic;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.CharacteristicsViewModel;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.CircleIndicator;
import com.zenritec.horoscope.widget.DepthPageTransformer;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class CharacteristicActivity extends BaseActivity {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private TitleLayout titleLayout;

    private long startTime;

    /**
     * Only the left title button is handled, and it closes the screen.
     */
    private TitleLayout.TitleClickListener titleClickListener = new TitleLayout.TitleClickAdapter() {

        @Override
        public void onLeftClick(View v) {
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bo));

        titleLayout = findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(titleClickListener);

        viewPager = findViewById(R.id.gh);
        // Keeps up to two pages on each side of the current one alive, so nearby cards are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new DepthPageTransformer());

        indicator = findViewById(R.id.gi);

        observeCharacteristics();
    }

    /**
     * The observer is registered before loadCharacteristics is called, so the result is not
     * missed. The ViewModel is scoped to this activity, which is what lets each
     * CharacteristicDetailFragment reach the same instance.
     */
    private void observeCharacteristics() {
        CharacteristicsViewModel viewModel = ViewModelProviders.of(this).get(CharacteristicsViewModel.class);
        viewModel.getCharacteristics().observe(this, new Observer<ZodiacSign>() {
            @Override
            public void onChanged(@Nullable ZodiacSign zodiacSign) {
                if (zodiacSign != null && zodiacSign.getCharacteristics() != null) {
                    // also show signs card
                    CharacteristicPagerAdapter adapter = new CharacteristicPagerAdapter(getSupportFragmentManager(), zodiacSign.getCharacteristics().size() + 1);
                    // Each new emission replaces the whole adapter. With 8 characteristics the
                    // pager gets 9 pages: indices 0 to 7 for characteristics and index 8 for the
                    // extra card. The indicator is rebound afterwards so it reads the new page
                    // count.
                    viewPager.setAdapter(adapter);
                    indicator.setViewPager(viewPager);
                }
            }
        });
        // A missing extra yields -1, which is passed to the view model unchanged.
        int horoscopeId = getIntent().getIntExtra("HOROSCOPE_ID", -1);
        viewModel.loadCharacteristics(horoscopeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing restarts on every resume, so the duration sent in onPause covers only the latest
        // visible stretch.
        startTime = System.currentTimeMillis();
        titleLayout.enableRightButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Integer division truncates, so 2,500 ms becomes 2 seconds, and any stay under one second
        // gives 0 and is not uploaded.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (seconds > 0) {
            StatisticsUploader.getInstance().newBuilder("f000_characteristic").setDuration(String.valueOf(seconds)).upload();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds all page fragments up front in the constructor, so getItem only looks them up by
     * position, and position must stay below count.
     */
    private static class CharacteristicPagerAdapter extends FragmentPagerAdapter {

        private int count;

        private List<CharacteristicDetailFragment> fragments = new ArrayList<>();

        CharacteristicPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
            for (int i = 0; i < count; i++) {
                fragments.add(CharacteristicDetailFragment.newInstance(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return count;
        }

    }
}
