/*
 * Runtime-retained annotation for fields that carries a period, allowed user groups and entry ids,
 * with defaults of 1, {"all"} and {999}.
 */
package com.zenritec.horoscope.engine.billing.sku;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@interface SkuFilter {
    int period() default 0x1;
    String[] users() default {"all"};
    // 999 matches the all-features id in isUnlocked.
    int[] entries() default {999};
}
