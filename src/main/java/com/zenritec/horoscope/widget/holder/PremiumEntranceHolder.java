/*
 * A list row with no per-item content: initView configures its policy flow layout once with
 * premium entrance "1".
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.widget.PolicyFlowLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PremiumEntranceHolder extends BaseHolder {

    public PremiumEntranceHolder(ViewGroup parent) {
        super(parent, R.layout.dz);
    }

    @Override
    public void initView(View itemView) {
        PolicyFlowLayout disclaimer = (PolicyFlowLayout) itemView.findViewById(R.id.ps);
        disclaimer.setPremiumEntrance("1");
    }

    /**
     * Nothing depends on the bound object, so rebinding leaves the row exactly as initView set it.
     */
    @Override
    public void bindData(Object obj, int position) {

    }
}
