package com.zenritec.horoscope.entity.adevent;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Posted by AdLoader when an ad slot has loaded. The loaded ad is read under three names.
 */
public class AdLoadedEvent extends AdEvent {
    private AdModuleInfoBean bean;

    public void setBean(AdModuleInfoBean bean) {
        this.bean = bean;
    }

    public AdModuleInfoBean getAdInfo() {
        return bean;
    }

    public AdModuleInfoBean getAd() {
        return bean;
    }

    public AdModuleInfoBean getAdBean() {
        return bean;
    }
}
