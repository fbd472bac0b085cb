package TalreRix

import android.app.Application
import app.billing.BillingManager
import app.util.Logger

/**
 * The store the app is installed from, reached through the billing manager.
 */
class PlatformSpecific(
    private val application: Application,
    val billingManager: BillingManager,
    private val log: Logger
)
