/*
 * Maps an integer page type to the paywall page object that handles it. One lazily created factory
 * instance is reached through getInstance. createPage builds a new page on every call, passes it
 * the activity and the same type value, and returns null for any type without a case.
 */
package com.zenritec.horoscope.activity.instruct;

import android.support.v7.app.AppCompatActivity;

public final class PageFactory {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, only on first
     * access from getInstance, and class initialization is thread-safe.
     */
    private static final class InstanceHolder {
        private static final PageFactory INSTANCE = new PageFactory();
    }

    private PageFactory() {
        // DO NOTHING
    }

    public static PageFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Callers must handle null: types 2 and 12, and any value below 1 or above 19, have no case.
     */
    public PremiumFeatureBase createPage(int overtype, AppCompatActivity activity) {
        PremiumFeatureBase feature;
        // Example: overtype 14 yields a DetainInstruct built with 14; pages whose constructors are
        // shown look up their SKU while being built, so creating one already queries
        // SkuPriceManager.
        switch (overtype) {
            case 1:
                feature = new StartPricingInstruct(activity, overtype);
                break;
            case 6:
                feature = new FacescanFeature(activity, overtype);
                break;
            case 9:
                feature = new CompeteFeature(activity, overtype);
                break;
            case 5:
                feature = new FaceScanInstruct(activity, overtype);
                break;
            case 3:
                feature = new HoroscopeFeature(activity, overtype);
                break;
            case 4:
                feature = new BabyFeature(activity, overtype);
                break;
            case 8:
                feature = new LoveCompatibilityInstruct(activity, overtype);
                break;
            case 18:
                feature = new AgeFeature(activity, overtype);
                break;
            case 10:
                feature = new FeatureTryInstruct(activity, overtype);
                break;
            case 11:
                feature = new EthnicityFeature(activity, overtype);
                break;
            case 13:
                feature = new EthnicityDetainFeature(activity, overtype);
                break;
            case 14:
                feature = new DetainInstruct(activity, overtype);
                break;
            case 15:
                feature = new EthnicityDetainAltFeature(activity, overtype);
                break;
            case 16:
                feature = new EthnicityDetainAltInstruct(activity, overtype);
                break;
            case 17:
                feature = new EthnicityDetainInstruct(activity, overtype);
                break;
            case 7:
                feature = new DuelFeature(activity, overtype);
                break;
            case 19:
                feature = new PalmInstruct(activity, overtype);
                break;
            default:
                feature = null;
        }
        return feature;
    }

}
