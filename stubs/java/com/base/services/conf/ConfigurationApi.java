// Stand-in for the maker's configuration service (not served): no configuration server is served, so the requested keys are read from the app's manifest meta-data.
package com.base.services.conf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.base.callback.ConfigCallback;
import com.base.callback.error.CallbackException;
import com.base.callback.error.ContextException;
import com.base.callback.error.ParamException;
import com.base.callback.error.ParamMapException;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationApi {

    /**
     * keys is a comma-separated list. Keys with no meta-data value are left out of the result,
     * which reaches the callback on a background thread, as a network answer would.
     */
    public static void getConfiguation(final Context context, final String keys, Map<String, Object> params,
                                       final ConfigCallback<Map<String, String>> callback)
            throws ContextException, ParamException, ParamMapException, CallbackException {
        if (context == null) {
            throw new ContextException("context is null");
        }
        if (keys == null || keys.isEmpty()) {
            throw new ParamException("no keys requested");
        }
        if (params == null) {
            throw new ParamMapException("params is null");
        }
        if (callback == null) {
            throw new CallbackException("callback is null");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = info.metaData == null ? new Bundle() : info.metaData;
                    Map<String, String> result = new HashMap<>();
                    for (String key : keys.split(",")) {
                        Object value = metaData.get(key);
                        if (value != null) {
                            result.put(key, String.valueOf(value));
                        }
                    }
                    callback.onSuccess(result);
                } catch (PackageManager.NameNotFoundException e) {
                    callback.onFailure(e);
                }
            }
        }).start();
    }
}
