/*
 * Checks SkuPriceManager's monthly price for the legacy sku "53_baby_month" under three default
 * locales, each English with the given country; tearDown restores the locale saved at
 * construction.
 */
package com.zenritec.horoscope.activity.premium;

import static org.junit.Assert.assertEquals;

import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PriceTierTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Legacy skus are priced from R.raw.sku_price: the country's row, else the first row, in the country's tier. */
    @Test
    public void priceTierByCountry() {
        // Each row pairs a country with the exact text expected, including its currency and
        // decimal separator (EUR 6,99 for DE).
        for (String[] c : new String[][]{{"US", "USD 7.99"}, {"DE", "EUR 6,99"}, {"BR", "USD 3.99"}}) {
            Locale.setDefault(new Locale("en", c[0]));
            assertEquals(c[1], SkuPriceManager.getInstance().getMonthlyPrice("53_baby_month"));
        }
    }
}
