package com.syladex.billing.common;

/**
 * One product the store offers: its id, its formatted price and, for a subscription, its billing
 * period.
 */
public class SkuInfo {
    private final String id;
    private final String price;
    private final String period;

    public SkuInfo(String id, String price, String period) {
        this.id = id;
        this.price = price;
        this.period = period;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getPeriod() {
        return period;
    }

    @Override
    public String toString() {
        return "SkuInfo(id=" + id + ", price=" + price + ", period=" + period + ")";
    }
}
