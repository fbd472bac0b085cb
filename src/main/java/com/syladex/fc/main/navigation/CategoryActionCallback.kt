/*
 * Sends game-menu actions for one category to the navigation activity. It wraps that category
 * alone in a SelectedItems with no records, so reset and delete reuse the multi-selection dialogs.
 */
package com.syladex.fc.main.navigation

import app.dialogs.GameMenu
import app.model.Description

class CategoryActionCallback(private val activity: CategoryNavigationActivity, private val category: Description) :
    GameMenu.ActionCallback {

    override fun onExportCategory() {
    }

    override fun onResetStatistic() {
        activity.resetStatisticDialog(SelectedItems(listOf(category), emptyList()))
    }

    override fun onDeleteCategory() {
        activity.confirmDeleteWords(SelectedItems(listOf(category), emptyList()))
    }
}
