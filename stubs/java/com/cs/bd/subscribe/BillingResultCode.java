// Stand-in for the maker's subscribe SDK (not served): the result codes of billing calls and subscribe-page requests.
package com.cs.bd.subscribe;

public enum BillingResultCode {
    OK("0"),
    USER_CANCELED("1"),
    SERVICE_UNAVAILABLE("2"),
    ITEM_UNAVAILABLE("4"),
    SDK_NOT_INIT("101"),
    INVALID_PARAM("102"),
    CUSTOM_SENCE_CONFIG_NOT_FOUND("103"),
    SUBSCRIBE_SWITCH_IS_COLOSE("104"),
    SUBSCRIBE_DATA_IS_NULL("105"),
    OFFICIAL_STYLE_UNAVAILABLE("106");

    public final String code;

    BillingResultCode(String code) {
        this.code = code;
    }
}
