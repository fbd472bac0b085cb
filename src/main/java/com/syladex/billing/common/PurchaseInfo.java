package com.syladex.billing.common;

/**
 * One purchase the store reported, by the id of the product bought.
 */
public class PurchaseInfo {
    private final String sku;

    public PurchaseInfo(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(sku=" + sku + ")";
    }
}
