/*
 * A premium page without video. Its banner layout carries a close control, its middle section is a
 * static layout, and its price section is a PremiumChoiceView. Tapping close dismisses the dialog
 * and reports the same close statistic the video pages use. refresh updates the prices once the
 * price view exists, logging whether it did, and the dialog type is 2.
 */
package com.zenritec.horoscope.activity.premium.dialog.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.widget.PremiumChoiceView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PriceUpdatePage extends BaseDialogPage {

    public PriceUpdatePage(PremiumFeatureBase dialog) {
        super(dialog);
    }


    private PremiumChoiceView priceView;


    @Override
    View createHeaderView(Context context) {
        return null;
    }

    @Override
    View createBannerView(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.et, null);
        // The close control is routed to onClick, where R.id.sa dismisses the dialog.
        view.findViewById(R.id.sa).setOnClickListener(this);
        return view;
    }

    @Override
    View createMiddleView(Context context) {
        return LayoutInflater.from(context)
                .inflate(R.layout.ew, null);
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sa:
                dismissListener.dismiss();
                StatisticsUploader.getInstance()
                        .newBuilder("c000_premium_start_close")
                        .upload();
                break;
        }
    }

    @Override
    public void refresh() {
        // refresh can arrive before bindViews has created the price view. In that case it only
        // logs and updates nothing.
        if (priceView != null) {
            priceView.refresh();
            FaceLog.info("PaySdkManager", "更新价格");
        } else {
            FaceLog.info("PaySdkManager", "view 为空");
        }
    }

    @Override
    public int getDialogType() {
        return 2;
    }
}
