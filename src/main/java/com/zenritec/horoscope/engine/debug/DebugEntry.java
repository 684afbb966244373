/*
 * Collects the user type, the lucky and premium flags, the buy channel and the visitor id into one
 * text and shows it in a plain dialog.
 */
package com.zenritec.horoscope.engine.debug;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.engine.stats.AccountManager;

/**
 * Debug entry: shows the user state that the other debug tools change.
 */
public final class DebugEntry {

    /**
     * Used only through the static method; no instances are made.
     */
    private DebugEntry() {
    }

    public static void launch(Activity activity) {
        String info = "User type: " + ABTest.getInstance().getUser()
                + "\nLucky user: " + LuckyUser.getInstance().isLuckyUser()
                + "\nPremium user: " + PaySdkManager.getInstance().isPremiumUser()
                + "\nBuy channel: " + AccountManager.getBuyChannel()
                + "\nVisitor id: " + AccountManager.getInstance().getVisitorId();
        // A null listener still closes the dialog, since AlertDialog buttons dismiss it by
        // default.
        new AlertDialog.Builder(activity)
                .setTitle("Debug")
                .setMessage(info)
                .setPositiveButton("OK", null)
                .show();
    }
}
