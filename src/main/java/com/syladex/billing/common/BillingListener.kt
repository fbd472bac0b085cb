package com.syladex.billing.common

import com.android.billingclient.api.BillingResult

/**
 * Told by BillingManager when the known purchases change and when a purchase acknowledgement
 * comes back.
 */
interface BillingListener {
    fun onSku(skus: List<PurchaseInfo>)
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult, skuInfo: SkuInfo?)
}
