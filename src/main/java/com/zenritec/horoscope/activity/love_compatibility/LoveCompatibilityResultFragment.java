/*
 * Shows a compatibility result as a card list. The info card comes first, with its headline taken
 * from the result's content text. Guide cards and a face header follow, but only when purchase 8
 * is held, and a PaywallOverlay is placed over the view for 8. A payment event appends those extra
 * cards. The face action buttons go through the hosting LoveCompResultActivity: each sets
 * returnTab and tries the full-screen ad before opening MainActivity or finishing. It also notes
 * whether the list was scrolled to the end, for a rating prompt when the screen exits.
 */
package com.zenritec.horoscope.activity.love_compatibility;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.PaywallOverlay;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.entity.model.horoscope.LoveCompatibilityResult;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.widget.CustomRecyclerView;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoveCompatibilityResultFragment extends TimedFragment implements FaceActionsHolder.OnFaceActionListener {

    private LoveCompatibilityAdapter resultAdapter;
    private PaywallOverlay presenter;
    private CompatibilityInfoCard compatInfo;
    private LoveCompatibilityResult compatResult;
    private View rootView;
    private boolean scrolledToEnd;

    public LoveCompatibilityResultFragment() {
        // The adapter belongs to the fragment instance rather than to the view, so it outlives a
        // view recreation.
        resultAdapter = new LoveCompatibilityAdapter();
    }

    /**
     * Both values go into the arguments bundle, so a fragment the system recreates can read them
     * again in onCreate.
     */
    public static LoveCompatibilityResultFragment newInstance(LoveCompatibilityResult compatResult,
            CompatibilityInfoCard compatInfo) {
        LoveCompatibilityResultFragment fragment = new LoveCompatibilityResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("args_compat_result", compatResult);
        bundle.putParcelable("args_compat_info", compatInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compatResult = getArguments().getParcelable("args_compat_result");
        compatInfo = getArguments().getParcelable("args_compat_info");
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so onPaySucceed receives payment events while
        // the fragment exists.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.cz, container, false);

        CustomRecyclerView resultList = rootView.findViewById(R.id.ga);
        resultList.setAdapter(resultAdapter);
        setScrollListener(resultList);

        // Set before bindHeader fills the list, so the face action holder receives this listener
        // when it is created.
        resultAdapter.setListener(this);

        bindHeader();

        // The parameter is "1" when purchase 8 is not held and "2" when it is.
        StatisticsUploader.getInstance()
                .newBuilder("f000_lovecompatibility_result")
                .setParam(!SubscriptionManager.isPurchased(8) ? "1" : "2")
                .upload();
        return rootView;
    }

    /**
     * Called by the activity's back path and by both action clicks; it does nothing before
     * populateCards has created the presenter.
     */
    public void releasePresenter() {
        if (presenter != null) {
            presenter.unregisterEvents();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // The rating hook fires only if the user reached the end of the list and the activity
            // is actually finishing, not merely paused.
            if (scrolledToEnd && getActivity().isFinishing()) {
                RateDialogHelper.onUserInteraction("exit_love_compat_report");
            }
        }
    }

    private void bindHeader() {
        assert getActivity() != null;

        // The result's content text is shown as the card's headline.
        compatInfo.setHeadline(compatResult.getContentText());

        populateCards();
    }

    private void setScrollListener(CustomRecyclerView resultList) {
        resultList.setOnScrollToEndListener(new CustomRecyclerView.OnScrollToEndListener() {
            @Override public void onScrollToEnd() {
                scrolledToEnd = true;
            }
        });
    }

    /**
     * Only the info card is shown without purchase 8; with it, the guide cards and the face header
     * are appended after the info card.
     */
    private void populateCards() {
        List<BaseCard> items = new ArrayList<>();
        // The card is tagged with category 12 before it is placed first in the list.
        compatInfo.setCategory(12);
        items.add(compatInfo);

        if (SubscriptionManager.isPurchased(8)) {
            items.addAll(RecommendCards.buildGuideCards("7"));
            items.add(new FaceHeaderItem());
        }

        resultAdapter.setItems(items);

        // The paywall overlay for 8 is attached over the root view after the list is filled.
        presenter = new PaywallOverlay();
        presenter.showOverlay(rootView, getContext(), 8);
    }

    @Subscribe public void onPaySucceed(TitleSubtitleHolder payEvent) {
        // The new cards are appended after the existing items, and the list is set again so the
        // adapter shows them.
        List<BaseCard> items = resultAdapter.getItems();
        items.addAll(RecommendCards.buildGuideCards("7"));
        items.add(new FaceHeaderItem());
        resultAdapter.setItems(items);
    }

    @Override
    public void onPrimaryClick() {
        if (getActivity() != null) {
            ((LoveCompResultActivity)getActivity()).returnTab = 1;
            if (!((LoveCompResultActivity)getActivity()).showAdIfReady()) {
                MainActivity.start(getContext(), 3);
            }
        }
        releasePresenter();
    }

    @Override
    public void onSecondaryClick() {
        if (getActivity() != null) {
            ((LoveCompResultActivity)getActivity()).returnTab = 2;
            if (!((LoveCompResultActivity)getActivity()).showAdIfReady()) {
                getActivity().finish();
            }
        }
        releasePresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
