package com.syladex.flashcards.main

import android.app.Activity

/**
 * Gives access to the parent activity, the current activity and the application.
 */
interface ActivityAccess {
    val parentActivity : Activity
    val currentActivity : Activity
    val mainApplication : MainApplication
}
