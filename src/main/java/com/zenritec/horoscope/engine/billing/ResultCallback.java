/*
 * Callback for checkSubscribed, carrying its numeric result state.
 */
package com.zenritec.horoscope.engine.billing;

public interface ResultCallback {
    void onResult(int state);
}
