/*
 * Collects AppsFlyer in-app event parameters through chained with* calls and sends them in one
 * track call. Each with* call stores under a fixed af_* key and returns the same instance, so a
 * later call for the same key replaces the earlier value.
 */
package com.zenritec.horoscope.engine.appsflyer;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.zenritec.horoscope.HoroscopeApp;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerStatistic implements AFInAppEventParameterName, AFInAppEventType {

    private String eventName;
    /**
     * Sent as-is on track; revenue is stored as a boxed Float, the other values as strings.
     */
    private Map<String, Object> params = new HashMap<>();

    private AppsFlyerStatistic(String eventName) {
        this.eventName = eventName;
    }

    public static AppsFlyerStatistic create(String eventName) {
        return new AppsFlyerStatistic(eventName);
    }

    public AppsFlyerStatistic withContentId(String id) {
        params.put("af_content_id", id);
        return this;
    }

    public AppsFlyerStatistic withContentType(String type) {
        params.put("af_content_type", type);
        return this;
    }

    public AppsFlyerStatistic withCurrency(String currency) {
        params.put("af_currency", currency);
        return this;

    }

    public AppsFlyerStatistic withRevenue(float revenue) {
        params.put("af_revenue", revenue);
        return this;
    }

    public void track() {
        AppsFlyerLib.getInstance().trackEvent(HoroscopeApp.getInstance(), eventName, params);
    }
}
