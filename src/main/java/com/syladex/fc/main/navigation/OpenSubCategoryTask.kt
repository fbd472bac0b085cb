/*
 * Waits 100 ms in a coroutine, then on the UI thread selects the given sub-category by id, reloads
 * the items and reports the data change.
 */
package com.syladex.fc.main.navigation

import app.model.Description
import kotlinx.coroutines.delay

object OpenSubCategoryTask {
    suspend fun runAfterDelay(activity: CategoryNavigationActivity, subCategory: Description) {
        delay(100L)
        activity.runOnUiThread { refreshSubCategory(activity, subCategory) }
    }

    private fun refreshSubCategory(activity: CategoryNavigationActivity, subCategory: Description) {
        activity.selectCategory(subCategory.id)
        activity.reloadItems()
        activity.notifyDataChanged()
    }
}
