/*
 * Shows one forecast page whose type, read from the "type" argument, picks the ForecastViewModel
 * that feeds it. Two LiveData streams drive ForecastListAdapter: the zodiac sign stream builds or
 * relabels the header cards through setForecast, and the forecast stream switches the list into
 * loading or pushes the loaded cards. Loaded cards are cached in the cards field and applied only
 * while the page is visible to the user; setUserVisibleHint reapplies them when the page comes
 * into view. The fragment is registered on the default EventBus from onCreate to onDestroy and
 * receives ad-loaded, ad-click and premium events there.
 */
package com.zenritec.horoscope.activity.forecast;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.ForecastViewModel;
import com.zenritec.horoscope.entity.AdSlot;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.Resource;
import com.zenritec.horoscope.entity.model.ResourceStatus;
import com.zenritec.horoscope.entity.model.horoscope.AdCard;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.BaseForecast;
import com.zenritec.horoscope.entity.model.horoscope.ForecastArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.widget.CustomRecyclerView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForecastFragment extends TimedFragment {

    /**
     * Last card list from the forecast stream; it survives loading states and null data so
     * setUserVisibleHint can reapply it later.
     */
    private List<BaseCard> cards;
    private int pageType;

    private CustomRecyclerView recyclerView;
    private ForecastListAdapter adapter;
    /**
     * Ad beans by ad position id; onAdLoadFinish stores them so onAdClick can report clicks only
     * for ads this fragment placed.
     */
    private SparseArray<AdModuleInfoBean> adBeans = new SparseArray<>();
    private com.zenritec.horoscope.engine.viewmodel.ForecastViewModel viewModel;

    public static ForecastFragment newInstance(int type) {

        ForecastFragment fragment = new ForecastFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter check skips pages whose view is not created yet; those get their cards from the
     * forecast observer once it fires.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            adapter.updateCards(cards);
        }
    }

    /**
     * Registering here and unregistering in onDestroy pairs the subscription with the fragment's
     * whole lifetime, not with its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    /**
     * Both the retry listener and the adapter must be set before observeViewModel runs, because
     * its observers call the adapter at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.ct,container,false);

        recyclerView=view.findViewById(R.id.rj);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new ForecastListAdapter(getActivity());
        adapter.setRetryListener(retryListener);
        recyclerView.setAdapter(adapter);

        assert getArguments() != null;
        // pageType has to be read before setupScrollListener and observeViewModel, since both
        // branch on it.
        pageType=getArguments().getInt("type");
        setupScrollListener();
        observeViewModel(pageType);

        return view;
    }

    /**
     * Only page type 1 marks a fortune interaction, each time the list is scrolled to its end.
     */
    private void setupScrollListener() {
        if (pageType == 1) {
            recyclerView.setOnScrollToEndListener(new CustomRecyclerView.OnScrollToEndListener() {
                @Override
                public void onScrollToEnd() {
                    RateDialogHelper.markFortuneInteraction();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Observes the ForecastViewModel
     */
    private void observeViewModel(int type) {
        // ViewModelProviders scopes the ViewModel to this fragment and the factory passes the page
        // type; while the fragment lives, a later call returns the same instance.
        assert getActivity() != null;
        viewModel = ViewModelProviders.of(this, new ForecastViewModel.ForecastViewModelFactory(getActivity().getApplication(), type)).get(ForecastViewModel.class);
        // onCreateView can run again for the same fragment, so older observers tied to this
        // fragment are removed before adding new ones, which keeps each update from being
        // delivered twice.
        viewModel.getSourceLiveData().removeObservers(this);
        viewModel.getSourceLiveData().observe(this, new Observer<ZodiacSign>() {
            @Override
            public void onChanged(ZodiacSign zodiacSign) {
                adapter.setForecast(zodiacSign, pageType);
            }
        });

        viewModel.getForecastLiveData().removeObservers(this);
        // A LOADING resource only switches the adapter into its loading state; any other status
        // caches the new cards and applies them if the page is visible.
        viewModel.getForecastLiveData().observe(this, new Observer<Resource<BaseForecast>>() {
            @Override
            public void onChanged(Resource<BaseForecast> baeForecast) {
                if (baeForecast.status == ResourceStatus.LOADING ) {
                    adapter.showLoading();
                } else {
                    // When data is null the previous cards stay cached, so updateCards either sees
                    // them again or, with nothing cached, falls back to reusing the current header
                    // card.
                    if (baeForecast.data != null) {
                        cards = baeForecast.data.getCards();
                    }
                    if (isVisibleToUser()) {
                        adapter.updateCards(cards);
                    }
                }
            }
        });
    }

    /**
     * Only page type 1 shows ads, and of the loaded positions only 4103 is kept: its cache entry
     * is cleared, its bean is kept for click reporting, and its card is inserted at row 2.
     */
    @Subscribe
    public void onAdLoadFinish(AdLoadedEvent event){
        if (pageType==1){
            int adPositionId=event.getPositionId();
            FaceLog.debug(AdSlot.getTitle(adPositionId)+"广告：加载成功了！！！");

            if (adPositionId== 4103){
                AdManager.getInstance().clearAdCache(4103);
            }

            AdCard adCard=new AdCard(event.getAdBean(),adPositionId);
            if (adPositionId==4103){
                adBeans.put(adPositionId,event.getAdBean());
                adapter.addAdCard(adCard);

            }
        }
    }

    /**
     * Handed to the adapter and from there to the article and score holders; it asks the ViewModel
     * to refresh, and the result comes back through the forecast observer.
     */
    private ForecastListAdapter.RetryListener retryListener=new ForecastListAdapter.RetryListener() {
        @Override
        public void onRetry() {

            reloadData();
        }
    };

    /**
     *Premium upgrade
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyPremiumSuccess(TitleSubtitleHolder holder){
        // Runs on the main thread because it changes cards and redraws the list; page types 1 and
        // 2 are left unchanged.
        if (SubscriptionManager.isPurchased(3)){
            if (pageType==1
                    ||pageType==2){
                return;
            }
            // The first card in cards is the same object updateCards put at row 0 of the adapter,
            // so setting its index shows up after notifyDataSetChanged.
            for (BaseCard card:cards){
                if (card instanceof  ForecastArticleCard){
                    ((ForecastArticleCard) card).setIndex(1);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Ad clicked
     */
    @Subscribe
    public void onAdClick(AdClickEvent event){
        // Every registered ForecastFragment gets the event, but only the one that stored a bean
        // for that position reports it.
        AdModuleInfoBean bean=adBeans.get(event.getPositionId());
        if (bean!=null){
            FaceLog.debug(AdSlot.getTitle(event.getPositionId())+"广告：被点击了！！！");
            StatisticsUploader.reportAdClick(bean);
        }
    }

    private void reloadData() {
        viewModel.refresh();
    }

}
