// Stand-in for the maker's subscribe SDK (not served): the purchase records of this process, kept in memory.
package com.cs.bd.subscribe.data.db;

import android.content.Context;

import com.cs.bd.subscribe.abtest.PurchaseRecord;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDbManager {
    private static final PurchaseDbManager INSTANCE = new PurchaseDbManager();
    private final List<PurchaseRecord> records = new ArrayList<>();

    public static PurchaseDbManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void insert(PurchaseRecord record) {
        records.add(record);
    }

    public synchronized List<PurchaseRecord> queryAll() {
        return new ArrayList<>(records);
    }
}
