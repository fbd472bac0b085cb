/*
 * Fetches billing details for two fixed lists of product ids once, on first use, and answers price
 * queries from that cache. Readiness also needs a live billing connection.
 */
package TalreRix

import app.billing.BillingManager
import app.billing.ProductId

class SkuPriceProvider(private val billing: BillingManager?) {
    /**
     * Built on first read only; a null billing manager, or a sku without details at that moment,
     * leaves the sku absent for this object's life.
     */
    private val prices by lazy {
        val map = mutableMapOf<ProductId, BillingManager.SkuEntry>()
        subscriptionSkus.forEach { sku -> billing?.getSkuDetail(sku)?.let { map[sku] = it } }
        inAppSkus.forEach { sku -> billing?.getSkuDetail(sku)?.let { map[sku] = it } }
        map
    }
    private val junkPattern = "[0-9.:,\\s]".toRegex()
    private val inAppSkus = listOf(ProductId.IN_APP_PRIMARY, ProductId.IN_APP_SECONDARY)
    private val subscriptionSkus = listOf(ProductId.SUBSCRIPTION_PRIMARY, ProductId.SUBSCRIPTION_SECONDARY, ProductId.SUBSCRIPTION_TERTIARY, ProductId.SUBSCRIPTION_QUATERNARY)

    private fun getPriceMap(): Map<ProductId, BillingManager.SkuEntry> = prices

    val isReady: Boolean
        get() {
            val hasSubscriptionPrices = getPriceMap().keys.containsAll(subscriptionSkus)
            return (billing?.isConnected() ?: false) && hasSubscriptionPrices
        }

    fun getPriceMicros(sku: ProductId): Long? = getPriceMap()[sku]?.priceMicros()

    /**
     * Strips digits, dots, colons, commas and whitespace, e.g. "US$ 1,99" gives "US$".
     */
    fun getCurrencyText(sku: ProductId): CharSequence? = getPriceMap()[sku]?.formattedPrice()?.replace(junkPattern, "")

    fun getRawPrice(sku: ProductId): String? = getPriceMap()[sku]?.formattedPrice()
}
