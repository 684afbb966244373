// Stand-in for the maker's buy-channel SDK (not served): the channel that BuyChannelApi holds, as a ChannelConfig.
package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.model.channel.ChannelConfig;

public class BuyChannelProvider {

    public static ChannelConfig getChannelConfig(Context context) {
        return new ChannelConfig(BuyChannelApi.getChannelInfo(context));
    }
}
