// Stand-in for the maker's version service (not served): no update server is served, so no version newer than the installed one is known.
package com.base.services.version;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.http.RequestCallback;
import com.base.http.exception.NetworkException;
import com.base.http.exception.ParamsException;
import com.base.http.exception.ParseException;
import com.base.http.exception.ServerException;

import java.util.Map;

public class VersionApi {

    /**
     * The callback runs on the main thread with a Version that reports no new version.
     */
    public static void getVersion(Context context, Map<String, Object> params, final RequestCallback<Version> callback)
            throws ParamsException, NetworkException, ServerException, ParseException {
        if (context == null || params == null || callback == null) {
            throw new ParamsException("context, params and callback are required");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new Version(false, null, null));
            }
        });
    }
}
