package TalreRix

import app.backup2.AppSettings
import app.billing.ProductId
import app.billing.BillingManager
import app.util.Logger

/**
 * Answers whether the premium features are unlocked: they are when the store reports a purchase of
 * one of the app's products.
 */
class PremiumPresenter(
    private val log: Logger,
    private val settings: AppSettings,
    private val view: PremiumView,
    private val platformSpecific: PlatformSpecific,
    private val languagePairFinder: LanguagePairFinder,
    private val billingManager: BillingManager
) {
    fun isPremium(): Boolean = billingManager.getPurchased().isNotEmpty()

    /**
     * Starts buying premium for the listener. The store offers no product here, so the purchase
     * fails at once.
     */
    fun startPurchase(listener: PurchaseListener) = listener.onPurchaseFailed(ProductId.DEFAULT)
}
