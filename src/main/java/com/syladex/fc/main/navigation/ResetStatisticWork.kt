/*
 * Background work that resets, saves and closes the progress of each selected record and
 * sub-category, then marks the data source repeatable; onResult refreshes the activity's views.
 */
package com.syladex.fc.main.navigation

import app.dialogs2.ProgressTask

class ResetStatisticWork(
    private val selected: SelectedItems,
    private val activity: CategoryNavigationActivity
) : ProgressTask.BackgroundWork {

    override fun doWork() {
        // Dirty is cleared first and set again only after every item is saved, so an exception
        // midway leaves it false.
        activity.dataSource!!.isDirty = false

        for (r in selected.records) {
            r.state.reset()
            r.state.save()
            r.close()
        }

        for (c in selected.subCategories) {
            c.resetProgress()
            c.save()
            c.close()
        }

        activity.dataSource!!.isRepeatable = true
        activity.dataSource!!.isDirty = true
    }

    override fun onResult(success: Boolean?) {
        activity.hideLoadingIndicator()
        activity.updateViews()
        activity.updateActionBar()
    }
}
