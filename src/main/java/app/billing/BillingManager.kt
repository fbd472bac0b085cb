package app.billing

import android.app.Activity
import android.content.Context
import app.util.Logger2
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.syladex.billing.common.BillingListener
import com.syladex.billing.common.PurchaseInfo
import com.syladex.billing.common.SkuInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * The app's side of in-app billing, over the Play Billing client: it connects to the store, asks
 * for the details of the app's products, keeps the verified purchases and launches the store's
 * purchase flow. Where the store is not there, the client's answer to the connection says so.
 */
class BillingManager(private val context: Context, private val listener: BillingListener) {
    private val skus = mutableListOf<SkuInfo>()
    private val purchases = mutableListOf<PurchaseInfo>()

    private val client: BillingClient = BillingClient.newBuilder(context).setListener(UpdateForwarder(this)).enablePendingPurchases().build()

    /**
     * The client's answer to the last connection, or null before the first one.
     */
    private var setupResult: BillingResult? = null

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

    /**
     * Connects to the store if need be and queries the purchases; where the store does not answer
     * OK, the purchases known so far are reported.
     */
    fun onForeground() {
        connect { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) queryPurchases() else listener.onSku(getAllPurchases())
        }
    }

    fun onBackground() {
    }

    /**
     * Whether the client is connected to the store.
     */
    fun isConnected(): Boolean = client.isReady

    /**
     * Hands onAnswer the client's answer to the connection: at once while connected, else once
     * the client has connected and the products are queried, or when it refused.
     */
    fun connect(onAnswer: (BillingResult) -> Unit) {
        if (client.isReady && setupResult != null) {
            onAnswer(setupResult!!)
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                Logger2.log("---> onBillingSetupFinished, responseCode = ${result.responseCode} ${result.debugMessage}")
                setupResult = result
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    onAnswer(result)
                    return
                }
                val subscriptionSupported = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingClient.BillingResponseCode.OK
                GlobalScope.launch(Dispatchers.Main) {
                    skuEntries.clear()
                    OnBillingSetupFinishedCoroutine(listOf(skuParams(BillingClient.SkuType.INAPP), skuParams(BillingClient.SkuType.SUBS)), this@BillingManager, subscriptionSupported)()
                    onAnswer(result)
                }
            }

            override fun onBillingServiceDisconnected() {
                Logger2.log("---> onBillingServiceDisconnected")
            }
        })
    }

    /**
     * The query of the app's products of the type: one-time products are bought for life.
     */
    private fun skuParams(type: String): SkuDetailsParams {
        val inApp = type == BillingClient.SkuType.INAPP
        val list = skuConfig.values.filter { (it.type == ProductId.Type.LIFE_TIME) == inApp }.map { it.sku }
        return SkuDetailsParams.newBuilder().setSkusList(list).setType(type).build()
    }

    /**
     * Asks the store for the purchases of both types, then keeps the verified ones in place of
     * the earlier ones.
     */
    private fun queryPurchases() {
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, inApp ->
            client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, subs ->
                purchases.clear()
                onPurchasesUpdated(result, inApp + subs)
            }
        }
    }

    /**
     * Launches the store's purchase flow for the product; its outcome comes as a purchase update.
     * The answer is the client's, or ITEM_UNAVAILABLE where the store did not offer the product.
     */
    fun launchPurchase(activity: Activity, product: ProductId): BillingResult {
        val entry = getSkuDetail(product) ?: return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build()
        return client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(entry.details).build())
    }

    /**
     * The store's details of the product, or null when the store did not return it.
     */
    fun getSkuDetail(product: ProductId): SkuEntry? = skuEntries.firstOrNull { it.config == product }

    /**
     * Queries the store for the products of the params; true when the store answered them.
     */
    suspend fun handleSkuDetails(params: SkuDetailsParams): Boolean = suspendCoroutine { continuation ->
        client.querySkuDetailsAsync(params, SkuDetailsQueryCallback(params, this, continuation))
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
     * Keeps each purchase of an update whose signature checks out against the key (a new one is
     * acknowledged), then reports the purchases to the listener.
     */
    private fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK || list == null) {
            Logger2.log("---> onPurchasesUpdated, responseCode = ${result.responseCode}")
            return
        }
        for (purchase in list) {
            if (PurchaseVerifier.verifyPurchase(keyParts, purchase.originalJson, purchase.signature)) {
                purchase.skus.forEach { purchases.add(PurchaseInfo(it)) }
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { result ->
                        listener.onAcknowledgePurchaseResponse(result, skus.firstOrNull { it.id in purchase.skus })
                    }
                }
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
