// Stand-in for the maker's A/B test SDK (not served): builds the A/B request; no A/B server is served, so each request ends in onError on the main thread.
package com.abtest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.abtest.sdk.error.AbTestException;
import com.cs.utils.net.request.THttpRequest;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbTestRequest {
    /**
     * The reason passed to onError: no A/B server is reachable.
     */
    public static final int REASON_NO_SERVER = -1;
    private final Map<String, String> params;

    AbTestRequest(Map<String, String> params) {
        this.params = params;
    }

    public interface ResultCallback {
        void onSuccess(String response);

        void onResponse(THttpRequest request, String response, int statusCode);

        void onError(THttpRequest request, int reason);
    }

    public void startRequest(final ResultCallback callback) throws AbTestException {
        if (callback == null) {
            throw new AbTestException("callback is null");
        }
        final THttpRequest request = new THttpRequest(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, REASON_NO_SERVER);
            }
        });
    }

    public static class Builder {
        public enum Entrance {
            MAIN_PACKAGE
        }

        private final Map<String, String> params = new LinkedHashMap<>();

        private Builder put(String key, Object value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder setTestIds(int[] ids) {
            return put("test_ids", Arrays.toString(ids));
        }

        public Builder setChannel(int channel) {
            return put("channel", channel);
        }

        public Builder setProductId(int productId) {
            return put("product_id", productId);
        }

        public Builder setVersionCode(int versionCode) {
            return put("version_code", versionCode);
        }

        public Builder setCountry(String country) {
            return put("country", country);
        }

        public Builder setEntrance(Entrance entrance) {
            return put("entrance", entrance);
        }

        public Builder setCDays(int cDays) {
            return put("cdays", cDays);
        }

        public Builder setUserType(int userType) {
            return put("user_type", userType);
        }

        public Builder setAndroidId(String androidId) {
            return put("android_id", androidId);
        }

        public Builder setBuyChannel(String buyChannel) {
            return put("buy_channel", buyChannel);
        }

        public Builder setUserFrom(int userFrom) {
            return put("user_from", userFrom);
        }

        public AbTestRequest build(Context context) {
            return new AbTestRequest(params);
        }
    }
}
