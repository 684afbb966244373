/*
 * Stores a campaign value taken from a deep-link URI in shared preferences and reads it back
 * later. It also pulls the native URL out of Facebook App Link data, returning an empty string
 * when that key is absent.
 */
package com.zenritec.horoscope.engine.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.applinks.AppLinkData;
import com.zenritec.horoscope.db.SharedPreferenceHelper;

public class DeepLinkUtils {

    /**
     * 捕获拉新活动
     *
     * @param uri uri对象
     *
     * @return true: 拉新活动不为空
     */
    public static boolean captureCampaign(Uri uri) {
        boolean hasCampaign = false;
        if (uri != null) {
            String campaign = uri.getQueryParameter("campagin");
            if (!TextUtils.isEmpty(campaign)) {
                // The value is written synchronously under "sp_face_user", so getCampaign sees it
                // as soon as this method returns. A later link with a campaign overwrites it.
                SharedPreferenceHelper.open("sp_face_user").putStringSync("sp_key_deep_link_campagin", campaign);
                hasCampaign = true;
            }
        }
        return hasCampaign;
    }

    public static String getCampaign() {
        return SharedPreferenceHelper.open("sp_face_user").getString("sp_key_deep_link_campagin");
    }

    public static String getAppLinkUrl(AppLinkData appLinkData) {
        // Returns "" instead of null when the bundle has no native URL entry.
        return appLinkData.getArgumentBundle().getString("com.facebook.platform.APPLINK_NATIVE_URL", "");
    }

}
