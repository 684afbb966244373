/*
 * Builds the list of premium feature items through an Rx pipeline and publishes it through
 * premiumItems. loadPremiumItems wraps buildPremiumItems in an Observable and passes it through
 * the RxUtils IO/main transformer. It then posts the result with setValue, which is only valid on
 * the main thread. Which items appear depends on account and lucky-user checks read at build time.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.entity.model.horoscope.PremiumItem;
import com.zenritec.horoscope.utils.RxUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PremiumViewModel extends AndroidViewModel {
    private MutableLiveData<List<PremiumItem>> premiumItems = new MutableLiveData<>();

    public PremiumViewModel(Application application) {
        super(application);
    }

    public void loadPremiumItems() {
        Observable.create(new Observable.OnSubscribe<List<PremiumItem>>() {
            @Override
            public void call(Subscriber<? super List<PremiumItem>> subscriber) {
                // Emits once per subscription, so each call to loadPremiumItems rebuilds the list
                // and replaces the published value.
                subscriber.onNext(buildPremiumItems());
            }
        }).compose(RxUtils.getIoMainTransformer()).subscribe(new RxUtils.SimpleSubscriber<List<PremiumItem>>() {
            @Override
            public void onNext(List<PremiumItem> premiumItems1) {
                premiumItems.setValue(premiumItems1);
            }
        });
    }

    private List<PremiumItem> buildPremiumItems() {
        List<PremiumItem> items = new ArrayList<>();

        // Four items appear only when premium is enabled and the user is not a lucky user. The
        // next two are always added, and the last depends on a separate config check, so the list
        // holds between two and seven items. For example, premium disabled and a user who is not
        // lucky by config gives three items.
        if (AccountManager.isPremiumEnabled() && !LuckyUser.getInstance().isLuckyUser()) {
            items.add(new PremiumItem(R.drawable.t9, R.string.dv, R.string.uk, 15));
            items.add(new PremiumItem(R.drawable.t_, R.string.jt, R.string.rn, 8));
            items.add(new PremiumItem(R.drawable.tk, R.string.q7, R.string.to, 18));
            items.add(new PremiumItem(R.drawable.td, R.string.h0, R.string.si, 9));
        }

        items.add(new PremiumItem(R.drawable.tb, R.string.jy, R.string.rs, 11));

        items.add(new PremiumItem(R.drawable.th, R.string.a0q, R.string.vc, 16));

        if (!(LuckyUser.getInstance().isLuckyUserWithConfig())) {
            items.add(new PremiumItem(R.drawable.tj, R.string.tn, R.string.tm, 12));
        }

        return items;
    }

    public LiveData<List<PremiumItem>> getPremiumItems() {
        return premiumItems;
    }
}
