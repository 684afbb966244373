// Stand-in for the maker's ad SDK (not served): the listener an ad load reports to.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdSdkManager {

    public interface ILoadAdvertDataListener {
        void onAdShowed(Object adObject);

        void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean adBean);

        void onAdImageFinish(AdModuleInfoBean adBean);

        void onAdFail(int errorCode);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);
    }
}
