package TalreRix

import android.app.Activity
import app.backup2.AppSettings
import app.billing.ProductId
import app.billing.BillingManager
import app.util.Logger
import com.android.billingclient.api.BillingClient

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
    /**
     * Opens the offer in the activity in front for the listener. It is told the product the user
     * picks (onBuyClicked, then onPurchaseCompleted, whose callers hand it on as NEED_TO_BUY to the
     * screen that opens its buy dialog), or, where the store can't sell, that the purchase failed.
     */
    fun addListener(listener: PurchaseListener) {
        view.activity?.let { offer(it, ProductId.DEFAULT, listener) }
    }

    fun requestPurchase(listener: PurchaseListener) = addListener(listener)

    fun showPremiumInfo(listener: PurchaseListener) = addListener(listener)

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

    fun startPurchase(listener: PurchaseListener) = addListener(listener)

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
     * Shows the offer in the activity in front, to change or renew the purchased product.
     */
    fun showPurchaseDialog() {
        view.activity?.let { show(it) }
    }

    /**
     * Shows the offer of premium to buy; the product picked goes to the store's purchase flow.
     */
    fun show(activity: Activity) = offer(activity, ProductId.DEFAULT, null)

    /**
     * The buy dialog of the product: the offer for DEFAULT, else the store's purchase flow.
     */
    fun showBuyDialog(activity: Activity, product: ProductId) = offer(activity, product, null)

    /**
     * Connects to the store first: where it does not answer OK the user is told its answer.
     */
    private fun offer(activity: Activity, product: ProductId, listener: PurchaseListener?) {
        billingManager.connect { result ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                view.showStoreAnswer(activity, result)
                listener?.onPurchaseFailed(product)
            } else if (product != ProductId.DEFAULT) {
                val answer = billingManager.launchPurchase(activity, product)
                if (answer.responseCode != BillingClient.BillingResponseCode.OK) view.showStoreAnswer(activity, answer)
            } else {
                val offered = ProductId.values().mapNotNull { p -> billingManager.getSkus().firstOrNull { it.id == p.sku }?.let { p to it } }
                view.showOffer(activity, offered) { picked ->
                    if (listener == null) {
                        offer(activity, picked, null)
                    } else {
                        listener.onBuyClicked(picked)
                        listener.onPurchaseCompleted(picked)
                    }
                }
            }
        }
    }
}
