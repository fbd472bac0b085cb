/*
 * Dialog result handler that ignores both the dialog and its result.
 */
package com.syladex.fc.main.navigation

import android.app.Dialog
import app.ui.dialog.DialogResult

internal object NoOpDialogResultHandler : (Dialog, DialogResult) -> Unit {
    override fun invoke(dialog: Dialog, resultObject: DialogResult) = Unit
}
