/*
 * Works out the display price, period and billing type of store skus and keeps a cache of prices
 * fetched from Google Play. Subscription items come from the subscribe SDK, online data first,
 * with a fallback to local data when the chosen item's sku does not fit the
 * sub|buy_function_period_price form. Prices cached in gpPrices are filled on background threads
 * from the local database at construction and from Play queries started by getPriceAndPeriod. When
 * no cached price exists, values come from the bundled JSON price table, chosen by device country
 * and a country tier. The table is read once during class initialisation; its first entry becomes
 * the fallback country.
 */
package com.zenritec.horoscope.engine.billing.sku;

import android.text.TextUtils;

import com.cs.bd.subscribe.BillingResponse;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.SubscribeSdk;
import com.cs.bd.subscribe.billing.BillingHelper;
import com.cs.bd.subscribe.billing.GpProductDetails;
import com.cs.bd.subscribe.client.data.EntryInfo;
import com.cs.bd.subscribe.client.data.EntryListener;
import com.cs.bd.subscribe.client.data.SubscribeData;
import com.cs.bd.subscribe.client.data.SubscribeResult;
import com.cs.bd.subscribe.client.params.EntryCallback;
import com.cs.bd.subscribe.client.params.ErrorListener;
import com.cs.bd.subscribe.client.params.SubscribeError;
import com.cs.bd.subscribe.client.params.SubscribeParams;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.DatabaseHolder;
import com.zenritec.horoscope.db.dao.SkuDetailsDao;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.billing.purchase.KeyValue;
import com.zenritec.horoscope.engine.billing.purchase.PurchaseRecord;
import com.zenritec.horoscope.entity.ad.SkuPriceEvent;
import com.zenritec.horoscope.utils.DecimalFormats;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ListUtils;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Resolves sku prices from the subscribe SDK, Google Play and the bundled price table.
 */
public class SkuPriceManager {
    /**
     * Allowed third sku segments; isValidSku rejects any sku whose period is not one of these
     * five.
     */
    private static final String[] periods = {
        "week", 
        "month", 
        "3month", 
        "6month", 
        "year"
    };
    /**
     * Parsed from the raw sku_price resource when the class initialises. It runs before the static
     * block below because static initialisers run in source order, so defaultPrice can read it.
     */
    private static List<CountryPrices> priceTable = loadPriceTable();
    /**
     * First entry of priceTable, set by the static block; used when the device country has no row.
     * It stays null if the table is empty, and the price lookups then give 0 and a null currency
     * symbol.
     */
    private static CountryPrices defaultPrice;
    /**
     * Sku to cached Play price. Filled by loadLocalPrices and savePrice on background threads and
     * read by the price getters, so a read made before the database load finishes can miss entries
     * that are already stored.
     */
    private volatile Map<String, KeyValue> gpPrices;
    private SkuDetailsDao priceDao;

    /**
     * The database load is only started here, so getInstance can return before gpPrices holds the
     * stored prices.
     */
    private SkuPriceManager() {
        gpPrices = new HashMap<>();
        priceDao = DatabaseHolder.getInstance().getDatabase().skuDetailsDao();
        loadLocalPrices();
    }

    /**
     * Lazily created through InstanceHolder: the JVM initialises that class, and so builds the
     * single instance, on the first call.
     */
    public static SkuPriceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing itself; its only effect is that getting an instance to call it on runs the
     * constructor and the local price load.
     */
    public void warmUp() {
    }

    /**
     * 异步读取本地价格
     */
    private void loadLocalPrices() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List list = priceDao.getAllSkuDetails();
                Iterator iterator = list.iterator();

                // Copies every stored row into the cache keyed by sku, so a later row with the
                // same key replaces an earlier one.
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    KeyValue item = (KeyValue) iterator.next();
                    gpPrices.put(item.getKey(), item);
                } while (true);

                FaceLog.info("PaySdkManager", (new StringBuilder("读取本地GP价格个数: ")).append(list.size()).toString());
            }
        });
    }

    /**
     * Looks through the static fields of NewestSkuConst in declaration order and returns the value
     * of the first one whose SkuFilter matches the A/B user, the entry and the period. It throws
     * RuntimeException when nothing matches, and also when reading the matching field fails,
     * because the break leads to the throw.
     */
    @Deprecated
    public String findSku(int entry, int skuType) {
        String userType = ABTest.getInstance().getUser();
        Class clazz = NewestSkuConst.class;
        Field allFields[] = clazz.getDeclaredFields();
        int length = allFields.length;
        int i = 0;
        while (i < length) {
            Field field = allFields[i];
            SkuFilter filter = field.getAnnotation(SkuFilter.class);
            // The user matches by name or through "all", the entry matches directly or through the
            // wildcard 999, and the period must be equal; all three must hold.
            if (filter != null && (Arrays.asList(filter.users()).contains(userType) || Arrays.asList(filter.users()).contains("all")) && (ListUtils.contains(filter.entries(), entry) || ListUtils.contains(filter.entries(), 999)) && skuType == filter.period()) {
                try {
                    // The field is static, so the object passed to get is ignored.
                    String value = field.get(NewestSkuConst.class).toString();
                    return value;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
            i++;
        }
        // Reached when no field matches or the matched field could not be read.
        throw new RuntimeException((new StringBuilder("request sku has undefined, userType:")).append(userType).append(" entry:").append(entry).append(" skuType:").append(skuType).toString());
    }

    /**
     * Same as querySubscribeData with online data first, plus a debug log of the chosen sku,
     * label, local flag and default index.
     */
    public SubscribeData.SubscribeItem getSubscribeDataItem(int scene, int skuIndex) {
        SubscribeData.SubscribeItem target = querySubscribeData(scene, skuIndex, SubscribeParams.DataSource.OnlineDataFirst);
        FaceLog.debug("getSubscribeDataItem", (new StringBuilder("场景：")).append(scene).append(" 获取sku：").append(target.getSku()).append(" label：").append(target.getLabel()).append(target.getSubscribeData() != null ? (new StringBuilder(" 是否本地sku：")).append(target.getSubscribeData().isLocalData()).append(" 默认选择价格项：").append(target.getSubscribeData().getDefaultSelectedIndex()).toString() : " SubscribeData为null").toString());
        return target;
    }

    /**
     * Returns the item at skuIndex from the SDK's scene data, or null. An online result that is
     * missing, out of range or has an invalid sku triggers one more call with LocalData. The
     * recursion stops there because the LocalData call returns its result as is, even null.
     */
    public SubscribeData.SubscribeItem querySubscribeData(final int scene, int skuIndex, SubscribeParams.DataSource dataSource) {
        String country = DeviceUtils.getCountry();
        // US devices in A/B group "a" read a separate config file; all others read the default
        // one. The entry and error callbacks are empty, so only the returned result is used.
        SubscribeParams params = SubscribeParams.builder().setConfigFile("US".equalsIgnoreCase(country) && ABTest.getInstance().isTestUser("a") ? "SubscribeAb_us_user_a.json" : "SubscribeAb.json").setDataSource(dataSource).setEntryCallback(new EntryCallback(scene) {

            @Override
            public EntryListener createListener(int entry) {
                return new EntryListener() {

                    @Override
                    public void onEntry(SubscribeData subscribeData, EntryInfo entryInfo) {
                    }

                };
            }
        }).setErrorListener(new ErrorListener() {

            @Override
            public void onError(SubscribeError subscribeerror) {
            }
        }).build();
        SubscribeResult subscribeResult = SubscribeSdk.getSubscribeResult(HoroscopeApp.getInstance(), params);
        SubscribeData.SubscribeItem target = null;
        if (subscribeResult != null) {
            SubscribeData data = subscribeResult.getData();
            if (data != null) {
                List items = data.getItems();
                // A negative index or one past the list end leaves target null, which leads to the
                // local retry.
                if (items != null && skuIndex >= 0 && skuIndex < items.size()) {
                    target = (SubscribeData.SubscribeItem) items.get(skuIndex);
                    boolean isValidSku = isValidSku(target.getSku());
                    if (!isValidSku) {
                        target = null;
                    }
                }
            }
        }
        // Example: an online item with sku "sub_a_b" has only three parts, so it is rejected, and
        // the same index is looked up again in local data.
        return target != null || dataSource == SubscribeParams.DataSource.LocalData ? target : querySubscribeData(scene, skuIndex, SubscribeParams.DataSource.LocalData);
    }


    /**
     * Checks that a sku has the form sub|buy_function_period_price.
     *
     * @param sku : id need check
     *
     * @return false when the local scene data should be used instead
     */
    private boolean isValidSku(String sku) {
        // Checks the segments in order and logs the first one that fails. Example:
        // "sub_f_week_abc" passes three checks only if f is in NewestSkuConst.FUNCTIONS, then
        // fails on "abc". Segments after the fourth are not checked.
        boolean isValid = false;
        String[] parts = sku.split("_");
        if (parts.length >= 4) {
            if (!parts[0].equals("sub") && !parts[0].equals("buy")) {
                FaceLog.info("getSubscribeDataItem", (new StringBuilder("sku(")).append(sku).append(")第一个字段没有sub/buy，使用本地场景数据").toString());
            } else if (!Arrays.asList(NewestSkuConst.FUNCTIONS).contains(parts[1])) {
                FaceLog.info("getSubscribeDataItem", (new StringBuilder("sku(")).append(sku).append(")第二个字段没有规定功能，使用本地场景数据").toString());
            } else if (!Arrays.asList(periods).contains(parts[2])) {
                FaceLog.info("getSubscribeDataItem", (new StringBuilder("sku(")).append(sku).append(")第三个字段没有规定订阅周期，使用本地场景数据").toString());
            } else {
                try {
                    // Only proves the fourth segment is an integer; the parsed value is dropped.
                    Integer.parseInt(parts[3]);
                    isValid = true;
                } catch (NumberFormatException e) {
                    FaceLog.info("getSubscribeDataItem", (new StringBuilder("sku(")).append(sku).append(")第四个字段没有规定价格，使用本地场景数据").toString());
                }
            }
        } else {
            FaceLog.info("getSubscribeDataItem", (new StringBuilder("sku(")).append(sku).append(")字段数小于4，不符合要求，使用本地场景数据").toString());
        }
        return isValid;
    }

    /**
     * Builds a PurchaseRecord from the bundled table: each case asks for a US price and a local
     * price of the same price kind, using the local country's tier for both. Price kinds are 1
     * high year, 2 year, 3 half year, 4 month, 5 week. Cases that also pass 12 or 6 are the year
     * and half-year skus. An sku not listed returns null.
     */
    public PurchaseRecord buildPriceInfo(String sku) {
        String countryCode = DeviceUtils.getCountry();
        // Tier is checked A, A1, B, C in that order, with S for any country in none of the lists.
        String tier = getPriceTier(countryCode);
        CountryPrices prices = findCountryPrice(countryCode, tier);
        // The symbol comes from the country row, or from the default row if the country has none;
        // it is null only when the table is empty.
        String symbol = prices == null ? null : prices.symbols;
        switch (sku) {
            //function year
            case "32_baby_year":
            case "34_baby":
            case "34_ethnic":
            case "34_teller":
            case "34_scanner":
            case "34_duel":
            case "34_compete":
            case "34_love":
            case "34_no_ads":
            case "34_all_detain_year":
            case "40_age":
            case "43_horoscope_year":
            case "48_horoscope_year":
                // Example: for a year sku on a device in country X, year is the US row's "single"
                // year price and year2 is X's row price (or the default row's when X has no row),
                // both for X's tier.
                long year = getFeaturePrice("US", "single", tier, 2);
                long year2 = getFeaturePrice(countryCode, "single", tier, 2);
                return new PurchaseRecord(sku, "Premium Face Secret Features", year, year2, 12, symbol);

            //function week
            case "32_ethnicity_detain_week":
                long detain_week = getFeaturePrice("US", "single", tier, 5);
                long detain_week2 = getFeaturePrice(countryCode, "single", tier, 5);
                return new PurchaseRecord(sku, "Premium Face Secret Features", detain_week, detain_week2, symbol);

            //function month
            case "45_baby_new":
            case "48_horoscope_month":
            case "43_horoscope_month":
            case "48_horoscope_month_high":
            case "34_ethnic_detain":
            case "34_baby_detain":
            case "34_teller_detain":
            case "34_scanner_detain":
            case "45_noads_new":
            case "45_age_new":
            //function month 53
            case "53_age_month":
            case "53_baby_month":
            case "53_ethnic_month":
            case "53_future_month":
            case "53_duel_month":
            case "53_noads_month":
            case "53_zodiac_month":
            //function month high
            case "45_age_high":
            case "45_baby_high":
            case "45_ethnicity_high":
            case "45_future_high":
            case "45_duel_high":
            case "45_noads_high":
                long week = getFeaturePrice("US", "single", tier, 4);
                long week2 = getFeaturePrice(countryCode, "single", tier, 4);
                return new PurchaseRecord(sku, "Premium Face Secret Features", week, week2, symbol);

            //function month
            case "45_future_new":
            case "45_ethnicity_new":
            case "45_duel_new":
            case "32_baby_month":
            case "32_ethnicity_month":
            case "32_future_month":
            case "32_scanner_month":
            case "32_duel_month":
            case "32_competition_month":
            case "32_lovecompatibility_month":
            case "32_no_ads_month":
                long month = getFeaturePrice("US", "single", tier, 4);
                long month2 = getFeaturePrice(countryCode, "single", tier, 4);
                return new PurchaseRecord(sku, "Premium Face Secret Features", month, month2, symbol);

            //function none
            case "32_launch_month":
            case "45_launch_month_new":
            case "45_launch_month_high":
            //all function month
            case "34_all_month":
            case "53_all_month":
                long month_all = getFeaturePrice("US", "all", tier, 4);
                long month_all2 = getFeaturePrice(countryCode, "all", tier, 4);
                return new PurchaseRecord(sku, "Premium Face Secret Features", month_all, month_all2, symbol);

            //function half
            case "32_launch_half":
            //all function half
            case "34_all_half":
                long half_year = getFeaturePrice("US", "all", tier, 3);
                long half_year2 = getFeaturePrice(countryCode, "all", tier, 3);
                return new PurchaseRecord(sku, "Premium Face Secret Features", half_year, half_year2, 6, symbol);

            //function none
            case "32_launch_year":
            //all function year
            case "48_all_year":
                long all_year = getFeaturePrice("US", "all", tier, 2);
                long all_year2 = getFeaturePrice(countryCode, "all", tier, 2);
                return new PurchaseRecord(sku, "Premium Face Secret Features", all_year, all_year2, 12, symbol);

            //all function high
            case "33_high_launch_year":
            case "34_all_year":
                long year_high = getFeaturePrice("US", "all", tier, 1);
                long year_high2 = getFeaturePrice(countryCode, "all", tier, 1);
                return new PurchaseRecord(sku, "Premium Face Secret Features", year_high, year_high2, 12, symbol);

            default:
                break;
        }
        // Unknown skus end up here; callers that read the record's fields need a non-null result.
        return null;
    }

    /**
     * Returns {period, price text}. The period and discount are read from the sku, then from the
     * label, with "month" as the default. A cached Play price is returned as its label. With no
     * cache entry it starts an async Play query and returns "USD " plus the discount as a
     * placeholder; the query's result reaches callers later through savePrice's event.
     */
    public String[] getPriceAndPeriod(SubscribeData.SubscribeItem subscribeItem, final int eventType) {
        FaceLog.info("PaySdkManager", "获取GP缓存价格");
        String con = subscribeItem.getSku();
        KeyValue keyValue = gpPrices.get(con);
        String sku = con;
        String splits[] = sku.split("_");
        float discount = 0;
        String period = "";
        // Example: "sub_f_year_70" gives period "year" and discount 0.70. "sub_f_year_x" still
        // sets the period, because the assignment comes before the failed parse, and leaves the
        // discount at 0.
        if (splits.length >= 4 && ("sub".equalsIgnoreCase(splits[0]) || "buy".equalsIgnoreCase(splits[0])))
        {
            try
            {
                period = splits[2];
                Integer discountInt = Integer.valueOf(splits[3]);
                discount = discountInt.intValue() / 100F;
            }
            catch(Throwable t) {}
        }
        String label = subscribeItem.getLabel();
        // The label is used only when the sku gave no period, in the form period_discount, e.g.
        // "week_30" gives "week" and 0.30.
        if (TextUtils.isEmpty(period) && !TextUtils.isEmpty(label))
        {
            String labels[] = label.split("_");
            if (labels.length >= 2)
                try
                {
                    period = labels[0];
                    Integer disconutInt = Integer.valueOf(labels[1]);
                    discount = disconutInt.intValue() / 100F;
                }
                catch (Throwable t) {}
        }
        if (TextUtils.isEmpty(period))
            period = "month";
        // Each call with no cache entry starts a new query, so repeated calls before the first
        // answer arrives send duplicate queries.
        if (keyValue == null) {
            FaceLog.info("PaySdkManager", "没有GP缓存价格，返回默认价格并且开始查询GP价格");

            final List skuList = new ArrayList();
            skuList.add(con);

            // isSubscription decides the Play product type; the prefix here is matched
            // case-sensitively, unlike the parse above.
            boolean subs = isSubscription(con);
            String type = subs ? "subs" : "inapp";
            SubscribeManager.getInstance(HoroscopeApp.getInstance()).getBillingClient().querySkuDetails(type, skuList, new BillingHelper.PriceQueryCallback() {

                @Override
                public void onPriceQueried(BillingResponse billingResult, List<GpProductDetails> list) {
                    // Only the first returned detail is saved; an empty list is logged like a
                    // failure.
                    if (billingResult == BillingResponse.OK && list.size() > 0) {
                        FaceLog.info("PaySdkManager", String.valueOf(skuList) + " GP价格查询成功");
                        GpProductDetails details = list.get(0);
                        savePrice(details, eventType);
                    } else {
                        FaceLog.info("PaySdkManager", String.valueOf(skuList) + " GP价格查询失败：" + billingResult.description);
                    }
                }

            });
            // Example: discount 0.7 gives "USD 0.7"; a sku with no discount gives "USD 0.0".
            String result = "USD " + discount;
            FaceLog.info("PaySdkManager", "没有GP缓存价格，开始查询GP价格，返回默认价格：" + result);
            return (new String[] {
                period, result
            });
        } else {
            // Cached entries are shown by their label, which savePrice sets to the formatted
            // currency and amount.
            String result = (new StringBuilder()).append(keyValue.getLabel()).toString();
            FaceLog.info("PaySdkManager", (new StringBuilder()).append(con).append(" 返回GP价格：").append(result).toString());
            return (new String[] {
                period, result
            });
        }
    }

    /**
     * Same discount parse as in getPriceAndPeriod, e.g. "buy_f_week_30" gives 0.30. Any other
     * shape or a non-integer fourth segment gives 0.
     */
    public static float parseDiscount(String sku)
    {
        String splits[] = sku.split("_");
        if(splits.length >= 4 && ("sub".equalsIgnoreCase(splits[0]) || "buy".equalsIgnoreCase(splits[0])))
        {
            try
            {
                Integer discountInt = Integer.valueOf(splits[3]);
                return discountInt.intValue() / 100F;
            }
            catch(Throwable t) { }
        }
        return 0;
    }

    /**
     * The synchronized lock covers only queueing the task; the insert, cache put and event run
     * later on a background thread.
     */
    private synchronized void savePrice(final GpProductDetails details, final int eventType) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                // Play gives the amount in micros, so 4,990,000 with code "USD" is passed on as
                // 4.99 after the "USD " prefix.
                String label = formatPrice(details.getPriceAmountMicros(), details.getPriceCurrencyCode());
                KeyValue keyValue = new KeyValue(details.getSku(), "", label);
                priceDao.insert(keyValue);
                FaceLog.info("PaySdkManager", (new StringBuilder("保存GP价格 ")).append(keyValue.getKey()).append("：").append(keyValue.getLabel()).toString());
                // The database is written before the cache, so a cached price is already stored.
                gpPrices.put(details.getSku(), keyValue);
                // Listeners receive the sku, the formatted price and the eventType the caller
                // passed to getPriceAndPeriod, which tells them which request the price belongs
                // to.
                EventBus.getDefault().post(new SkuPriceEvent(details.getSku(), (new StringBuilder()).append(label).toString(), eventType));
            }
        });
    }

    private String formatPrice(long priceMicrous, String currencyCode) {
        return currencyCode + " " + DecimalFormats.formatDecimal((float) priceMicrous / 1000000F);
    }

    /**
     * A cached Play price wins; without one, the price is formatted from the bundled table record
     * for the sku.
     */
    public String getFormattedPrice(String sku) {
        KeyValue price = gpPrices.get(sku);
        if(price == null)
        {
            PurchaseRecord purchaseRecord = buildPriceInfo(sku);
            return PriceFormatter.format(purchaseRecord.getExpireTime(), purchaseRecord.getQuantity(), purchaseRecord.getToken());
        }
        return price.getValue();
    }

    /**
     * Same lookup as getFormattedPrice, but the fallback passes 1 as the quantity and a cached
     * entry returns its label.
     */
    public String getMonthlyPrice(String sku) {
        KeyValue price = (KeyValue)gpPrices.get(sku);
        if(price == null)
        {
            PurchaseRecord purchaseRecord = buildPriceInfo(sku);
            // The quantity of 1 takes the place of the record's own month count here.
            return PriceFormatter.format(purchaseRecord.getExpireTime(), 1, purchaseRecord.getToken());
        }
        return price.getLabel();
    }

    /**
     * The "sub" or "buy" prefix decides first; any other first segment falls back to the
     * GOOGLE_SUB_SKU list.
     */
    public boolean isSubscription(String sku)
    {
        String parts[] = sku.split("_");
        // split drops trailing empty strings, so a sku made only of underscores gives an empty
        // array and goes straight to the list check.
        if(parts.length > 0)
        {
            String subOrBuy = parts[0];
            if(subOrBuy.equals("sub") || subOrBuy.equals("buy"))
            {
                return subOrBuy.equals("sub");
            }
        }
        return PremiumSkuConst.GOOGLE_SUB_SKU.contains(sku);
    }

    /**
     * Mirror of isSubscription: "buy" gives true, "sub" gives false, and anything else is checked
     * against GOOGLE_BUY_SKU.
     */
    public boolean isPurchase(String sku)
    {
        String parts[] = sku.split("_");
        if(parts.length > 0)
        {
            String subOrBuy = parts[0];
            if(subOrBuy.equals("sub") || subOrBuy.equals("buy"))
            {
                return subOrBuy.equals("buy");
            }
        }
        return PremiumSkuConst.GOOGLE_BUY_SKU.contains(sku);
    }
    
    /**
     * Each period helper below maps the five known period names to string resources; any other
     * value, including an empty one, gets the month text.
     */
    public static String getPeriodTitle(String period) {
        switch(period) {
        case "week": return ResourceUtils.getString(R.string.period_title_week);
        case "3month": return ResourceUtils.getString(R.string.period_title_3month);
        case "6month": return ResourceUtils.getString(R.string.period_title_6month);
        case "year": return ResourceUtils.getString(R.string.period_title_year);
        case "month": return ResourceUtils.getString(R.string.period_title_month);
        default: return ResourceUtils.getString(R.string.period_title_month);
        }
    }
    
    public static String getPeriodDesc(String period) {
        switch(period) {
        case "week": return ResourceUtils.getString(R.string.period_desc_week);
        case "3month": return ResourceUtils.getString(R.string.period_desc_3month);
        case "6month": return ResourceUtils.getString(R.string.period_desc_6month);
        case "year": return ResourceUtils.getString(R.string.period_desc_year);
        case "month": return ResourceUtils.getString(R.string.period_desc_month);
        default: return ResourceUtils.getString(R.string.period_desc_month);
        }
    }
    
    public static String getPeriodLabel(String period) {
        switch(period) {
        case "week": return ResourceUtils.getString(R.string.period_label_week);
        case "3month": return ResourceUtils.getString(R.string.period_label_3month);
        case "6month": return ResourceUtils.getString(R.string.period_label_6month);
        case "year": return ResourceUtils.getString(R.string.period_label_year);
        case "month": return ResourceUtils.getString(R.string.period_label_month);
        default: return ResourceUtils.getString(R.string.period_label_month);
        }
    }
    
    public static String getPeriodAction(String period) {
        switch(period) {
        case "week": return ResourceUtils.getString(R.string.period_action_week);
        case "3month": return ResourceUtils.getString(R.string.period_action_3month);
        case "6month": return ResourceUtils.getString(R.string.period_action_6month);
        case "year": return ResourceUtils.getString(R.string.period_action_year);
        case "month": return ResourceUtils.getString(R.string.period_action_month);
        default: return ResourceUtils.getString(R.string.period_action_month);
        }
    }
    
    public static String getPeriodUnit(String period) {
        switch(period) {
        case "week": return ResourceUtils.getString(R.string.period_unit_week);
        case "3month": return ResourceUtils.getString(R.string.period_unit_3month);
        case "6month": return ResourceUtils.getString(R.string.period_unit_6month);
        case "year": return ResourceUtils.getString(R.string.period_unit_year);
        case "month": return ResourceUtils.getString(R.string.period_unit_month);
        default: return ResourceUtils.getString(R.string.period_unit_month);
        }
    }

    /**
     * Runs once during class initialisation, so a failure here makes the class unusable.
     */
    private static List<CountryPrices> loadPriceTable()
    {
        Reader reader;
        reader = null;
        List s;
        try
        {
            // The resource is read as UTF-8 and Gson maps each JSON element to a CountryPrices by
            // its serialized field names.
            reader = new InputStreamReader(HoroscopeApp.getInstance().getResources().openRawResource(R.raw.sku_price), "UTF-8");
            Type type = (new TypeToken<List<CountryPrices>>() {

            }).getType();
            s = (List)(new Gson()).fromJson(reader, type);
        }
        catch(UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            // Only an encoding error is wrapped here; other exceptions from reading or parsing
            // propagate as they are.
            throw new RuntimeException("Can't parse R.raw.sku_price To List");
        }
        finally
        {
            // The reader is closed whether or not parsing succeeded; a failed close is only
            // printed.
            if(reader != null)
                try
                {
                    reader.close();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
        }
        return s;
    }

    /**
     * Finds the first row whose country equals countryCode exactly (case-sensitive), falls back to
     * defaultPrice, and returns that row's price for the feature, tier and price kind. The result
     * is 0 when there is no row or no match.
     */
    private static long getFeaturePrice(String countryCode, String feature, String countryType, int type)
    {
        CountryPrices countryPrices = null;
        if(priceTable != null)
        {
            Iterator iterator = priceTable.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                CountryPrices countryPricess = (CountryPrices)iterator.next();
                if(!countryCode.equals(countryPricess.country))
                    continue;
                countryPrices = countryPricess;
                break;
            } while(true);
        }
        FaceLog.debug("PriceInfo use default country:US");
        // When the device country has no row, the fallback is the first table entry, not a search
        // for any particular country.
        countryPrices = countryPrices == null ? defaultPrice : countryPrices;
        return countryPrices != null ? countryPrices.getPriceByType(feature, countryType, type) : 0L;
    }

    /**
     * Same row search as getFeaturePrice, but returns the whole row so buildPriceInfo can read its
     * currency symbol.
     */
    private static CountryPrices findCountryPrice(String countryCode, String tier)
    {
        CountryPrices countryPrices = null;
        if(priceTable != null)
        {
            Iterator iterator = priceTable.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                CountryPrices countryPricess = (CountryPrices)iterator.next();
                if(!countryCode.equals(countryPricess.country))
                    continue;
                countryPrices = countryPricess;
                break;
            } while(true);
        }
        FaceLog.debug("PriceInfo use default country:US");
        return countryPrices == null ? defaultPrice : countryPrices;
    }

    /**
     * The lists are checked in order, so a country in more than one list gets the earliest tier.
     */
    private static String getPriceTier(String countryCode)
    {
        if(Arrays.asList(PriceFormatter.TIER_A_COUNTRIES).contains(countryCode))
            return "A";
        if(Arrays.asList(PriceFormatter.TIER_A1_COUNTRIES).contains(countryCode))
            return "A1";
        if(Arrays.asList(PriceFormatter.TIER_B_COUNTRIES).contains(countryCode))
            return "B";
        return Arrays.asList(PriceFormatter.TIER_C_COUNTRIES).contains(countryCode) ? "C" : "S";
    }

    /**
     * Picks the fallback row after priceTable is loaded; an empty table leaves defaultPrice null.
     */
    static
    {
        if(!priceTable.isEmpty())
            defaultPrice = (CountryPrices)priceTable.get(0);
    }

    /**
     * Holder class for the lazy singleton; loading it runs the constructor and so the local price
     * load.
     */
    private static final class InstanceHolder
    {

        private static final SkuPriceManager INSTANCE = new SkuPriceManager();

    }



    /**
     * One row of the bundled price table: a country code, its currency symbol and per-feature
     * prices.
     */
    static class CountryPrices
    {

        @SerializedName("country")
        String country;
        @SerializedName("symbols")
        String symbols;
        @SerializedName("featurePrices")
        List<FeaturePrice> featurePrices;

        /**
         * Returns the price of the first FeaturePrice whose feature matches and whose countryType
         * is null or equal to the tier. Example: for feature "single" and tier "B", a row with
         * countryType null matches, and so does one with "B", whichever comes first. A null
         * feature, no match or a type outside 1 to 5 gives 0.
         */
        public long getPriceByType(String feature, String countryType, int type)
        {
            if(feature != null)
            {
                Iterator iterator = featurePrices.iterator();
                FeaturePrice featurePrice = null;
                do
                {
                    if(!iterator.hasNext())
                        break;
                    FeaturePrice featurePrices = (FeaturePrice)iterator.next();
                    if(!feature.equals(featurePrices.feature))
                        continue;
                    // A null countryType acts as a wildcard that matches any tier, so its position
                    // in the list decides whether it beats a tier-specific entry.
                    if(featurePrices.countryType != null && !featurePrices.countryType.equals(countryType))
                        continue;
                    featurePrice = featurePrices;
                    break;
                } while(true);
                
                if(featurePrice != null)
                    switch(type)
                    {
                    // The case numbers are the price kinds buildPriceInfo passes: 1 high year, 2
                    // year, 3 half, 4 month, 5 week.
                    case 1: // '\001'
                        return featurePrice.highPriceYear;

                    case 2: // '\002'
                        return featurePrice.year;

                    case 3: // '\003'
                        return featurePrice.half;

                    case 4: // '\004'
                        return featurePrice.month;

                    case 5: // '\005'
                        return featurePrice.week;
                    }
            }
            return 0L;
        }

        /**
         * Prices of one feature for one tier or, with a null countryType, for all tiers; fields
         * left out of the JSON stay 0.
         */
        static class FeaturePrice
        {

            @SerializedName("feature")
            String feature;
            @SerializedName("countryType")
            String countryType;
            @SerializedName("highPriceYear")
            long highPriceYear;
            @SerializedName("year")
            long year;
            @SerializedName("half")
            long half;
            @SerializedName("month")
            long month;
            @SerializedName("week")
            long week;

            FeaturePrice()
            {
            }
        }

    }
}
