/*
 * A video price page that hides the R.id.ud child inside the inherited price view; all other
 * sections and behaviour are unchanged.
 */
package com.zenritec.horoscope.activity.premium.dialog.page;

import android.content.Context;
import android.view.View;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PremiumVideoCompactPage extends PremiumVideoPricePage {
    public PremiumVideoCompactPage(PremiumFeatureBase featureBase) {
        super(featureBase);
    }

    @Override
    View createPriceView(Context context) {
        View view = super.createPriceView(context);
        view.findViewById(R.id.ud).setVisibility(View.GONE);
        return view;
    }
}
