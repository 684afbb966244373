// Stand-in for the maker's subscribe SDK (not served): the init values SubscribeManager hands it, and the last user id, kept in preferences.
package com.cs.bd.subscribe.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.subscribe.client.ProductInfo;

import java.util.List;

public class LocalDataStore {
    private final SharedPreferences prefs;
    private ProductInfo productInfo;
    private List<String> subsSkus;
    private List<String> inAppSkus;

    public LocalDataStore(Context context) {
        prefs = context.getSharedPreferences("subscribeSdkCfg", Context.MODE_PRIVATE);
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setSubsSkus(List<String> subsSkus) {
        this.subsSkus = subsSkus;
    }

    public void setInAppSkus(List<String> inAppSkus) {
        this.inAppSkus = inAppSkus;
    }

    public void saveUserId(String userId) {
        prefs.edit().putString("user_id", userId).apply();
    }

    public String getSavedUserId() {
        return prefs.getString("user_id", null);
    }
}
