// Stand-in for the maker's version service (not served): reports a new version when a release newer than the
// installed one has been published to it (publish); none is published by default.
package com.base.services.version;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.base.http.RequestCallback;
import com.base.http.exception.NetworkException;
import com.base.http.exception.ParamsException;
import com.base.http.exception.ParseException;
import com.base.http.exception.ServerException;

import java.util.Map;

public class VersionApi {
    private static int publishedCode;
    private static String publishedUrl;
    private static String publishedLog;

    /** Makes a release known to the version service, as the maker's server would list it. */
    public static void publish(int versionCode, String url, String updateLog) {
        publishedCode = versionCode;
        publishedUrl = url;
        publishedLog = updateLog;
    }

    /**
     * The callback runs on the main thread with the published release when it is newer than the installed one.
     */
    public static void getVersion(Context context, Map<String, Object> params, final RequestCallback<Version> callback)
            throws ParamsException, NetworkException, ServerException, ParseException {
        if (context == null || params == null || callback == null) {
            throw new ParamsException("context, params and callback are required");
        }
        final boolean newer;
        try {
            newer = publishedCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new ParamsException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(newer ? new Version(true, publishedUrl, publishedLog) : new Version(false, null, null));
            }
        });
    }
}
