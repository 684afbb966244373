// Stand-in for the maker's subscribe SDK (not served): no purchase server is served, so a record goes to the SDK log.
package com.cs.bd.subscribe.abtest;

import android.content.Context;

import com.cs.bd.subscribe.log.SubscribeLog;

public class RecordUploader {

    public RecordUploader(Context context) {
    }

    public void upload(PurchaseRecord record) {
        SubscribeLog.debug("purchase record " + record);
    }
}
