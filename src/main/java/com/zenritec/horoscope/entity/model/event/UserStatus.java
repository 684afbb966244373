/*
 * Plain mutable holder for one user's state: VIP purchase, policy acceptance, ads enabled, push
 * token and referrer. It also offers describeDevice, which joins device, system and app info with
 * "||".
 */
package com.zenritec.horoscope.entity.model.event;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.utils.DeviceUtils;

public class UserStatus {
    /**
     * Left at the primitive default of false until setVipPurchased is called.
     */
    private boolean vipPurchased;
    private boolean policyAccepted = false;
    private boolean adsEnabled = false;
    /**
     * pushToken starts null and referrer starts "", so callers must null-check only the token.
     */
    private String pushToken = null;
    private String referrer = "";

    public boolean isPolicyAccepted() {
        return policyAccepted;
    }

    public void setPolicyAccepted(boolean policyAccepted) {
        this.policyAccepted = policyAccepted;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public boolean isVipPurchased() {
        return vipPurchased;
    }

    public void setVipPurchased(boolean vipPurchased) {
        this.vipPurchased = vipPurchased;
    }

    /**
     * Reads app info from HoroscopeApp.getInstance(), so it runs only once the application object
     * exists. The three parts are joined in a fixed device, system, app order.
     */
    public String describeDevice() {
        return DeviceUtils.getDeviceInfo() + "||" + DeviceUtils.getSystemInfo()
                + "||" + DeviceUtils.getAppInfo(HoroscopeApp.getInstance());
    }
}
