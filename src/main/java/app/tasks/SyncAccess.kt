package app.tasks

import app.dialogs.ServiceProvider

/**
 * Tells whether the user may use a paid feature: one is open while the store reports a purchase
 * of one of the app's products.
 */
class SyncAccess private constructor() {

    enum class Permission {
        SYNCHRONIZATION
    }

    fun hasPermission(permission: Permission): Boolean = ServiceProvider.getLoader().isPremium()

    companion object {
        private val instance = SyncAccess()

        @JvmStatic
        fun getInstance(): SyncAccess = instance
    }
}
