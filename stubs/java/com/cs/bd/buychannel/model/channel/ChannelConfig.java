// Stand-in for the maker's buy-channel SDK (not served): the same channel data under the names the ad code reads.
package com.cs.bd.buychannel.model.channel;

import com.cs.bd.buychannel.data.model.ChannelInfo;

public class ChannelConfig extends ChannelInfo {

    public ChannelConfig(ChannelInfo info) {
        super(info.getChannel(), info.getUserType());
    }

    public String getBuyChannel() {
        return getChannel();
    }

    public int getUserFrom() {
        return getUserType();
    }
}
