package TalreRix

import app.billing.BillingBase
import app.resources.billing.DatabaseHelper

class SkuPriceProvider(private val billing: DatabaseHelper?) {
    /**
     * Lazy, so the SKU lists declared below are set before first use. The map is filled once and
     * never refreshed, so SKUs missing at that moment stay missing for this instance.
     */
    private val prices by lazy {
        val map = mutableMapOf<DatabaseHelper.ProductId, BillingBase.SkuDetail>()
        subscriptionSkus.forEach { sku -> billing?.getSkuDetail(sku)?.let { map[sku] = it } }
        inAppSkus.forEach { sku -> billing?.getSkuDetail(sku)?.let { map[sku] = it } }
        map
    }
    private val junkPattern = "[0-9.:,\\s]".toRegex()
    private val inAppSkus = listOf(DatabaseHelper.ProductId.IN_APP_PRIMARY, DatabaseHelper.ProductId.IN_APP_SECONDARY)
    private val subscriptionSkus = listOf(DatabaseHelper.ProductId.SUBSCRIPTION_PRIMARY, DatabaseHelper.ProductId.SUBSCRIPTION_SECONDARY, DatabaseHelper.ProductId.SUBSCRIPTION_TERTIARY, DatabaseHelper.ProductId.SUBSCRIPTION_QUATERNARY)

    private fun getPriceMap(): Map<DatabaseHelper.ProductId, BillingBase.SkuDetail> = prices

    val isReady: Boolean
        get() {
            // Only the four subscription SKUs are required; in-app SKUs may be absent.
            val hasSubscriptionPrices = getPriceMap().keys.containsAll(subscriptionSkus)
            return (billing?.isConnected() ?: false) && hasSubscriptionPrices
        }

    fun getPriceMicros(sku: DatabaseHelper.ProductId): Long? = getPriceMap()[sku]?.priceMicros()

    /**
     * Strips digits, separators and whitespace to leave the currency symbol, e.g. "$4.99" becomes
     * "$" and "1 234,50 €" becomes "€".
     */
    fun getCurrencyText(sku: DatabaseHelper.ProductId): CharSequence? = getPriceMap()[sku]?.formattedPrice()?.replace(junkPattern, "")

    fun getRawPrice(sku: DatabaseHelper.ProductId): String? = getPriceMap()[sku]?.formattedPrice()
}
