/*
 * Supplies a two-page pager for a face report. One page is a PersonalityReportFragment and the
 * other a FaceFutureReportFragment, both built from the same ScanInfo, future result and card
 * list. The reversed flag decides whether the personality page comes first or last.
 */
package com.zenritec.horoscope.activity.face.scan.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenritec.horoscope.activity.face.scan.report.fragment.FaceFutureReportFragment;
import com.zenritec.horoscope.activity.face.scan.report.fragment.PersonalityReportFragment;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.FacePerFutureResult;

import java.util.List;

public class FaceReportPagerAdapter extends FragmentPagerAdapter {

    private FacePerFutureResult futureResult;
    private ScanInfo scanInfo;
    /**
     * The same list reference is passed to both fragments' newInstance calls.
     */
    private List<BaseCard> items;
    private boolean reversed;

    public FaceReportPagerAdapter(FragmentManager fm, ScanInfo scanInfo, FacePerFutureResult futureResult,
                                  List<BaseCard> items, boolean reversed) {
        super(fm);

        this.scanInfo = scanInfo;
        this.futureResult = futureResult;
        this.items = items;
        this.reversed = reversed;
    }

    @Override
    public Fragment getItem(int position) {
        // With reversed, position 1 gets the personality page; otherwise position 0 does.
        if ((reversed && position == getCount() + 0 - 1) || (!reversed && position == 0)) {
            return PersonalityReportFragment.newInstance(scanInfo, futureResult, items);
        }
        return FaceFutureReportFragment.newInstance(scanInfo, futureResult, items);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the fragment, not the slot: the personality page is id 0 and the future page
        // id 1 in either order, so FragmentPagerAdapter reuses the right fragment.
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
