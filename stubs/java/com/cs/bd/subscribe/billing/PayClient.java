// Stand-in for the maker's subscribe SDK (not served): a billing client whose store holds no purchase and sells no product, so it answers unpaid; only a test's own setPurchase call makes a purchase exist. Callbacks run on the main thread.
package com.cs.bd.subscribe.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.subscribe.BillingResultCode;
import com.cs.bd.subscribe.billing.internal.callback.PurchasesCallback;
import com.cs.bd.subscribe.statistic.StatListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayClient {
    private static final List<PurchaseItem> purchases = new ArrayList<>();
    static StatListener statListener;
    static PurchasesCallback purchasesCallback;

    final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchaseListener listener;

    public interface PurchaseListener {
        void onSetupFinished();

        void onPurchasesUpdated(PurchaseResult result);

        void onPurchaseChecked(PurchaseResult result);
    }

    public interface QueryPurchasesListener {
        void onPurchasesQueried(PurchaseResult result);
    }

    public interface SkuDetailsListener extends BillingCallbacks.PriceQueryCallback {
    }

    public PayClient(Context context, PurchaseListener listener) {
        this.context = context;
        this.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (PayClient.this.listener != null) {
                    PayClient.this.listener.onSetupFinished();
                }
            }
        });
    }

    /**
     * For tests only: makes the store hold a purchase of sku; a null sku removes every purchase.
     */
    public static synchronized void setPurchase(String sku, String orderId, long purchaseTime) {
        if (sku == null) {
            purchases.clear();
        } else {
            purchases.add(new PurchaseItem(sku, orderId, purchaseTime));
        }
    }

    static synchronized List<PurchaseItem> getPurchases() {
        return new ArrayList<>(purchases);
    }

    static synchronized PurchaseItem findPurchase(String sku) {
        for (PurchaseItem item : purchases) {
            if (item.getSku().equals(sku)) {
                return item;
            }
        }
        return null;
    }

    final void post(Runnable task) {
        handler.post(task);
    }

    public void queryPurchases(final QueryPurchasesListener queryListener) {
        post(new Runnable() {
            @Override
            public void run() {
                queryListener.onPurchasesQueried(new PurchaseResult(BillingResultCode.OK, getPurchases()));
            }
        });
    }

    /**
     * The store knows no product, so the details list is always empty.
     */
    public void querySkuDetails(String type, List<String> skus, final BillingCallbacks.PriceQueryCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSkuDetailsResponse(BillingResultCode.OK, new ArrayList<GpProductDetails>());
            }
        });
    }

    /**
     * Succeeds only for a sku that setPurchase made exist; any other ends with ITEM_UNAVAILABLE.
     */
    public void launchPurchase(final String sku, final String type) {
        final String inApp = "inapp".equals(type) ? "1" : "0";
        if (statListener != null) {
            statListener.onPurchaseStart(context, sku, type, inApp);
        }
        post(new Runnable() {
            @Override
            public void run() {
                PurchaseItem item = findPurchase(sku);
                if (item == null) {
                    if (listener != null) {
                        listener.onPurchasesUpdated(new PurchaseResult(BillingResultCode.ITEM_UNAVAILABLE, new ArrayList<PurchaseItem>()));
                    }
                    return;
                }
                List<PurchaseItem> bought = Collections.singletonList(item);
                if (statListener != null) {
                    statListener.onPurchaseSuccess(context, sku, type, inApp);
                }
                if (purchasesCallback != null) {
                    purchasesCallback.onPurchasesSucceed(bought);
                }
                if (listener != null) {
                    listener.onPurchasesUpdated(new PurchaseResult(BillingResultCode.OK, bought));
                }
            }
        });
    }

    public void release() {
        listener = null;
    }
}
