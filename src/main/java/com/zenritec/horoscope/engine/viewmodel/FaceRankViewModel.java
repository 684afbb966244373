/*
 * Loads the face score rank list and the user's own rank entry through FaceScanEngine and exposes
 * each result as LiveData. Each load subscribes to an engine call, parses the response body with
 * Gson and sets a status value before the matching data value, so a status observer runs before
 * the data changes. A failed request or an unparsable body sets only the status, to -1, and leaves
 * the last data value in place. The list load and the single-entry load report through separate
 * status holders, so one cannot overwrite the other's outcome.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.base.net.response.FaceHttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenritec.horoscope.engine.api.FaceScanEngine;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;
import com.zenritec.horoscope.utils.RxUtils;

import java.util.List;

/**
 * Face score ranking: pages of the rank list and the user's own entry. Each load posts its status next
 * to its data: the HTTP code, or -1 when the load failed.
 */
public class FaceRankViewModel extends ViewModel {

    /**
     * Entries per request, and also the step of the server offset, so each page moves the offset
     * on by 20.
     */
    private static final int PAGE_SIZE = 20;

    private MutableLiveData<List<FaceRankItem>> rankList = new MutableLiveData<>();
    private MutableLiveData<FaceRankItem> rankItem = new MutableLiveData<>();
    private MutableLiveData<Integer> rankStatus = new MutableLiveData<>();
    private MutableLiveData<Integer> detailStatus = new MutableLiveData<>();

    /**
     * page counts from 0; the server takes the number of entries already shown.
     */
    public void loadRank(int rankType, int page) {
        // The offset is page times PAGE_SIZE: page 0 starts at 0 and page 3 at 60, each request
        // asking for 20 entries.
        FaceScanEngine.getInstance().getRankList(rankType, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxUtils.<FaceHttpResponse>getIoMainTransformer())
                .subscribe(new RxUtils.SimpleSubscriber<FaceHttpResponse>() {
                    @Override
                    public void onNext(FaceHttpResponse response) {
                        try {
                            // The body is parsed whatever HTTP code came with it; malformed JSON
                            // throws JsonSyntaxException, a JsonParseException, which the catch
                            // turns into status -1 without touching rankList.
                            List<FaceRankItem> items = new Gson().fromJson(response.getBody(),
                                    new TypeToken<List<FaceRankItem>>() {
                                    }.getType());
                            // LiveData.setValue only works on the main thread, so these callbacks
                            // depend on the transformer delivering there; status is set first, so
                            // its observers run while the list still holds the old value.
                            rankStatus.setValue(response.getCode());
                            rankList.setValue(items);
                        } catch (JsonParseException e) {
                            rankStatus.setValue(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the base subscriber's error handling, then posts -1, which no HTTP
                        // code uses, so observers can tell a failed request from a server answer.
                        super.onError(e);
                        rankStatus.setValue(-1);
                    }
                });
    }

    /**
     * A user without a ranked entry gets null.
     */
    public void loadRankItem(int rankType) {
        FaceScanEngine.getInstance().getUserRank(rankType)
                .compose(RxUtils.<FaceHttpResponse>getIoMainTransformer())
                .subscribe(new RxUtils.SimpleSubscriber<FaceHttpResponse>() {
                    @Override
                    public void onNext(FaceHttpResponse response) {
                        try {
                            // Parsed as a single object, not a list; as in loadRank the code is
                            // posted as received, and a parse failure leaves rankItem at its
                            // previous value.
                            FaceRankItem item = new Gson().fromJson(response.getBody(), FaceRankItem.class);
                            detailStatus.setValue(response.getCode());
                            rankItem.setValue(item);
                        } catch (JsonParseException e) {
                            detailStatus.setValue(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        detailStatus.setValue(-1);
                    }
                });
    }

    public LiveData<List<FaceRankItem>> getRankList() {
        return rankList;
    }

    public LiveData<FaceRankItem> getRankItem() {
        return rankItem;
    }

    public LiveData<Integer> getRankStatus() {
        return rankStatus;
    }

    public LiveData<Integer> getDetailStatus() {
        return detailStatus;
    }
}
