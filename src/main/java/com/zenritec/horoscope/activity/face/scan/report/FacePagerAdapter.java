/*
 * Supplies a two-page pager built from one PalmReading. One page is a PalmReportFragment and the
 * other a PalmResultReportFragment, and the reversed flag decides whether the PalmReportFragment
 * comes first or last.
 */
package com.zenritec.horoscope.activity.face.scan.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenritec.horoscope.activity.face.scan.report.fragment.PalmReportFragment;
import com.zenritec.horoscope.activity.face.scan.report.fragment.PalmResultReportFragment;
import com.zenritec.horoscope.entity.model.horoscope.PalmReading;

public class FacePagerAdapter extends FragmentPagerAdapter {
    private PalmReading faceInfo;
    private boolean reversed;

    public FacePagerAdapter(FragmentManager fm, PalmReading palmInfo, boolean reversed) {
        super(fm);

        faceInfo = palmInfo;
        this.reversed = reversed;
    }

    @Override
    public Fragment getItem(int position) {
        // With reversed, the last position (1) gets the PalmReportFragment; otherwise position 0
        // does, and the other position gets the result fragment.
        if ((reversed && position == getCount() + 0 - 1) || (!reversed && position == 0)) {
            return PalmReportFragment.newInstance(faceInfo);
        }
        return PalmResultReportFragment.newInstance(faceInfo);
    }

    @Override
    public long getItemId(int position) {
        // Reversed ids mirror positions (position 0 gives id 1), so the PalmReportFragment has id
        // 0 in both orders and FragmentPagerAdapter's id-based tag lookup finds the same fragment
        // again.
        if (reversed) {
            return getCount() - position - 1;
        }
        return position;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
