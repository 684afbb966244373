// Stand-in for the maker's ad SDK (not served): a loaded ad module; the stand-in loads no ad, so it never fills one.
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {
    private int adType;
    private BaseModuleDataItemBean moduleDataItemBean;
    private SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean;
    private List<Object> adInfoList;

    public int getAdType() {
        return adType;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return moduleDataItemBean;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return sdkAdSourceAdInfoBean;
    }

    public List<Object> getAdInfoList() {
        return adInfoList;
    }
}
