/*
 * When Firebase reports a new push token, this reads the current token back from
 * FirebaseInstanceId and passes it to AppsFlyer for uninstall tracking, then logs the refresh.
 */
package com.zenritec.horoscope.engine.message;

import com.appsflyer.AppsFlyerLib;
import com.base.firebasesdk.service.BaseInstanceIdService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.utils.FaceLog;

public class InstanceIdService extends BaseInstanceIdService {

    @Override
    public void onTokenRefreshed(String token) {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        // When no instance is returned, nothing is forwarded or logged.
        if (instanceId != null) {
            String instanceIdToken = instanceId.getToken();
            AppsFlyerLib.getInstance().updateServerUninstallToken(HoroscopeApp.getInstance(), instanceIdToken);
            FaceLog.debug("FirebaseSdk", "Token refreshed");
        }
    }
}
