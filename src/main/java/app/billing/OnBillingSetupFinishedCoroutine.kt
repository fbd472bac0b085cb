/*
 * Passes each SKU query parameter set to the billing manager in list order, skipping any type
 * other than "inapp" and "subs", then asks the manager to update its state once every set has been
 * handled.
 */
package app.billing

import com.android.billingclient.api.SkuDetailsParams

internal class OnBillingSetupFinishedCoroutine(
    private val skuDetailsParam: List<SkuDetailsParams>,
    private val billingManager: BillingManager,
    private val subscriptionSupported: Boolean
) {
    suspend operator fun invoke() {
        skuDetailsParam.forEach { skuDetail ->
            when (skuDetail.skuType) {
                "inapp" -> {
                    billingManager.handleSkuDetails(skuDetail)
                }
                "subs" -> {
                    // Subscriptions are only queried when the client supports them
                    if (subscriptionSupported) {
                        billingManager.handleSkuDetails(skuDetail)
                    }
                }
            }
        }

        // This runs even when the list is empty or every entry was skipped.
        billingManager.updateState()
    }
}
