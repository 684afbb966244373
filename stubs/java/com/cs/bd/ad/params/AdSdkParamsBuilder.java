// Stand-in for the maker's ad SDK (not served): the parameters of one ad load; since no ad is loaded, only the module id and listener are kept.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;

/**
 * Builder copies only the context, module id and listener into the built object, which
 * AdSdkApi.loadAdBean reads; tabCategory and every chained option setter are ignored and just
 * return the same builder.
 */
public class AdSdkParamsBuilder {
    public final Context context;
    public final int virtualModuleId;
    public final AdSdkManager.ILoadAdvertDataListener listener;

    AdSdkParamsBuilder(Builder builder) {
        context = builder.context;
        virtualModuleId = builder.virtualModuleId;
        listener = builder.listener;
    }

    public static class Builder {
        final Context context;
        final int virtualModuleId;
        final AdSdkManager.ILoadAdvertDataListener listener;

        public Builder(Context context, int virtualModuleId, String tabCategory, AdSdkManager.ILoadAdvertDataListener listener) {
            this.context = context;
            this.virtualModuleId = virtualModuleId;
            this.listener = listener;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            return this;
        }

        public Builder returnAdCount(int count) {
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean before) {
            return this;
        }

        public Builder isRequestData(boolean request) {
            return this;
        }

        public Builder userFrom(int userFrom) {
            return this;
        }

        public Builder buyuserchannel(String channel) {
            return this;
        }

        public Builder cdays(int days) {
            return this;
        }

        public Builder supportAdTypeArray(AdSet adSet) {
            return this;
        }

        public Builder appMonetApplicationId(String id) {
            return this;
        }

        public Builder usersUnderAgeOfConsent(short value) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(short value) {
            return this;
        }

        public Builder maxAdContentRating(String rating) {
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
