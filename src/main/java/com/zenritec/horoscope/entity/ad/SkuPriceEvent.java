package com.zenritec.horoscope.entity.ad;

/**
 * A price saved for a SKU. Only the sku type can be read back; sku and price are kept as given.
 */
public class SkuPriceEvent {
    private String sku;
    private String price;
    private int skuType;

    public SkuPriceEvent(String sku, String price, int skuType) {
        this.sku = sku;
        this.price = price;
        this.skuType = skuType;
    }

    public int getSkuType() {
        return skuType;
    }
}
