/*
 * Background work that adds each selected record as a lesson to the activity's data source and
 * removes each selected sub-category, then refreshes the screen.
 */
package com.syladex.fc.main.navigation

import app.dialogs2.ProgressTask

@Suppress("PrivatePropertyName")
class LoadCategoriesWork(
    private val selected: SelectedItems,
    private val activity: CategoryNavigationActivity
) : ProgressTask.BackgroundWork {

    override fun doWork() {
        for (r in selected.records) {
            // dataSource must be non-null while the work runs, otherwise this throws.
            activity.dataSource!!.addLesson(r)
        }

        for (c in selected.subCategories) {
            activity.dataSource!!.removeChild(c)
        }

        activity.dataSource!!.onRowChanged(1, 0)
    }

    override fun onResult(success: Boolean?) {
        activity.hideLoadingIndicator()
        activity.updateViews()
        activity.updateActionBar()
    }
}
