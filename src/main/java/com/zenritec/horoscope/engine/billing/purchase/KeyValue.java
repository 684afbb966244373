/*
 * Holds one key, value and label string triple; the sku, price and raw-price accessors are aliases
 * for the same three fields, so setting the sku replaces the key and setting the price replaces
 * the label.
 */
package com.zenritec.horoscope.engine.billing.purchase;

public class KeyValue {
    /**
     * An instance made with the no-argument constructor keeps this placeholder key; the
     * three-argument constructor overwrites it, even with null.
     */
    private String key = "default_key";
    private String value;
    private String label;
    public KeyValue() {
    }

    public KeyValue(String key, String value, String label) {
        this.key = key;
        this.value = value;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // Stored in sku_details as sku (key), price (label) and raw_price (value).
    public String getSku() { return getKey(); }
    public void setSku(String sku) { setKey(sku); }
    public String getPrice() { return getLabel(); }
    public void setPrice(String price) { setLabel(price); }
    public String getRawPrice() { return getValue(); }
    public void setRawPrice(String rawPrice) { setValue(rawPrice); }

    /**
     * Shows only key and value, so the label, which the price accessors use, never appears in this
     * text.
     */
    @Override
    public String toString() {
        return key + " : " + value;
    }
}
