// Stand-in for the maker's plugin-loading SDK (not served): the client values the app supplies to DyManager.
package com.cs.bd.dyload.update;

public abstract class AbsClientParams {
    private String userFrom;
    private String userType;

    public abstract String getCid();

    public abstract String getEntranceId();

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public void setUserFrom(String userFrom, String userType) {
        this.userFrom = userFrom;
        this.userType = userType;
    }
}
