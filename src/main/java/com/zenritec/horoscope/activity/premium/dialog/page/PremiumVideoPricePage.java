/*
 * A video page with the first close button, no header and no extra section. Its middle section has
 * R.id.uk hidden, and its price section is a PremiumChoiceView built from the feature. refresh
 * re-reads prices through that view once it exists, and the dialog type is 2.
 */
package com.zenritec.horoscope.activity.premium.dialog.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.widget.PremiumChoiceView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PremiumVideoPricePage extends PremiumVideoPage {

    public PremiumVideoPricePage(PremiumFeatureBase dialog) {
        super(dialog);
    }

    @Override
    int getCloseButtonType() {
        return 1;
    }

    /**
     * Null until createPriceView runs during bindViews, which is why refresh checks it.
     */
    private PremiumChoiceView priceView;

    @Override
    View createHeaderView(Context context) {
        return null;
    }

    @Override
    View createMiddleView(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ex, null);
        view.findViewById(R.id.uk).setVisibility(View.GONE);
        return view;
    }

    @Override
    View createPriceView(Context context) {
        priceView = new PremiumChoiceView(context, info);
        return priceView;
    }

    @Override
    View createExtraView(Context context) {
        return null;
    }

    @Override
    public void refresh() {
        if (priceView != null) {
            priceView.refresh();
        }
    }

    @Override
    public int getDialogType() {
        return 2;
    }
}
