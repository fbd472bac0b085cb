package TalreRix;

import app.billing.ProductId;

/**
 * Told how a purchase that a premium feature asked for went.
 */
public interface PurchaseListener {
    void onPurchaseCompleted(ProductId productId);

    void onPurchaseFailed(ProductId productId);

    default void onBuyClicked(ProductId productId) {}
}
