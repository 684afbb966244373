/*
 * Builds one purchase statistics line. It is created with an event id and filled in through
 * chained setters, which return this. setSku also sets the purchase flag by asking SkuPriceManager
 * whether the sku is a subscription. toString then reads device, network, time, country and user
 * values from the application instance at the moment it runs, so the line reflects call time, not
 * creation time.
 */
package com.zenritec.horoscope.entity.model.event;

import android.app.Application;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.utiltool.Machine;
import com.cs.statistic.utiltool.UtilTool;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.NetworkUtils;

/**
 * Purchase Statistics
 */
public class PurchaseStatistics extends StatisticsBase {
    /**
     * Stays "" until setSku runs, so the flag slot is empty in lines from records that never got a
     * sku.
     */
    private String purchaseFlag = "";

    public PurchaseStatistics(String idEvent) {
        super(idEvent);
    }

    /**
     * The sku fills the item slot and also picks the flag. Call it before toString, e.g. new
     * PurchaseStatistics(id).setSku(sku).setChannel(referrer).
     */
    public PurchaseStatistics setSku(String sku) {
        item = sku;
        if (SkuPriceManager.getInstance().isSubscription(sku)) {
            purchaseFlag = "2"; // 2 = subscription
        } else {
            purchaseFlag = "1"; // 1 = one-off
        }
        return this;
    }

    /**
     * The referrer is stored as the channel, which toString writes in the seventh slot.
     */
    public PurchaseStatistics setChannel(String referrer) {
        channel = referrer;
        return this;
    }

    public PurchaseStatistics setSource(String source) {
        this.source = source;
        return this;
    }

    public PurchaseStatistics setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public int getCategoryId() {
        return 59;
    }

    @Override
    public int getEventId() {
        return 1357;
    }

    public static String[] groupOneCodes = {"1", "12", "13", "14", "15", "16", "17", "18", "27", "28", "30",
            "19"};
    public static String[] groupTwoCodes = {"21", "22", "23", "24", "25"};

    /**
     * Slots are positional: category 59, product info, time, event 1357, then item, entrance,
     * channel and so on, with a literal 0 as the fifteenth. Inserting or moving a value shifts
     * every slot after it.
     */
    @Override
    public String toString() {
        Application context = HoroscopeApp.getInstance();

        return getCategoryId() + "||" + DeviceUtils.getProductInfo(context)
                + "||" + UtilTool.getBeiJinTime(System.currentTimeMillis())
                + "||" + getEventId()
                + "||" + item
                + "||" + entrance
                + "||" + channel
                + "||" + Machine.getSimCountryIso(context, true)
                + "||" + NetworkUtils.getNetworkType(context)
                + "||" + DeviceUtils.getManufacturer()
                + "||" + DeviceUtils.getModel()
                + "||" + platform
                + "||" + position
                + "||" + source
                + "||" + 0
                + "||" + StatisticsManager.getUserId(context)
                + "||" + remark
                + "||" + note
                + "||" + purchaseFlag // 1 = one-off, 2 = subscription
                + "||" + StatisticsManager.getGoogleAdID(HoroscopeApp.getInstance());
    }
}
