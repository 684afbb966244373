/*
 * Shows a forecast detail list in a RecyclerView that holds an article card from a
 * ForecastViewModel and a feed ad card. The article arrives through LiveData and is inserted at
 * the top. The ad is preloaded at position 4104 and arrives as an EventBus AdLoadedEvent, after
 * which it is appended at the bottom. Ad click and close events for that same position report
 * statistics, and a close also removes the ad card. The EventBus registration spans onCreate to
 * onDestroy.
 */
package com.zenritec.horoscope.activity.forecast;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.ForecastViewModel;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.model.Resource;
import com.zenritec.horoscope.entity.model.horoscope.AdCard;
import com.zenritec.horoscope.entity.model.horoscope.ArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.BaseForecast;
import com.zenritec.horoscope.utils.AdUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForecastDetailActivity extends BaseActivity {

    private ForecastCardAdapter adapter;
    private AdModuleInfoBean adInfo;

    /**
     * Sends the title bar's left button through onBackPressed, so it behaves the same as the
     * system back key.
     */
    private TitleLayout.TitleClickListener titleClickListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bo));

        initViews();

        loadForecastData();

        // Registration comes before requestAd so that this activity is already a subscriber when
        // the AdLoadedEvent for the preload is posted. Without it, the ad card would never be
        // added.
        EventBus.getDefault().register(this);
        requestAd();

        // 统计
        StatisticsUploader.getInstance().newBuilder("f000_overall_detail").upload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(titleClickListener);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.h5);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ForecastCardAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void loadForecastData() {
        // Starts the list empty so that the article insert at index 0 and the ad append at the end
        // both work, whichever of them arrives first.
        adapter.setItems(new ArrayList<>(1));

        // The factory passes the application and the value 1 to the ViewModel. ViewModelProviders
        // keeps the instance tied to this activity.
        ForecastViewModel viewModel = ViewModelProviders.of(this,
                new ForecastViewModel.ForecastViewModelFactory(getApplication(), 1)
        ).get(ForecastViewModel.class);

        viewModel.getForecastData().observe(this, new Observer<Resource<BaseForecast>>() {
            @Override
            public void onChanged(Resource<BaseForecast> resource) {
                // A null resource or null data is ignored. From a non-empty card list, only the
                // first card is used: it is cast to ArticleCard, given index 1 and inserted at
                // position 0, so it sits above any ad card already added.
                if (resource != null && resource.data != null) {
                    List<BaseCard> list = resource.data.getCards();
                    if (list != null && !list.isEmpty()) {
                        ArticleCard card = (ArticleCard) list.get(0);
                        card.setIndex(1);
                        adapter.insertItem(card, 0);
                    }

                    if (AdUtils.isUsRegion()) {
                    }
                }
            }
        });
    }

    private void requestAd() {
        // 4104 must match the position checked in all three ad event handlers below.
        AdManager.getInstance().preloadAd(4104);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadedEvent event) {
        // EventBus hands every AdLoadedEvent to all registered subscribers, so events for other ad
        // positions are filtered out here.
        if (event.getAdPosition() == 4104) {
            FaceLog.debug("详情页信息流广告：加载成功了！！！");
            adInfo = event.getAdInfo();
            // 添加到列表最下方
            adapter.addItem(new AdCard(adInfo, 4104));
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if (event.getAdPosition() == 4104) {
            if (adInfo != null) {
                FaceLog.debug("详情页信息流广告：被点击了！！！");
                // 统计广告点击
                StatisticsUploader.reportAdClick(adInfo);
            }
        }
    }

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        if (event.getAdPosition() == 4104) {
            if (adapter != null) {
                // 移除广告
                adapter.removeItemAt(adapter.getItemCount() - 1);
                reportClose("Horoscope_article");
            }
        }
    }

    private void reportClose(String source) {
        StatisticsUploader.getInstance()
                .newBuilder("c000_close_btn")
                .addValue(source)
                .upload();
    }

}
