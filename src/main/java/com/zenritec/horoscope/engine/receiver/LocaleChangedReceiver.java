package com.zenritec.horoscope.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenritec.horoscope.activity.LocaleChangedEmptyActivity;

/**
 * On a system locale change, clears the task through LocaleChangedEmptyActivity, which finishes
 * at once, so no screen stays in the old language.
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            return;
        }
        Intent clear = new Intent(context, LocaleChangedEmptyActivity.class);
        clear.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(clear);
    }
}
