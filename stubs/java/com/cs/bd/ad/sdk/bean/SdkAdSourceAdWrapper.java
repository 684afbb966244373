// Stand-in for the maker's ad SDK (not served): wraps one network ad object.
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {
    private Object adObject;

    public Object getAdObject() {
        return adObject;
    }
}
