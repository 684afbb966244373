/*
 * Defines the current billing SKU ids and the codes that describe them: region codes, subscription
 * periods, entry points, paywall scenes and feature keys. Each SKU string carries a SkuFilter
 * annotation naming the entry points that offer it and, for some, a period. When the class first
 * loads, the static block reads those annotated fields by reflection and asks SkuPriceManager
 * about each one. So SkuPriceManager is reached during class initialization, and the three lists
 * are filled before any caller can read them.
 */
package com.zenritec.horoscope.engine.billing.sku;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class NewestSkuConst {

    /**
     * Country codes; only TW and US are visible outside this package.
     */
    public static final String TW = "TW";
    static final String CA = "CA";
    static final String AU = "AU";
    static final String GB = "GB";
    static final String IN = "IN";
    public static final String US = "US";

    /**
     * ORIGIN and MONTH are both 1, so a stored period of 1 cannot tell them apart.
     */
    public static final int ORIGIN = 1;
    public static final int MONTH = 1;
    public static final int YEAR = 2;
    public static final int HALF = 3;
    public static final int LIFE = 4;
    public static final int WEEK = 5;
    /**
     * 1：月；2：年；3：半年；4：永久；5：周
     */
    /**
     * START：第一次进入功能的入口
     * START_RETRY：失败重试的入口
     * NO_AD：unlock full pack 入口
     * SCENE_FEATURE_PAGE_XXX：功能入口从功能页进的
     * SCENE_VIDEO_START：看广告的入口
     */
    static final int START = 1;
    /**
     * Several codes here reuse the same number: TODAY, EXPIRED and DETAIN are 2, and IGNORE and
     * FUTURE are 3, so a value read back cannot say which name set it.
     */
    static final int TODAY = 2;
    static final int EXPIRED = 2;
    static final int IGNORE = 3;
    static final int FUTURE = 3;
    public static final int DETAIN = 2;
    /**
     * Retry entry points use 13 to 17, which no first-use entry code in this class uses.
     */
    static final int START_RETRY = 14;
    static final int SCANNER_RETRY = 17;
    static final int BABY_RETRY = 15;
    static final int ETHNICITY_RETRY = 13;
    static final int TELLER_RETRY = 16;

    static final int SCANNER = 6;
    static final int BABY = 4;
    static final int ETHNICITY = 11;
    static final int FUTURE_TELLER = 5;
    static final int DUEL = 7;
    static final int COMPARE = 9;
    static final int LOVE_CP = 8;
    static final int NO_AD = 12;
    static final int TAB = 10;
    static final int AGE = 18;
    static final int PALM = 19;

    /**
     * Scene ids cover 1 to 18 with no gaps, and -1 marks no scene.
     */
    public static final int SCENE_INVALID = -1;
    public static final int SCENE_TEXT_START = 2;
    public static final int SCENE_PERSONALITY_AND_FUTURE = 4;
    public static final int SCENE_FEATURE_PAGE_ALL = 1;
    public static final int SCENE_BABY_PREDICTOR = 3;
    public static final int SCENE_ETHNICITY = 7;
    public static final int SCENE_BEAUTY_DUEL = 5;
    public static final int SCENE_HOROSCOPE = 6;
    public static final int SCENE_PALM_SACNNER = 17;
    public static final int SCENE_VIDEO_START = 13;
    public static final int SCENE_FEATURE_PAGE_PALM = 18;
    public static final int SCENE_AGING_SHUTTER = 14;

    public static final int SCENE_FEATURE_PAGE_NO_ADS = 12;
    public static final int SCENE_FEATURE_PAGE_FUTURE = 10;
    public static final int SCENE_FEATURE_PAGE_DUEL = 11;
    public static final int SCENE_FEATURE_PAGE_BABY = 8;
    public static final int SCENE_FEATURE_PAGE_ETHNICITY = 9;
    public static final int SCENE_FEATURE_PAGE_AGING = 15;
    public static final int SCENE_FEATURE_PAGE_HOROSCOPE = 16;

    static final int PREMIUM_ALL = 999;
    /**
     * Short feature keys, also gathered in FUNCTIONS at the end of the class.
     */
    public static final String DESCRIPTION_ALL_FEATURE = "all";
    public static final String DESCRIPTION_AGING_SHUTTER = "age";
    public static final String DESCRIPTION_BABY_PREDICTOR = "baby";
    public static final String DESCRIPTION_ETHNICITY = "ethnic";
    public static final String DESCRIPTION_PERSONALITY_AND_FUTURE = "future";
    public static final String DESCRIPTION_BEAUTY_DUEL = "duel";
    public static final String DESCRIPTION_HOROSCOPE = "zodiac";
    public static final String DESCRIPTION_NO_ADS = "noads";
    public static final String DESCRIPTION_PALM = "palm";

    /**
     * The static block picks up only fields that carry SkuFilter; entries lists the entry-point
     * codes above that offer the SKU.
     */
    @SkuFilter(entries = SCANNER)
    static final String SCANNER_MONTH = "34_scanner";

    @SkuFilter(entries = LOVE_CP)
    static final String LOVE_COMP_MONTH = "34_love";
    @SkuFilter(entries = COMPARE)
    static final String COMPETE_MONTH = "34_compete";

    @SkuFilter(entries = DUEL)
    static final String BEAUTY_DUEL_MONTH = "53_duel_month";
    /**
     * One SKU may be offered from several entries; this one is offered from both START and TAB,
     * with the monthly period.
     */
    @SkuFilter(entries = {START, TAB}, period = MONTH)
    static final String ALL_PREMIUM_MONTH_SKU = "53_all_month";

    @SkuFilter(entries = START, period = YEAR)
    static final String ALL_PREMIUM_YEAR_SKU = "48_all_year";

    @SkuFilter(entries = BABY)
    static final String GB_BABY_MONTH = "53_baby_month";
    @SkuFilter(entries = FUTURE_TELLER)
    static final String FUTURE_TELLER_MONTH = "53_future_month";
    @SkuFilter(entries = FUTURE)
    static final String HOROSCOPR_FUTURE_MONTH = "53_zodiac_month";
    @SkuFilter(entries = FUTURE, period = YEAR)
    static final String HOROSCOPR_FUTURE_YEAR = "48_horoscope_year";
    @SkuFilter(entries = ETHNICITY)
    static final String ETHNICITY_MONTH = "53_ethnic_month";
    @SkuFilter(entries = AGE)
    static final String AGING_SHUTTER_MONTH = "53_age_month";


    @SkuFilter(entries = NO_AD)
    static final String NO_ADS = "53_noads_month";

    /**
     * These lists are filled only by the static block below, which runs after these initializers
     * because static initialization follows textual order; moving the block above them would leave
     * the lists null when it adds to them.
     */
    static final List<String> NEWEST_SKU_LIST = new ArrayList<>();
    static final List<String> NEWEST_SUB_SKU_LIST = new ArrayList<>();
    static final List<String> NEWEST_BUY_SKU_LIST = new ArrayList<>();

    // Collects every annotated SKU field and splits it into one-time purchases and subscriptions
    static {
        Class<?> clazz = NewestSkuConst.class;
        // getDeclaredFields gives no guaranteed order, so the list order need not follow
        // declaration order. With the 13 annotated constants, NEWEST_SKU_LIST ends with 13 ids,
        // and each id also goes into exactly one of the buy or sub lists.
        for (Field field : clazz.getDeclaredFields()) {
            SkuFilter skuFilter = field.getAnnotation(SkuFilter.class);
            if (skuFilter != null) {
                try {
                    // For a static field the argument to get is ignored, so passing the class
                    // object still reads the constant.
                    String sku = field.get(clazz).toString();
                    NEWEST_SKU_LIST.add(sku);
                    // A SKU that SkuPriceManager reports as a one-time purchase goes to the buy
                    // list; every other annotated SKU is treated as a subscription.
                    boolean isPurchase = SkuPriceManager.getInstance().isPurchase(sku);
                    if (isPurchase) {
                        NEWEST_BUY_SKU_LIST.add(sku);
                    } else {
                        NEWEST_SUB_SKU_LIST.add(sku);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the nine feature keys; here noads comes before zodiac, unlike the declaration order
     * above.
     */
    public static final String[] FUNCTIONS = new String[]{
            NewestSkuConst.DESCRIPTION_ALL_FEATURE,
            NewestSkuConst.DESCRIPTION_AGING_SHUTTER,
            NewestSkuConst.DESCRIPTION_BABY_PREDICTOR,
            NewestSkuConst.DESCRIPTION_ETHNICITY,
            NewestSkuConst.DESCRIPTION_PERSONALITY_AND_FUTURE,
            NewestSkuConst.DESCRIPTION_BEAUTY_DUEL,
            NewestSkuConst.DESCRIPTION_NO_ADS,
            NewestSkuConst.DESCRIPTION_HOROSCOPE,
            NewestSkuConst.DESCRIPTION_PALM
    };
}
