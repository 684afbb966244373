/*
 * Shows the quiz subjects as tabs over a swipeable pager. onCreate binds the title, pager, tab
 * strip and loading views, then calls loadSubjects. loadSubjects asks the activity-scoped
 * QuizSubjectViewModel to load and observes its subject list. A non-empty list hides the loading
 * view, builds a fragment and title for each qualifying subject, and wires the adapter, tab strip
 * and pager together.
 */
package com.zenritec.horoscope.activity.quiz;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.viewmodel.QuizSubjectViewModel;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.LoadingView;
import com.zenritec.horoscope.widget.TabLayout;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class QuizActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LoadingView loadingView;

    /**
     * Only the left click is overridden, and it routes to onBackPressed, so the title's back arrow
     * behaves like the system back key.
     */
    private TitleLayout.TitleClickListener titleClickListener = new TitleLayout.TitleClickAdapter() {

        @Override
        public void onLeftClick(View v) {
            onBackPressed();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        StatusBarUtils.setupStatusBar(this);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(titleClickListener);

        viewPager = (ViewPager) findViewById(R.id.hx);
        tabLayout = (TabLayout) findViewById(R.id.hy);
        loadingView = (LoadingView) findViewById(R.id.hz);

        loadSubjects();
    }

    private void loadSubjects() {
        // Both lists are created outside the observer and filled inside it. They stay
        // index-aligned, so tab i shows titles.get(i) over fragments.get(i).
        final List<QuizSubjectFragment> fragments = new ArrayList<>(8);
        final List<String> titles = new ArrayList<>(8);

        QuizSubjectViewModel model = ViewModelProviders.of(this).get(QuizSubjectViewModel.class);
        model.loadSubjects();
        model.getSubjects().observe(this, new Observer<List<QuizSubjectBean>>() {

            @Override
            public void onChanged(List<QuizSubjectBean> subjects) {
                // A null or empty emission leaves the loading view showing and the pager without
                // an adapter.
                if (subjects == null || subjects.isEmpty()) {
                    return;
                }

                loadingView.setVisibilityState(false);

                // Only subjects that contain topics get a tab
                for (QuizSubjectBean subject : subjects) {
                    if (subject.getTopics() != null && subject.getTopics().size() > 0) {
                        titles.add(subject.getName());
                        fragments.add(QuizSubjectFragment.newInstance(subject.getSubjectId(), subject.getName()));
                    }
                }

                SubjectPagerAdapter adapter = new SubjectPagerAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(adapter);

                // The offscreen limit equals the subject count, so with 5 subjects up to 5 pages
                // on each side of the current one stay alive while swiping.
                viewPager.setOffscreenPageLimit(subjects.size());
                tabLayout.setTabs(titles);
                tabLayout.setupWithViewPager(viewPager);
            }

        });
    }

    /**
     * Pages come from a fixed fragment list. FragmentPagerAdapter keeps created fragments in the
     * manager, so getItem is only called the first time a position is needed.
     */
    static class SubjectPagerAdapter extends FragmentPagerAdapter {

        private List<QuizSubjectFragment> fragments;

        SubjectPagerAdapter(FragmentManager fragmentManager, List<QuizSubjectFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

    }

}
