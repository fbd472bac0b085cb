package app.billing

import android.content.Context
import app.util.Logger2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.syladex.billing.common.BillingListener
import com.syladex.billing.common.PurchaseInfo
import com.syladex.billing.common.SkuInfo
import kotlin.coroutines.suspendCoroutine

/**
 * The app's side of in-app billing. No Play Billing client is connected here yet, so the store
 * offers no products and nothing is purchased: every list is empty and each return to the
 * foreground reports that empty state to the listener.
 */
class BillingManager(private val context: Context, private val listener: BillingListener) {
    private val skus = mutableListOf<SkuInfo>()
    private val purchases = mutableListOf<PurchaseInfo>()

    /**
     * The app's products by their store id; a product the store returns that is not here is
     * dropped.
     */
    val skuConfig: Map<String, ProductId> = ProductId.values().filter { it != ProductId.DEFAULT }.associateBy { it.sku }

    /**
     * The store's details of the app's products, as the SKU queries returned them.
     */
    val skuEntries = mutableListOf<SkuEntry>()

    /**
     * The pieces of the public key that purchases are verified with. They are not in this source,
     * so there are none, and no purchase passes the check.
     */
    private val keyParts = emptyList<KeyPart>()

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

    /**
     * No client is connected to the store.
     */
    fun isConnected(): Boolean = false

    /**
     * The store's details of the product, or null when the store did not return it.
     */
    fun getSkuDetail(product: ProductId): SkuEntry? = skuEntries.firstOrNull { it.config == product }

    /**
     * Queries the store for the products of the params. With no client connected the store
     * answers that billing is unavailable, so no entry is added and the result is false.
     */
    suspend fun handleSkuDetails(params: SkuDetailsParams): Boolean = suspendCoroutine { continuation ->
        val unavailable = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build()
        SkuDetailsQueryCallback(params, this, continuation).onSkuDetailsResponse(unavailable, null)
    }

    /**
     * Takes the products from the queried entries and reports the purchases to the listener.
     */
    fun updateState() {
        skus.clear()
        skuEntries.forEach { skus.add(SkuInfo(it.details.sku, it.details.price, it.details.subscriptionPeriod)) }
        listener.onSku(getAllPurchases())
    }

    /**
     * Keeps each purchase of an update whose signature checks out against the key, then reports
     * the purchases to the listener.
     */
    private fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK || list == null) {
            Logger2.log("---> onPurchasesUpdated, responseCode = ${result.responseCode}")
            return
        }
        for (purchase in list) {
            if (PurchaseVerifier.verifyPurchase(keyParts, purchase.originalJson, purchase.signature)) {
                purchase.skus.forEach { purchases.add(PurchaseInfo(it)) }
            } else {
                Logger2.log("---> onPurchasesUpdated, purchase not verified: ${purchase.orderId}")
            }
        }
        listener.onSku(getAllPurchases())
    }

    /**
     * The store's details of one of the app's products.
     */
    class SkuEntry(val details: SkuDetails, skuConfig: Map<String, ProductId>) {
        val config: ProductId = skuConfig.getValue(details.sku)

        fun priceMicros(): Long = details.priceAmountMicros

        fun formattedPrice(): String = details.price
    }

    /**
     * One piece of the public key, kept encoded; part is the piece decoded.
     */
    class KeyPart(private val encoded: String, private val decoder: PayloadDecoder) {
        val part: String
            get() = decoder.decode(encoded)
    }

    companion object {
        @JvmStatic
        fun onPurchasesUpdated(manager: BillingManager, result: BillingResult, list: List<Purchase>?) = manager.onPurchasesUpdated(result, list)
    }
}
