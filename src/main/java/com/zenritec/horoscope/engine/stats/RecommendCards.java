/*
 * Builds the lists of recommendation cards. Each card is a CardItem with title, description and
 * icon resources, plus actions for tapping and dismissing. buildCardList and buildGuideCards
 * choose a pool of card ids by user status, drop the id for the current screen, take a random
 * subset through ListUtils.pickRandom and turn each id into a card with createCard. Every card
 * action reports through StatisticsUploader with the card id as the item id, so these ids also
 * appear in statistics.
 */
package com.zenritec.horoscope.engine.stats;

import android.content.Context;
import android.content.Intent;

import com.zenritec.horoscope.activity.compatibility.CompatibilityActivity;
import com.zenritec.horoscope.activity.face.read.FaceReadActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.activity.love_compatibility.LoveCompatibilityActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.entity.ad.FinishEvent;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.TitleCard;
import com.zenritec.horoscope.utils.DateUtils2;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ListUtils;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RecommendCards {
    /**
     * Pool for lucky users; buildGuideCards uses it only when the user is also logged in.
     */
    private static final String[] premiumCardIds = {"1", "3", "6", "7", "8", "9", "10", "11"};
    /**
     * Pool for other users. It holds the same ids as overseasCardIds but is chosen under a
     * different condition in buildGuideCards.
     */
    private static final String[] basicCardIds = {"6", "7", "8", "9", "10"};
    /**
     * Pool used by buildGuideCards when the user is not logged in, whatever their lucky status.
     */
    private static final String[] overseasCardIds = {"6", "7", "8", "9", "10"};

    /**
     * Maps a position to a card id string. Positions 1 and 8, and any value outside 0 to 10, keep
     * the default "-1". Some positions share an id: 3 and 4 both give "5", and 5 and 6 both give
     * "1".
     */
    public static String mapIndexToKey(int index) {
        String key = "-1";
        switch (index) {
            case 0:
                key = "2";
                break;
            case 2:
                key = "6";
                break;
            case 3:
            case 4:
                key = "5";
                break;
            case 5:
            case 6:
                key = "1";
                break;
            case 7:
                key = "4";
                break;
            case 9:
                key = "3";
                break;
            case 10:
                key = "11";
                break;
        }
        return key;
    }

    public static List<BaseCard> buildCardList(String currentKey) {
        List<String> keys;
        // Lucky users draw from eight ids and everyone else from five; a fresh ArrayList is needed
        // because the list from Arrays.asList cannot have elements removed.
        if (LuckyUser.getInstance().isLuckyUser()) {
            keys = new ArrayList<>(Arrays.asList(premiumCardIds));
        } else {
            keys = new ArrayList<>(Arrays.asList(basicCardIds));
        }


        // Removes the id of the screen the user is on so that card is not offered. A key not in
        // the pool, such as "-1", leaves the list unchanged. The String argument selects
        // List.remove(Object), not removal by index.
        keys.remove(currentKey);

        List<BaseCard> cardList = new ArrayList<>();

        // Asks ListUtils.pickRandom for four of the remaining ids. With the basic pool minus a
        // matching currentKey exactly four are left; for example, removing "6" leaves "7", "8",
        // "9" and "10".
        for (String key : ListUtils.pickRandom(keys, 4)) {
            cardList.add(createCard(key));
        }
        return cardList;
    }

    public static List<BaseCard> buildGuideCards(String currentKey) {
        SharedPreferenceHelper sph = SharedPreferenceHelper.open("sp_app_setting");

        // Guide cards are limited to one showing per day: the date stored under
        // key_report_guide_card_show_date in "sp_app_setting" is compared with
        // DateUtils2.getToday().
        String showTime = sph.getString("key_report_guide_card_show_date");
        if (DateUtils2.getToday().equals(showTime)) {
            FaceLog.info("当天展示过了推荐卡片，不再展示");
            // The result on an already-used day is an empty list, not null.
            return new ArrayList<>();
        }
        List<String> keys;
        // Logged-in users get the same lucky/basic split as buildCardList. Logged-out users always
        // get overseasCardIds.
        if (AccountManager.isLoggedIn()) {
            if (LuckyUser.getInstance().isLuckyUser()) {
                keys = new ArrayList<>(Arrays.asList(premiumCardIds));
            } else {
                keys = new ArrayList<>(Arrays.asList(basicCardIds));
            }
        } else {
            keys = new ArrayList<>(Arrays.asList(overseasCardIds));
        }

        keys.remove(currentKey);

        List<BaseCard> cardList = new ArrayList<>();

        // A title card with view type value 60 heads the list. So when two ids are picked, the
        // result holds three entries.
        cardList.add(new TitleCard(ResourceUtils.getString(R.string.t6), 60));

        for (String key : ListUtils.pickRandom(keys, 2)) {
            cardList.add(createCard(key));
        }
        return cardList;
    }

    /**
     * Returns null for an id with no case here, and both builders add whatever comes back. cardKey
     * is set only on a card that was built.
     */
    private static CardItem createCard(final String key) {
        CardItem cardData = null;

        switch (key) {
            case "1":
                // Each case builds an anonymous CardItem. Its onPrimaryAction opens the matching
                // screen and then reports; onDismiss only reports, with the same id, so a tap and
                // a dismiss differ only by the fromTag the caller passes.
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        // Each photo-based card passes its own ScanInfo value to the same
                        // FaceTakePhotoActivity.
                        FaceTakePhotoActivity.launch(context, new ScanInfo(5));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.jt;
                cardData.descResId = R.string.rn;
                cardData.iconResId = R.drawable.p1;
                break;
            case "2":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        FaceTakePhotoActivity.launch(context, new ScanInfo(0));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.ij;
                cardData.descResId = R.string.sm;
                cardData.iconResId = R.drawable.p8;
                break;
            case "3":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        FaceTakePhotoActivity.launch(context, new ScanInfo(9));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.h0;
                cardData.descResId = R.string.si;
                cardData.iconResId = R.drawable.p5;
                break;
            case "4":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        FaceTakePhotoActivity.launch(context, new ScanInfo(7));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.k7;
                cardData.descResId = R.string.sh;
                cardData.iconResId = R.drawable.p6;
                break;
            case "5":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        FaceTakePhotoActivity.launch(context, new ScanInfo(3));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.jy;
                cardData.descResId = R.string.rs;
                cardData.iconResId = R.drawable.p4;
                break;
            case "6":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        FaceTakePhotoActivity.launch(context, new ScanInfo(2));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.jx;
                cardData.descResId = R.string.rr;
                cardData.iconResId = R.drawable.p3;
                break;
            case "7":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        // Cards 7, 8, 10 and 11 post a FinishEvent on the default EventBus before
                        // opening their screen; cards 1 to 6 and 9 do not.
                        EventBus.getDefault().post(new FinishEvent());
                        LoveCompatibilityActivity.start(context);
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.oa;
                cardData.descResId = R.string.t9;
                cardData.iconResId = R.drawable.p9;
                break;
            case "8":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        EventBus.getDefault().post(new FinishEvent());
                        CompatibilityActivity.start(context);
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.a0p;
                cardData.descResId = R.string.mw;
                cardData.iconResId = R.drawable.w1;
                break;
            case "9":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        FaceTakePhotoActivity.launch(context, new ScanInfo(1));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.jw;
                cardData.descResId = R.string.mu;
                cardData.iconResId = R.drawable.p2;
                break;
            case "10":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        EventBus.getDefault().post(new FinishEvent());
                        context.startActivity(new Intent(context, FaceReadActivity.class));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.j3;
                cardData.descResId = R.string.mv;
                cardData.iconResId = R.drawable.p7;
                break;
            case "11":
                cardData = new CardItem() {
                    @Override
                    public void onPrimaryAction(Context context, String fromTag) {
                        EventBus.getDefault().post(new FinishEvent());
                        FaceTakePhotoActivity.launch(context, new ScanInfo(10));
                        reportClick(fromTag, key);
                    }

                    @Override
                    public void onDismiss(String fromTag) {
                        reportClick(fromTag, key);
                    }
                };
                cardData.titleResId = R.string.dv;
                cardData.descResId = R.string.dx;
                cardData.iconResId = R.drawable.p0;
                break;
        }
        if (cardData != null) {
            cardData.cardKey = key;
        }
        return cardData;
    }

    /**
     * Sends an event whose source id is fromTag and whose item id is the card id. The click type
     * is left for StatisticsBuilder.send to derive from the user's status.
     */
    private static void reportClick(String fromTag, String cardId) {
        StatisticsUploader.getInstance()
                .newBuilder(fromTag)
                .setItemId(cardId)
                .send();
    }

    /**
     * Base for every recommendation card. createCard fills the three resource ids and cardKey
     * right after construction, and each subclass supplies what tapping and dismissing do.
     */
    public static abstract class CardItem extends BaseCard {
        public int titleResId;
        public int descResId;
        public int iconResId;
        public String cardKey;

        public abstract void onPrimaryAction(Context context, String fromTag);

        public abstract void onDismiss(String fromTag);

        @Override
        public int getViewType() {
            // Every CardItem reports the same view type, 59, whatever its key.
            return 59;
        }
    }
}
