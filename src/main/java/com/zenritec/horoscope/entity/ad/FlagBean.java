/*
 * Exposes one boolean that nothing in this class sets, so it defaults to false.
 */
package com.zenritec.horoscope.entity.ad;

public class FlagBean {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
