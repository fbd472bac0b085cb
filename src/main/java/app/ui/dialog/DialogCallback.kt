/*
 * Receives the finished dialog and the DialogResult2 it produced.
 */
package app.ui.dialog

import android.app.Dialog

interface DialogCallback {

    fun onResult(dialog: Dialog, result: DialogResult2)
}
