// Stand-in for the maker's buy-channel SDK (not served): the install's buy channel and user type as the SDK holds them.
package com.cs.bd.buychannel.data.model;

public class ChannelInfo {
    private final String channel;
    private final int userType;

    public ChannelInfo(String channel, int userType) {
        this.channel = channel;
        this.userType = userType;
    }

    public String getChannel() {
        return channel;
    }

    public int getUserType() {
        return userType;
    }
}
