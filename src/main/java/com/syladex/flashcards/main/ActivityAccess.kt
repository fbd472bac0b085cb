package com.syladex.flashcards.main

import android.app.Activity
import app.backup2.DatabaseMigrator
import app.billing.BillingManager
import app.hashing.VersionStore

/**
 * Gives access to the parent activity, the current activity and the application, and to the
 * application's preferences, billing and version history. An activity is null when there is none.
 */
interface ActivityAccess {
    val parentActivity : Activity?
    val currentActivity : Activity?
    val focusedActivity : Activity?
    val mainApplication : MainApplication
    val preferences : DatabaseMigrator
    val billingManager : BillingManager
    val backupManager : VersionStore
}
