/*
 * Shows one ad of an ad module inside this frame and reports its show and click to the statistics
 * uploader. showAd takes the first ad object of the module's SDK result and, when FB dilution ads
 * are set, may swap an FB native ad for one of them in turn. A ready view is moved into the frame,
 * while an FB native ad is bound into an inflated layout. displayAd does nothing until showAd has
 * set a module, and reset clears the held module.
 */
package com.zenritec.horoscope.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.NativeAd;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one loaded ad of a slot. showAd puts the ad's view into this frame, displayAd makes it
 * visible and reports the show. A view ad is added as it is; an FB native ad is filled into the
 * slot's native layout, and FB ads loaded for dilution take turns with it.
 */
public class AdCustomView extends FrameLayout {

    private AdModuleInfoBean adInfo;
    private ArrayList<NativeAd> dilutionAds;
    private int dilutionIndex;
    private boolean displayed;

    public AdCustomView(Context context) {
        super(context);
    }

    public AdCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAd(AdModuleInfoBean info, int position) {
        removeAllViews();
        adInfo = info;
        // A new ad has not been shown yet, so isAdVisible stays false until displayAd runs.
        displayed = false;
        Object ad = getAdObject(info);
        if (ad instanceof NativeAd && dilutionAds != null && !dilutionAds.isEmpty()) {
            // The slot's own ad takes turn 0 and each dilution ad takes one turn after it: with
            // two dilution ads, calls give the own ad, the first, the second, then the own ad
            // again. Only an FB native ad is swapped, and only when dilution ads are set.
            int turn = dilutionIndex++ % (dilutionAds.size() + 1);
            if (turn > 0) {
                ad = dilutionAds.get(turn - 1);
            }
        }
        if (ad instanceof View) {
            View adView = (View) ad;
            // A view can have only one parent, and addView throws for a view that is still
            // attached, so an ad view attached elsewhere is detached first.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            addView(adView);
        } else if (ad instanceof NativeAd) {
            int layoutRes = AdLayoutMapper.resolveLayout(8199, position);
            // -1 means there is no layout for this position, and the native ad is then not added.
            if (layoutRes != -1) {
                addView(bindNativeAd((NativeAd) ad, layoutRes));
            }
        }
    }

    private View bindNativeAd(NativeAd nativeAd, int layoutRes) {
        View content = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        setText(content, R.id.jg, nativeAd.getAdvertiserName());
        setText(content, R.id.ji, nativeAd.getAdBodyText());
        setText(content, R.id.jj, nativeAd.getAdCallToAction());
        View icon = content.findViewById(R.id.jf);
        // Any earlier binding of the same native ad is dropped before it is registered on the new
        // content.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(content, null, icon instanceof ImageView ? (ImageView) icon : null);
        return content;
    }

    private static void setText(View content, int id, String text) {
        View view = content.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static Object getAdObject(AdModuleInfoBean info) {
        if (info == null || info.getSdkAdSourceAdInfoBean() == null) {
            return null;
        }
        List<SdkAdSourceAdWrapper> wrappers = info.getSdkAdSourceAdInfoBean().getAdViewList();
        // Only the first wrapper's ad object is used. The result is null when the module has no
        // SDK result or no wrappers.
        return wrappers != null && !wrappers.isEmpty() ? wrappers.get(0).getAdObject() : null;
    }

    public void displayAd() {
        if (adInfo == null) {
            return;
        }
        setVisibility(VISIBLE);
        displayed = true;
        StatisticsUploader.reportAdShow(adInfo);
    }

    public boolean hasAd() {
        return adInfo != null;
    }

    public boolean isAdVisible() {
        // False after showAd until displayAd runs, and whenever the frame is hidden.
        return displayed && getVisibility() == VISIBLE;
    }

    /**
     * Called when the held ad was clicked.
     */
    public void reportLoaded() {
        StatisticsUploader.reportAdClick(adInfo);
    }

    public void setFbDilutionAds(ArrayList<NativeAd> ads) {
        dilutionAds = ads;
        // The turn count restarts, so the next showAd uses the slot's own ad.
        dilutionIndex = 0;
    }

    public void reset() {
        removeAllViews();
        adInfo = null;
        displayed = false;
    }
}
