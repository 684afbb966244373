/*
 * Base fragment that measures how long a page stays on screen, in whole seconds, and reports it
 * through StatisticsUploader. The clock starts in onResume or when the fragment is shown again,
 * and stops in onPause or when it is hidden. onResume and onPause skip hidden fragments, so
 * hide/show and pause/resume are not counted twice. Subclasses name the page through getPageName
 * and can hook onPageStart, onVisible and onHidden.
 */
package com.zenritec.horoscope.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.FaceLog;

public class TimedFragment extends Fragment {

    protected Context context;

    protected long startTime;
    private boolean visible;

    protected void onVisible(){}
    protected void onHidden(){}

    public TimedFragment (){}

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;

        LanguageManager.applyStoredLocale(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible hint is tracked apart from timing; it only drives onVisible/onHidden and
        // isVisibleToUser.
        this.visible = isVisibleToUser;
        if(isVisibleToUser)
            onVisible();
        else
            onHidden();
    }

    public boolean isVisibleToUser(){
        return visible;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){// 对用户不可见
            // Integer division truncates: 2999 ms since startTime gives 2, and anything under 1000
            // ms gives 0, which reportStatistic drops.
            int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
            reportStatistic(getPageName(), duration);
        }else{
            startTime = System.currentTimeMillis();
            onPageStart();
        }
    }

    protected String getPageName(){
        return "";
    }

    public int getPageType(){
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            this.startTime = System.currentTimeMillis();
            onPageStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!isHidden()) {
            int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
            reportStatistic(getPageName(), duration);
        }
    }

    protected void reportStatistic(String page, int duration) {
        // With the base getPageName nothing is sent, so only subclasses that override it report
        // anything.
        if (TextUtils.isEmpty(page)
                || duration < 1) {
            return;
        }
        FaceLog.info("test_statistic", "展示统计：" + page);
        StatisticsUploader.getInstance().newBuilder(getPageName()).setDuration(String.valueOf(duration)).send();
    }

    protected void onPageStart() {

    }
}
