/*
 * Turns a palm scan result, parsed from JSON text fields and a nested score object, into two lists
 * of cards for display. buildMainCards makes three LuckCard rows, one for each palm line text with
 * its float score, and then a FaceHeaderItem. buildDetailCards makes four FaceDetailItem cards,
 * each pairing a tips text with two traits picked from one group of trait scores. Both builders
 * decide localization once, from lifeLine, and apply that choice to every text. buildMainCards and
 * the love card read the inherited scanInfo, so it must be set before either builder runs.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceDetailItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.utils.ListUtils;
import com.zenritec.horoscope.utils.LocalizeUtils;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PalmReading extends ScanItemBase {

    /**
     * Text for the first palm line; besides its own card, it decides whether every text in both
     * builders is localized.
     */
    @SerializedName("life_line")
    public String lifeLine;
    @SerializedName("head_line")
    public String headLine;
    @SerializedName("heart_line")
    public String heartLine;
    @SerializedName("love_tips")
    public String loveTips;
    @SerializedName("career_tips")
    public String careerTips;
    @SerializedName("wealth_tips")
    public String wealthTips;
    @SerializedName("health_tips")
    public String healthTips;
    /**
     * May be null: buildMainCards then uses zero scores, and the four detail cards leave their
     * trait fields unset.
     */
    @SerializedName("palm_sign_score")
    public PalmScores palmSignScore;

    public List<BaseCard> buildMainCards() {
        // Decided from lifeLine alone and reused for headLine and heartLine, so the three cards
        // are either all localized or none are.
        boolean localize = LocalizeUtils.needsLocalize(lifeLine);
        List<BaseCard> result = new ArrayList<>();
        // A fresh PalmScores has every float at 0, so a missing score object shows zero scores on
        // the line cards instead of failing on a null dereference.
        PalmScores scores = palmSignScore != null ? palmSignScore : new PalmScores();
        // Each LuckCard gets the name and gender icon from scanInfo, a title string, the possibly
        // localized line text, false, a drawable and the matching float score. The three calls
        // differ only in title, text, drawable and score.
        result.add(new LuckCard(scanInfo.getName(), scanInfo.getGenderIconRes(), ResourceUtils.getString(R.string.o1), localizeText(lifeLine, localize), false, R.drawable.rn, scores.life));
        result.add(new LuckCard(scanInfo.getName(), scanInfo.getGenderIconRes(), ResourceUtils.getString(R.string.n3), localizeText(headLine, localize), false, R.drawable.r7, scores.head));
        result.add(new LuckCard(scanInfo.getName(), scanInfo.getGenderIconRes(), ResourceUtils.getString(R.string.n_), localizeText(heartLine, localize), false, R.drawable.ra, scores.heart));
        // Added last, after the three line cards; the list is typed as BaseCard, so FaceHeaderItem
        // is a BaseCard subtype.
        result.add(new FaceHeaderItem());
        return result;
    }

    /**
     * The order is fixed as love, career, wealth, health, and each builder returns one
     * FaceDetailItem, so the list always has four entries.
     */
    public List<BaseCard> buildDetailCards() {
        List<BaseCard> result = new ArrayList<>();
        // Same rule as buildMainCards: lifeLine decides localization for all four tips texts.
        boolean localize = LocalizeUtils.needsLocalize(lifeLine);
        result.add(buildLoveCard(localize));
        result.add(buildCareerCard(localize));
        result.add(buildWealthCard(localize));
        result.add(buildHealthCard(localize));
        return result;
    }

    /**
     * Reports 0 as this scan type's mode, the value ScanItemBase callers read to tell scan kinds
     * apart.
     */
    @Override
    public int getScanMode() {
        return 0;
    }

    /**
     * Only this detail card also copies the name and gender icon from scanInfo, through setTitle
     * and setTotal, and sets selected to false. The rank and drawable are fixed per card type: 7
     * here.
     */
    private FaceDetailItem buildLoveCard(boolean localize) {
        ScanInfo scanInfo = this.scanInfo;
        FaceDetailItem detailItem = new FaceDetailItem();
        detailItem.setTitle(scanInfo.getName());
        detailItem.setTotal(scanInfo.getGenderIconRes());
        detailItem.setSelected(false);
        detailItem.setScore(R.drawable.wl);
        detailItem.setRank(7);
        detailItem.setImageUrl(HoroscopeApp.getInstance().getString(R.string.oc));
        // With scores present, item 0's text goes to tag and item 1's to url, and their float
        // values, cast to int, go to level and count: a trait score of 85 becomes 85.0f in the
        // RatingItem and 85 again on the card. With palmSignScore null the list is null and these
        // four fields stay unset.
        List<RatingCard.RatingItem> ratingItems = buildRelationshipScores();
        if (ratingItems != null) {
            detailItem.setTag(ratingItems.get(0).text);
            detailItem.setUrl(ratingItems.get(1).text);
            detailItem.setLevel((int) ratingItems.get(0).value);
            detailItem.setCount((int) ratingItems.get(1).value);
        }
        // The tips text is localized first, if needed, and then passed through
        // ResourceUtils.formatText before it becomes the label.
        String label = localizeText(loveTips, localize);
        detailItem.setLabel(ResourceUtils.formatText(label));
        return detailItem;
    }

    /**
     * Same steps as the love card but without the scanInfo fields, with rank 5 and its trait pair
     * taken from buildLifeScores.
     */
    private FaceDetailItem buildCareerCard(boolean localize) {
        FaceDetailItem detailItem = new FaceDetailItem();
        detailItem.setScore(R.drawable.mf);
        detailItem.setRank(5);
        detailItem.setImageUrl(HoroscopeApp.getInstance().getString(R.string.f0));
        List<RatingCard.RatingItem> ratingItems = buildLifeScores();
        if (ratingItems != null) {
            detailItem.setTag(ratingItems.get(0).text);
            detailItem.setUrl(ratingItems.get(1).text);
            detailItem.setLevel((int) ratingItems.get(0).value);
            detailItem.setCount((int) ratingItems.get(1).value);
        }
        detailItem.setLabel(ResourceUtils.formatText(localizeText(careerTips, localize)));
        return detailItem;
    }

    /**
     * Same steps as the career card, with rank 8 and its trait pair taken from buildCareerScores.
     */
    private FaceDetailItem buildWealthCard(boolean localize) {
        FaceDetailItem detailItem = new FaceDetailItem();
        detailItem.setScore(R.drawable.ym);
        detailItem.setRank(8);
        detailItem.setImageUrl(HoroscopeApp.getInstance().getString(R.string.lu));
        List<RatingCard.RatingItem> ratingItems = buildCareerScores();
        if (ratingItems != null) {
            detailItem.setTag(ratingItems.get(0).text);
            detailItem.setUrl(ratingItems.get(1).text);
            detailItem.setLevel((int) ratingItems.get(0).value);
            detailItem.setCount((int) ratingItems.get(1).value);
        }
        detailItem.setLabel(ResourceUtils.formatText(localizeText(wealthTips, localize)));
        return detailItem;
    }

    /**
     * Same steps again, with rank 6 and its trait pair taken from buildHealthScores.
     */
    private FaceDetailItem buildHealthCard(boolean localize) {
        FaceDetailItem detailItem = new FaceDetailItem();
        detailItem.setScore(R.drawable.o6);
        detailItem.setRank(6);
        detailItem.setImageUrl(HoroscopeApp.getInstance().getString(R.string.jc));
        List<RatingCard.RatingItem> ratingItems = buildHealthScores();
        if (ratingItems != null) {
            detailItem.setTag(ratingItems.get(0).text);
            detailItem.setUrl(ratingItems.get(1).text);
            detailItem.setLevel((int) ratingItems.get(0).value);
            detailItem.setCount((int) ratingItems.get(1).value);
        }
        detailItem.setLabel(ResourceUtils.formatText(localizeText(healthTips, localize)));
        return detailItem;
    }

    /**
     * Returns the text untouched when localize is false; otherwise LocalizeUtils.localize produces
     * the result.
     */
    private String localizeText(String text, boolean localize) {
        return localize ? LocalizeUtils.localize(text) : text;
    }

    /**
     * Returns null when there are no scores, which each card builder checks before indexing.
     * Otherwise it maps four trait scores by their localized labels and returns exactly two items:
     * the key findExtremeKey gives for true, then the key it gives for false, each with its score
     * from the map. Because labels are the keys, two traits whose labels resolve to the same text
     * collapse into one entry, and the later put wins.
     */
    private List<RatingCard.RatingItem> buildRelationshipScores() {
        if (palmSignScore == null) {
            return null;
        }
        List<RatingCard.RatingItem> ratingItems = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        map.put(ResourceUtils.getString(R.string.nn), palmSignScore.honesty);
        map.put(ResourceUtils.getString(R.string.ze), palmSignScore.trust);
        map.put(ResourceUtils.getString(R.string.wj), palmSignScore.respect);
        map.put(ResourceUtils.getString(R.string.wk), palmSignScore.responsibility);
        String maxText = ListUtils.findExtremeKey(map, true);
        String minText = ListUtils.findExtremeKey(map, false);
        ratingItems.add(new RatingCard.RatingItem(maxText, map.get(maxText)));
        ratingItems.add(new RatingCard.RatingItem(minText, map.get(minText)));
        return ratingItems;
    }

    /**
     * Same scheme over visionary, risk taking, frugality and diligence; the result again holds
     * exactly two items.
     */
    private List<RatingCard.RatingItem> buildCareerScores() {
        if (palmSignScore == null) {
            return null;
        }
        List<RatingCard.RatingItem> ratingItems = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        map.put(ResourceUtils.getString(R.string.a02), palmSignScore.visionary);
        map.put(ResourceUtils.getString(R.string.wn), palmSignScore.riskTaking);
        map.put(ResourceUtils.getString(R.string.ma), palmSignScore.frugality);
        map.put(ResourceUtils.getString(R.string.ge), palmSignScore.diligence);
        String maxText = ListUtils.findExtremeKey(map, true);
        String minText = ListUtils.findExtremeKey(map, false);
        ratingItems.add(new RatingCard.RatingItem(maxText, map.get(maxText)));
        ratingItems.add(new RatingCard.RatingItem(minText, map.get(minText)));
        return ratingItems;
    }

    /**
     * Same scheme over six traits instead of four; the result still holds exactly two items.
     */
    private List<RatingCard.RatingItem> buildLifeScores() {
        if (palmSignScore == null) {
            return null;
        }
        List<RatingCard.RatingItem> ratingItems = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        map.put(ResourceUtils.getString(R.string.qe), palmSignScore.passion);
        map.put(ResourceUtils.getString(R.string.wf), palmSignScore.reliability);
        map.put(ResourceUtils.getString(R.string.mq), palmSignScore.goal);
        map.put(ResourceUtils.getString(R.string.fr), palmSignScore.cooperation);
        map.put(ResourceUtils.getString(R.string.x5), palmSignScore.selfConfident);
        map.put(ResourceUtils.getString(R.string.g1), palmSignScore.creative);
        String maxText = ListUtils.findExtremeKey(map, true);
        String minText = ListUtils.findExtremeKey(map, false);
        ratingItems.add(new RatingCard.RatingItem(maxText, map.get(maxText)));
        ratingItems.add(new RatingCard.RatingItem(minText, map.get(minText)));
        return ratingItems;
    }

    /**
     * Same scheme over stability, flexibility, strength and endurance.
     */
    private List<RatingCard.RatingItem> buildHealthScores() {
        if (palmSignScore == null) {
            return null;
        }
        List<RatingCard.RatingItem> ratingItems = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        map.put(ResourceUtils.getString(R.string.xi), palmSignScore.stability);
        map.put(ResourceUtils.getString(R.string.lx), palmSignScore.flexibility);
        map.put(ResourceUtils.getString(R.string.xu), palmSignScore.strength);
        map.put(ResourceUtils.getString(R.string.gx), palmSignScore.endurance);
        String maxText = ListUtils.findExtremeKey(map, true);
        String minText = ListUtils.findExtremeKey(map, false);
        ratingItems.add(new RatingCard.RatingItem(maxText, map.get(maxText)));
        ratingItems.add(new RatingCard.RatingItem(minText, map.get(minText)));
        return ratingItems;
    }

    /**
     * Gson target for "palm_sign_score": three float line scores read by buildMainCards, and
     * eighteen int trait scores that the score builders group as four, four, six and four. Any key
     * missing from the JSON leaves its field at 0.
     */
    public static class PalmScores {

        @SerializedName("life")
        public float life;
        @SerializedName("head")
        public float head;
        @SerializedName("heart")
        public float heart;
        @SerializedName("honesty")
        public int honesty;
        @SerializedName("trust")
        public int trust;
        @SerializedName("respect")
        public int respect;
        @SerializedName("responsibility")
        public int responsibility;
        @SerializedName("visionary")
        public int visionary;
        @SerializedName("risk_taking")
        public int riskTaking;
        @SerializedName("frugality")
        public int frugality;
        @SerializedName("diligence")
        public int diligence;
        @SerializedName("passion")
        public int passion;
        @SerializedName("reliability")
        public int reliability;
        @SerializedName("goal")
        public int goal;
        @SerializedName("cooperation")
        public int cooperation;
        @SerializedName("self_confident")
        public int selfConfident;
        @SerializedName("creative")
        public int creative;
        @SerializedName("stability")
        public int stability;
        @SerializedName("flexibility")
        public int flexibility;
        @SerializedName("strength")
        public int strength;
        @SerializedName("endurance")
        public int endurance;
    }
}
