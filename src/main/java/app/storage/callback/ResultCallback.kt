package app.storage.callback

import app.billing.BillingManager

/**
 * Receives the billing manager, which may be null when the event fires.
 */
interface ResultCallback {
    fun onAdEvent(databaseHelper: BillingManager?)
}
