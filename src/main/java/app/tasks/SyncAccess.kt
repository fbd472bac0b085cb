package app.tasks

import app.dialogs.GoogleDriveHelper
import com.syladex.flashcards.main.MainApplication

/**
 * Tells whether the user may synchronize without the sync intro: that needs a Google account
 * connected with the Drive scopes the sync works with, which the intro's agreement leads to.
 */
class SyncAccess private constructor() {

    enum class Permission {
        SYNCHRONIZATION
    }

    fun hasPermission(permission: Permission): Boolean = GoogleDriveHelper.hasDriveAccess(MainApplication.getInstance())

    companion object {
        private val instance = SyncAccess()

        @JvmStatic
        fun getInstance(): SyncAccess = instance
    }
}
