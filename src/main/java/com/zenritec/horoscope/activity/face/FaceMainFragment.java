/*
 * Shows the face section's home list, keeps it in step with the user's premium state and a single
 * ad card at the bottom, and sends taps to the scan and reading screens. onCreateView builds the
 * card list with buildItems, which also stores the premium flag that onBuyChannelUpdate later
 * compares against before rebuilding. The ad requested in onCreate comes back as an AdLoadedEvent,
 * which appends an AdCard and keeps its info in adInfo. The close, payment and separator events
 * all go through removeAdItem, which takes that card off the end again. Statistics are uploaded on
 * creation, on some taps and when the list is scrolled to its end.
 */
package com.zenritec.horoscope.activity.face;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.face.read.FaceReadActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceScanLauncher;
import com.zenritec.horoscope.activity.palm.scan.ScanPhotoActivity;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.reddot.RedDotManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.AppOpenEvent;
import com.zenritec.horoscope.entity.ad.SeparatorBean;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.AdCard;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.CountCard;
import com.zenritec.horoscope.entity.model.horoscope.FlaggedPairCard;
import com.zenritec.horoscope.entity.model.horoscope.PairCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceMainFragment extends TimedFragment {

    private RecyclerView recyclerView;

    private FaceMainAdapter adapter;

    /**
     * Premium state as of the last buildItems call, compared with the live value to detect a
     * change.
     */
    private boolean premium;

    /**
     * Info of the ad card currently at the end of the list, or null when there is none;
     * removeAdItem uses it as its guard and onAdClicked reports it.
     */
    private AdModuleInfoBean adInfo;

    public static FaceMainFragment newInstance() {
        FaceMainFragment fragment = new FaceMainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cm, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.qm);
        adapter = new FaceMainAdapter();
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged on a tapped card redraws it in place without a
        // change animation.
        recyclerView.setItemAnimator(null);
        adapter.setItems(buildItems());
        // Taps reach itemClickListener with the adapter position of the tapped row.
        new ItemClickHelper(recyclerView, adapter).setOnItemClickListener(itemClickListener);

        addScrollListener();
        StatisticsUploader.getInstance().newBuilder("f000_facemain_face").upload();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are delivered for the
        // fragment's whole created lifetime, not only while it is on screen.
        EventBus.getDefault().register(this);
        // Requests the ad for position 4108; its arrival is handled by onAdFinished.
        AdManager.getInstance().preloadAd(4108);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyChannelUpdate(AppOpenEvent holder) {
        // Rebuilds only when premium status differs from the stored value. For example, a free
        // user who becomes premium goes from the 6-card layout to the 10-card one.
        if (AccountManager.isPremiumUser() != premium) {
            adapter.setItems(buildItems());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdFinished(AdLoadedEvent adFinishEvent) {
        if (adFinishEvent.getPosition() == 4108) {
            // An ad card is appended only while isPurchased(12) is false.
            if (!SubscriptionManager.isPurchased(12)) {
                adInfo = adFinishEvent.getAdInfo();
                AdCard adCard = new AdCard(adInfo, adFinishEvent.getPosition());
                // The card goes to the end of the list, which is the only place removeAdItem looks
                // for it.
                adapter.addItem(adCard);
                // The cached ad for this position is cleared once it has been handed to the card.
                AdManager.getInstance().clearAdCache(adFinishEvent.getPosition());

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayed(TitleSubtitleHolder holder) {
        removeAdItem();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAd(AdCloseEvent adCloseHolder) {
        removeAdItem();
    }

    /**
     * Removes the ad card only when adInfo is set and the last item is an AdCard, then clears
     * adInfo so that repeated close or payment events do nothing. synchronized serialises calls on
     * this fragment instance.
     */
    private synchronized void removeAdItem() {
        if (adInfo != null) {
            if (adapter.getItems().get(adapter.getItems().size() - 1) instanceof AdCard) {
                adapter.getItems().remove(adapter.getItems().size() - 1);
                adapter.notifyDataSetChanged();
                adInfo = null;
            }
        }
    }

    @Subscribe
    public void onAdClicked(AdClickEvent event) {
        if (event.getPosition() == 4108) {
            // adInfo is the info saved when the ad card was added.
            StatisticsUploader.reportAdClick(adInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyUser(SeparatorBean separatorBean) {
        removeAdItem();
    }

    /**
     * Only PairCard items react to taps; count and ad cards are ignored. The tag is compared with
     * the string ids that buildItems passes as each card's second constructor argument.
     */
    private ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            BaseCard item = adapter.getItems().get(position);
            if (item instanceof PairCard) {
                PairCard recipeCard = (PairCard) item;
                int tag = recipeCard.getSecond();
                switch (tag) {
                    case R.string.dv:
                        // The three flagged entries (dv, jt, q7) each clear their own red-dot id,
                        // unflag the card and refresh that row before opening their screen. The
                        // cast relies on buildItems creating these cards as FlaggedPairCard.
                        RedDotManager.getInstance().setRedDotVisible(4109, false);
                        ((FlaggedPairCard) item).setFlagged(false);
                        adapter.notifyItemChanged(position);
                        FaceScanLauncher.getInstance().startScan(view.getContext(), 10);
                        break;
                    case R.string.jt:
                        RedDotManager.getInstance().setRedDotVisible(4104, false);
                        ((FlaggedPairCard) item).setFlagged(false);
                        adapter.notifyItemChanged(position);
                        FaceScanLauncher.getInstance().startScan(view.getContext(), 5);
                        break;
                    case R.string.jy:
                        FaceScanLauncher.getInstance().startScan(view.getContext(), 3);
                        break;
                    case R.string.ik:
                        FaceScanLauncher.getInstance().startScan(view.getContext(), 0);
                        break;
                    case R.string.jw:
                        FaceScanLauncher.getInstance().startScan(view.getContext(), 1);
                        break;
                    case R.string.h0:
                        FaceScanLauncher.getInstance().startScan(view.getContext(), 9);
                        break;
                    case R.string.jx:
                        FaceScanLauncher.getInstance().startScan(view.getContext(), 2);
                        break;
                    case R.string.j3:
                        // The reading entry logs a click statistic with value 1 and then opens
                        // FaceReadActivity.
                        StatisticsUploader.getInstance().newBuilder("c000_facemain_read")
                                .setValue(String.valueOf(1))
                                .upload();
                        view.getContext().startActivity(new Intent(view.getContext(), FaceReadActivity.class));
                        break;
                    case R.string.q7:
                        RedDotManager.getInstance().setRedDotVisible(4110, false);
                        ScanPhotoActivity.start(getContext(), 0);
                        ((FlaggedPairCard) item).setFlagged(false);
                        adapter.notifyItemChanged(position);
                        StatisticsUploader.getInstance().newBuilder("c000_face_palm")
                                .upload();
                        break;
                    default:
                        // Any tag without its own case starts scan type 0, the same as ik.
                        FaceScanLauncher.getInstance().startScan(view.getContext(), 0);
                        break;
                }

            }
        }
    };

    //构建卡片
    private List<BaseCard> buildItems() {
        // Orders the two sections by premium state. Members see the premium section first with all
        // its entries; free users see their own section first and only the jy entry of the premium
        // section.
        ArrayList<BaseCard> items = new ArrayList<>();
        // The assignment inside the condition stores the current state in premium before
        // branching, which onBuyChannelUpdate depends on.
        if (premium = AccountManager.isPremiumUser()) {
            addPremiumItems(items, true);
            addFreeItems(items, true);
        } else {
            addFreeItems(items, false);
            addPremiumItems(items, false);
        }
        return items;
    }

    private List<BaseCard> addFreeItems(List<BaseCard> items, boolean isMember) {
        // The section header text differs between members and free users.
        int tag = isMember ? R.string.gq : R.string.m9;
        CountCard countCard = new CountCard(tag);
        items.add(countCard);
        PairCard wpcCard1 = new PairCard(R.drawable.on, R.string.jw);
        items.add(wpcCard1);

        PairCard wpcCard2 = new PairCard(R.drawable.oo, R.string.jx);
        items.add(wpcCard2);

        PairCard seventyItem1 = new PairCard(R.drawable.qn, R.string.j3);
        items.add(seventyItem1);
        return items;
    }

    private List<BaseCard> addPremiumItems(List<BaseCard> items, boolean isMember) {
        CountCard countCard = new CountCard(R.string.vg);
        items.add(countCard);
        // Members get four extra flagged entries whose flags come from red-dot ids 4109, 4104 and
        // 4110, the same ids the click handler clears; the h0 card gets no setFlagged call.
        if (isMember) {
            FlaggedPairCard vpcCard = new FlaggedPairCard(R.drawable.oc, R.string.dv, R.string.dw);
            items.add(vpcCard);
            vpcCard.setFlagged(RedDotManager.getInstance().shouldShowRedDot(4109));

            FlaggedPairCard pcCard2 = new FlaggedPairCard(R.drawable.oi, R.string.jt, R.string.eg);
            items.add(pcCard2);
            pcCard2.setFlagged(RedDotManager.getInstance().shouldShowRedDot(4104));

            FlaggedPairCard gender = new FlaggedPairCard(R.drawable.rc, R.string.q7, R.string.q9);
            gender.setFlagged(RedDotManager.getInstance().shouldShowRedDot(4110));
            items.add(gender);

            FlaggedPairCard pcCard3 = new FlaggedPairCard(R.drawable.qg, R.string.h0, R.string.h1);
            items.add(pcCard3);
        }
        // The jy entry is added for everyone, after any member-only entries.
        FlaggedPairCard pcCard1 = new FlaggedPairCard(R.drawable.op, R.string.jy, R.string.en);
        items.add(pcCard1);
        return items;
    }


    //底部埋点
    private void addScrollListener() {
        // Uploads the bottom-reached event each time scrolling settles to idle with the last item
        // completely visible; when an ad card is present, it is that last item.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    // Returns early on a missing or empty list, where size() - 1 would be -1.
                    if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                        return;
                    }
                    // A position of -1 from findLastCompletelyVisibleItemPosition can never equal
                    // size() - 1 here, because the empty list was excluded above.
                    if (lastCompletelyVisibleItemPosition < adapter.getItems().size() && lastCompletelyVisibleItemPosition == adapter.getItems().size() - 1) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            StatisticsUploader.getInstance().newBuilder("t000_facemain_buttom").upload();
                        }
                    }
                }
            }
        });

    }
}
