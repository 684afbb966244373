// Stand-in for the maker's buy-channel SDK (not served): no attribution source exists here, so the channel stays empty and the user type 0 (unknown).
package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.data.model.ChannelInfo;

public class BuyChannelApi {
    static boolean debug;
    static boolean enabled;
    static final ChannelInfo CHANNEL = new ChannelInfo("", 0);

    public static void setDebugMode() {
        debug = true;
    }

    public static void init(boolean enabled, Context context) {
        BuyChannelApi.enabled = enabled;
    }

    public static ChannelInfo getChannelInfo(Context context) {
        return CHANNEL;
    }
}
