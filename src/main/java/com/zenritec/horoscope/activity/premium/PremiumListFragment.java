/*
 * Timed page listing premium items from an activity-scoped PremiumViewModel. onCreateView builds a
 * PremiumFeatureBase for entrance 10, wires the RecyclerView and its observer, and asks the view
 * model to load. Each emitted list is wrapped between a HoroscopeCategory57 card and a
 * HoroscopeCategory58 card before it reaches the adapter. EventBus events either reload the items
 * or just redraw the adapter.
 */
package com.zenritec.horoscope.activity.premium;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.instruct.PageFactory;
import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.engine.viewmodel.PremiumViewModel;
import com.zenritec.horoscope.entity.ad.AppOpenEvent;
import com.zenritec.horoscope.entity.ad.SeparatorBean;
import com.zenritec.horoscope.entity.ad.SkuPriceEvent;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeCategory57;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeCategory58;
import com.zenritec.horoscope.entity.model.horoscope.PremiumItem;
import com.zenritec.horoscope.utils.FaceLog;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PremiumListFragment extends TimedFragment {
    private PremiumFeatureBase premiumLogic;
    private RecyclerView recyclerView;
    private List<BaseCard> items;
    private PremiumListAdapter adapter;
    private PremiumViewModel viewModel;
    private boolean lastVipState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d5, container, false);

        premiumLogic = PageFactory.getInstance().createPage(10, ((AppCompatActivity) getActivity()));
        initViews(view);
        refreshData();

        if (LuckyUser.getInstance().isWaitingForLuckyUser()) {
            FaceLog.info("LuckyUser", "配置还在加载时，再次打开付费页面，直接设为非幸运用户");
        }

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reruns the logic's show hook, after the super call has handled
        // TimedFragment's timing.
        if (!hidden)
            refreshData();
    }

    private void refreshData() {
        premiumLogic.onViewShown();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.s1);
        items = new ArrayList<>();
        adapter = new PremiumListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The view model is scoped to the activity, so it and its loaded items are shared by that
        // activity's fragments and outlive this view.
        viewModel = ViewModelProviders.of(getActivity()).get(PremiumViewModel.class);
        viewModel.getPremiumItems().observe(this, new Observer<List<PremiumItem>>() {
            @Override
            public void onChanged(@Nullable List<PremiumItem> premiumItems) {
                // The list is rebuilt in place: for [a, null, b] the adapter gets four cards,
                // HoroscopeCategory57, a, b, HoroscopeCategory58, with null entries dropped.
                items.clear();

                items.add(new HoroscopeCategory57());

                for (PremiumItem item : premiumItems)
                    if (item != null)
                        items.add(item);

                items.add(new HoroscopeCategory58());

                adapter.setItems(items);
            }
        });
        // The VIP state is recorded before the first load so that onBuyChannelUpdate can tell a
        // later change from the current state.
        lastVipState = AccountManager.isVip();
        viewModel.loadPremiumItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubSuccess(TitleSubtitleHolder event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyChannelUpdate(AppOpenEvent event) {
        // Example: with false recorded, an event arriving while isVip is true reloads the items
        // and stores true; further events while it stays true do nothing.
        if (AccountManager.isVip() != lastVipState) {// 状态有变时重新加载
            lastVipState = AccountManager.isVip();
            viewModel.loadPremiumItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyUser(SeparatorBean event) {
        // A SeparatorBean always reloads, with no state check.
        viewModel.loadPremiumItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSkuDetails(SkuPriceEvent event) {
        // The null check covers events that arrive after onCreate but before onCreateView. Only
        // the nine sku types in isRelevantEntrance trigger a redraw, so 15 refreshes while 2 is
        // ignored.
        if (adapter != null && isRelevantEntrance(event.getSkuType()))
            adapter.notifyDataSetChanged();
    }

    private boolean isRelevantEntrance(int skuType) {
        return skuType == 1 || skuType == 15
                || skuType == 8 || skuType == 11
                || skuType == 9 || skuType == 10
                || skuType == 16 || skuType == 12
                || skuType == 18;
    }

}
