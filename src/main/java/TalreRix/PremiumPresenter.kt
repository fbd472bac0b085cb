package TalreRix

import android.app.Activity
import app.backup2.AppSettings
import app.billing.ProductId
import app.billing.BillingManager
import app.data.transfer.MessageDialogs
import app.flash.interlan.R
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
    private val listeners = mutableListOf<PurchaseListener>()

    /**
     * Subscribes the listener to the outcome of purchases.
     */
    fun addListener(listener: PurchaseListener) {
        listeners.add(listener)
    }

    /**
     * Asks for the purchase of the app's product: the listener is told which product to buy and
     * opens the buy dialog for it.
     */
    fun requestPurchase(listener: PurchaseListener) = listener.onBuyClicked(ProductId.DEFAULT)

    fun isPremium(): Boolean = billingManager.getPurchased().isNotEmpty()

    /**
     * Whether one more item may be added to the count already there: always with premium, and
     * below FREE_ITEMS_LIMIT without it. The code gives no figure for the free limit; one item
     * (one reminder group) is the choice made here.
     */
    fun isWithinLimit(count: Int): Boolean = isPremium() || count < FREE_ITEMS_LIMIT

    companion object {
        const val FREE_ITEMS_LIMIT = 1
    }

    /**
     * Starts buying premium for the listener. The store offers no product here, so the purchase
     * fails at once.
     */
    fun startPurchase(listener: PurchaseListener) = listener.onPurchaseFailed(ProductId.DEFAULT)

    /**
     * The product of the user's purchase, or null while nothing is purchased.
     */
    fun getCurrentSku(): ProductId? = billingManager.getPurchased()
        .firstNotNullOfOrNull { purchase -> ProductId.values().firstOrNull { it.sku == purchase.sku } }

    /**
     * The store's formatted price of the product, or null when the store does not offer it.
     */
    fun getSkuPrice(product: ProductId): String? =
        billingManager.getSkus().firstOrNull { it.id == product.sku }?.price

    /**
     * Shows the buy dialog for the purchased product, to change or renew it. The store offers no
     * product here, so there is nothing to offer and the call is only logged.
     */
    fun showPurchaseDialog() = log.info("PremiumPresenter: the store offers no product to buy")

    /**
     * Shows the offer of premium to buy. The store offers no product here, so the user is told
     * that there is nothing to buy.
     */
    fun show(activity: Activity) = MessageDialogs.showInfoDialog(activity, R.string.premium_offer_nothing_to_buy)
}
