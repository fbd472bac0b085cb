package com.syladex.fc.listeners;

/**
 * Where the app announces that the purchases changed. No screen in the app listens for it yet.
 */
public class BillingEvents {
    private static final BillingEvents instance = new BillingEvents();

    public static BillingEvents getInstance() {
        return instance;
    }

    public void notifyPurchasesChanged() {
    }
}
