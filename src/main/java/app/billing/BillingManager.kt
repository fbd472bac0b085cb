package app.billing

import android.content.Context
import com.syladex.billing.common.BillingListener
import com.syladex.billing.common.PurchaseInfo
import com.syladex.billing.common.SkuInfo

/**
 * The app's side of in-app billing. No Play Billing client is connected here yet, so the store
 * offers no products and nothing is purchased: every list is empty and each return to the
 * foreground reports that empty state to the listener.
 */
class BillingManager(private val context: Context, private val listener: BillingListener) {
    private val skus = mutableListOf<SkuInfo>()
    private val purchases = mutableListOf<PurchaseInfo>()

    fun getSkus(): List<SkuInfo> = skus

    fun getAllPurchases(): List<PurchaseInfo> = purchases

    /**
     * The purchases whose product the store offers.
     */
    fun getPurchased(): List<PurchaseInfo> = purchases.filter { findSku(it) != null }

    fun findSku(purchase: PurchaseInfo): SkuInfo? = skus.firstOrNull { it.id == purchase.sku }

    fun onForeground() {
        listener.onSku(getAllPurchases())
    }

    fun onBackground() {
    }
}
