/*
 * A tab indicator that binds its icon and label views after inflation, sends clicks on them to one
 * listener as a tab key plus an event id, and restyles the tabs when told which tab is current.
 * Whether the face tab, premium frame, discover view and red dot appear is decided at inflation
 * from StatsHelper, AccountManager and RedDotManager. Afterwards EventBus events, delivered on the
 * main thread, update the red dot and discover view. The view registers on attach and unregisters
 * on detach, so it only receives events between those calls.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.reddot.RedDotManager;
import com.zenritec.horoscope.engine.stats.StatsHelper;
import com.zenritec.horoscope.entity.ad.AppOpenEvent;
import com.zenritec.horoscope.entity.ad.PairBean;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainIndicatorLayout extends LinearLayout {

    private ViewGroup faceTabContainer;
    private ImageView horoscopeIcon;
    private ImageView faceIcon;
    private ImageView rankIcon;
    private TextView horoscopeText;
    private TextView faceText;
    private TextView rankText;
    private View discoverView;
    private View redDotView;

    private FrameLayout premiumFrame;

    private ViewGroup premiumTab;
    private TextView premiumText;

    public MainIndicatorLayout(Context context) {
        super(context);
    }

    public MainIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        faceTabContainer = (ViewGroup) findViewById(R.id.v0);
        horoscopeIcon = (ImageView) findViewById(R.id.v5);
        faceIcon = (ImageView) findViewById(R.id.v2);
        rankIcon = (ImageView) findViewById(R.id.v8);
        horoscopeText = (TextView) findViewById(R.id.v6);
        faceText = (TextView) findViewById(R.id.v3);
        rankText = (TextView) findViewById(R.id.v9);
        // Set Click Listener
        horoscopeIcon.setOnClickListener(tabClickListener);
        faceIcon.setOnClickListener(tabClickListener);
        rankIcon.setOnClickListener(tabClickListener);
        horoscopeText.setOnClickListener(tabClickListener);
        faceText.setOnClickListener(tabClickListener);
        rankText.setOnClickListener(tabClickListener);

        redDotView = findViewById(R.id.v4);

        premiumFrame = (FrameLayout)findViewById(R.id.v7);
        premiumTab = (ViewGroup)findViewById(R.id.va);
        premiumTab.setOnClickListener(tabClickListener);
        premiumText = (TextView)findViewById(R.id.vc);

        discoverView = findViewById(R.id.vd);

        // The premium frame and discover view are set once here; later only the discover view and
        // red dot change, through events.
        premiumFrame.setVisibility(StatsHelper.isNeverEnabled() ? VISIBLE : GONE);
        discoverView.setVisibility(StatsHelper.isNotPremium() ? VISIBLE : GONE);

        updateFeatureVisibility();
    }

    /**
     * The red dot is only ever made visible here, never hidden, so it keeps the layout's own
     * visibility unless both checks pass.
     */
    private void updateFeatureVisibility() {
        faceTabContainer.setVisibility(StatsHelper.canUseFeature() ? VISIBLE : GONE);
        boolean isVip = AccountManager.isVip();
        if(isVip && RedDotManager.getInstance().shouldShowRedDot(8194)) {
            redDotView.setVisibility(View.VISIBLE);
        }
    }

    public void setCurrentIndicator(String indicator) {
        // The premium tab is reset to unselected with the normal colour first, so it stays
        // highlighted only when the premium case sets it again.
        premiumTab.setSelected(false);
        premiumText.setTextColor(getResources().getColor(R.color.fg));
        // An unknown key changes nothing beyond the premium reset above; tab_premium passes all
        // false, so every other tab shows its unselected icon and colour.
        switch (indicator) {
            case "tab_horoscope":
                updateTabStates(true, false, false, false);
                break;
            case "tab_face":
                updateTabStates(false, true, false, false);
                break;
            case "tab_rank":
                updateTabStates(false, false, true, false);
                break;

            case "tab_discover":
                updateTabStates(false, false, false, true);
                break;
            case "tab_premium":
                updateTabStates(false, false, false, false);
                premiumTab.setSelected(true);
                premiumText.setTextColor(getResources().getColor(R.color.ff));
                break;

        }
    }

    private void updateTabStates(boolean horoscopeTab, boolean faceTab, boolean rankTab, boolean discover) {
        // Each flag picks the selected or the unselected icon and text colour for its tab; the
        // face and rank tabs below follow the same pattern.
        if (horoscopeTab) {
            horoscopeIcon.setImageResource(R.drawable.rg);
            horoscopeText.setTextColor(getResources().getColor(R.color.ff));
        } else {
            horoscopeIcon.setImageResource(R.drawable.rh);
            horoscopeText.setTextColor(getResources().getColor(R.color.fg));
        }
        if (faceTab) {
            faceIcon.setImageResource(R.drawable.sv);
            faceText.setTextColor(getResources().getColor(R.color.ff));
        } else {
            faceIcon.setImageResource(R.drawable.sx);
            faceText.setTextColor(getResources().getColor(R.color.fg));
        }
        if (rankTab) {
            rankIcon.setImageResource(R.drawable.to);
            rankText.setTextColor(getResources().getColor(R.color.ff));
        } else {
            rankIcon.setImageResource(R.drawable.tp);
            rankText.setTextColor(getResources().getColor(R.color.fg));
        }

    }

    public int getFaceTabIndex() {
        // Searches direct children only; when none has the face tab id the result is 0, the same
        // value as when it is the first child.
        int faceTabId = R.id.v0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == faceTabId) {
                return i;
            }
        }
        return 0;
    }

    public int getTabCount() {
        int visibleCount = 0;
        // GONE and INVISIBLE children are not counted, so the result changes as visibility is
        // toggled.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                visibleCount++;
            }
        }
        return visibleCount;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so the bus does not
        // keep a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotStateChange(PairBean pairBean) {
        // Only events whose count RedDotManager matches against 8194 refresh the dot; it shows for
        // a VIP user when the manager still wants it shown and otherwise becomes INVISIBLE,
        // keeping its space.
        if(RedDotManager.getInstance().isRedDotMatch(8194, pairBean.getCount())) {
            boolean showRedDot = AccountManager.isVip() && RedDotManager.getInstance().shouldShowRedDot(8194);
            redDotView.setVisibility(showRedDot ? VISIBLE : View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyChannelUpdate(AppOpenEvent event) {
        // The same VIP and red-dot check as above, but applied on every such event without the
        // count match.
        boolean isVip = AccountManager.isVip();
        if(isVip) {
            boolean showRedDot = RedDotManager.getInstance().shouldShowRedDot(8194);
            redDotView.setVisibility(showRedDot ? VISIBLE : View.INVISIBLE);
        } else {
            redDotView.setVisibility(View.INVISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubSuccess(TitleSubtitleHolder validEvent) {
        // INVISIBLE rather than GONE, so the space it took stays in the layout.
        discoverView.setVisibility(View.INVISIBLE);
    }

    private OnIndicatorClickListener listener;

    /**
     * Clicks are dropped while no listener is set; each id pair maps to a tab key that
     * setCurrentIndicator accepts, plus an event id, and ids not listed produce no callback.
     */
    private View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.v2:
                    case R.id.v3:
                        listener.onIndicatorClick("tab_face", "c000_palm");
                        break;
                    case R.id.v5:
                    case R.id.v6:
                        listener.onIndicatorClick("tab_horoscope", "c000_horoscope");
                        break;
                    case R.id.v8:
                    case R.id.v9:
                        listener.onIndicatorClick("tab_rank", "c000_rank_tab");
                        break;
                    case R.id.va:
                        listener.onIndicatorClick("tab_premium", "c000_feature_tab");
                        break;
                }
            }
        }
    };

    public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
        // Passing null stops click callbacks, since the click listener checks for it.
        this.listener = listener;
    }

    public interface OnIndicatorClickListener {
        void onIndicatorClick(String type, String eventId);
    }

}
