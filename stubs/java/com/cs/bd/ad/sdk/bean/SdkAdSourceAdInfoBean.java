// Stand-in for the maker's ad SDK (not served): the ads a network returned for a module.
package com.cs.bd.ad.sdk.bean;

import java.util.List;

public class SdkAdSourceAdInfoBean {
    private List<SdkAdSourceAdWrapper> adViewList;

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return adViewList;
    }
}
