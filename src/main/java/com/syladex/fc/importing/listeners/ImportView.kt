/*
 * Defines what ImportPresenter can do to its screen. ValueListener hands the presenter to the
 * view, and the presenter then pushes control info and categories and asks the view for a
 * localized error text.
 */
package com.syladex.fc.importing.listeners

import app.auth.listener.ValueListener
import app.model.Description
import com.syladex.fc.importing.excel.ImportPresenter
import com.syladex.fc.importing.ui.ControlsInformation

interface ImportView : ValueListener<ImportPresenter> {
    fun showControlsInformation(controlsInformation: ControlsInformation)

    fun getCannotImportMessage(): CharSequence

    fun showCategories(categories: List<Description>)
}
