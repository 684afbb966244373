/*
 * Request fields that Gson serializes under short JSON keys. Several setter names differ from
 * their keys: setDeviceId fills aid, setCountryCode fills country, setLanguage fills lang and
 * setVisitorId fills token. By default Gson omits a string field that was never set because it is
 * null. appVersion is always written, with 0 if unset.
 */
package com.zenritec.horoscope.entity.model;

import com.google.gson.annotations.SerializedName;

public class RequestParams {
    @SerializedName("aid")
    private String aid;

    @SerializedName("app_version")
    private int appVersion;

    @SerializedName("channel")
    private String channel;

    @SerializedName("country")
    private String country;

    @SerializedName("lang")
    private String lang;

    @SerializedName("token")
    private String token;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("network_type")
    private String networkType;

    public void setDeviceId(String aid) {
        this.aid = aid;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountryCode(String country) {
        this.country = country;
    }

    public void setLanguage(String lang) {
        this.lang = lang;
    }

    /**
     * The visitor id goes into the token field.
     */
    public void setVisitorId(String token) {
        this.token = token;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
