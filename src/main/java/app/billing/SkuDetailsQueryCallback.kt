package app.billing

import app.util.Logger2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Callback for querySkuDetailsAsync from the BillingClient. Receives a
 * [BillingResult] specifying whether the query was successful and a
 * [List] of [SkuDetails] that contains the details of the queried SKUs.
 */
internal class SkuDetailsQueryCallback(
    private val skuType: SkuDetailsParams,
    private val billingManager: BillingManager,
    private val continuation: Continuation<Boolean>
) : SkuDetailsResponseListener {
    /**
     * Inspect the result of the query to BillingClient. If successful, the [SkuDetails]
     * of known SKUs are added to the billing manager's entries.
     *
     * @param billingRes The [BillingResult] of our call to query the server.
     * @param list The list of [SkuDetails] that is matched to the given skuList, or null.
     */
    override fun onSkuDetailsResponse(billingRes: BillingResult, list: MutableList<SkuDetails>?) {
        Logger2.log("---> querySkuDetailsAsync, type = ${skuType.skuType}, billingRes = ${billingRes.responseCode}")
        val skuEntries = mutableListOf<BillingManager.SkuEntry>()
        // Response code 0 is the billing library's OK. A null list counts as a failure and resumes
        // with false.
        if (billingRes.responseCode == 0 && list != null) {
            for (skuDetails in list) {
                // Only SKUs listed in skuConfig are kept; others returned by the query are
                // dropped.
                if (billingManager.skuConfig.contains(skuDetails.sku)) {
                    skuEntries.add(BillingManager.SkuEntry(skuDetails, billingManager.skuConfig))
                }
            }

            for (sku in skuEntries) {
                Logger2.log("---> SKU type = ${sku.config.type} name = ${sku.config.name}")
            }

            // Entries are appended rather than replacing earlier ones, so results from each
            // queried type accumulate.
            billingManager.skuEntries.addAll(skuEntries)

            Logger2.log("---> querySkuDetailsAsync type = ${skuType.skuType} - stop")

            // The continuation is resumed exactly once on either path, since resuming twice
            // throws.
            continuation.resume(true)
        } else {
            Logger2.log("---> querySkuDetailsAsync type = ${skuType.skuType} - stop")
            continuation.resume(false)
        }
    }
}
