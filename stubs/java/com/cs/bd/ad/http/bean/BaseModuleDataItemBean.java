// Stand-in for the maker's ad SDK (not served): the server settings of an ad module.
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {
    private String[] fbIds;
    private int adFrequency;

    public String[] getFbIds() {
        return fbIds;
    }

    public int getAdFrequency() {
        return adFrequency;
    }
}
