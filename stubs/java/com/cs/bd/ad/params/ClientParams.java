// Stand-in for the maker's ad SDK (not served): the client values handed to AdSdkApi.initSDK.
package com.cs.bd.ad.params;

public class ClientParams {
    private final String buyChannel;
    private final long installTime;
    private final boolean testUser;
    private String useFrom;

    public ClientParams(String buyChannel, long installTime, boolean testUser) {
        this.buyChannel = buyChannel;
        this.installTime = installTime;
        this.testUser = testUser;
    }

    public void setUseFrom(String useFrom) {
        this.useFrom = useFrom;
    }
}
