package com.syladex.fc.billing

import app.billing.BillingManager

/**
 * Implemented by an activity that wants to hear when the billing state changes.
 */
interface BillingNotifyListener {
    fun onBillingNotify(billingManager: BillingManager)
}
