/*
 * Shows a confirmation dialog for forgetting a word and runs the caller's action once the positive
 * button is pressed. The message and both button labels come from Localizer.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import app.flash.interlan.R
import app.ui.dialog.DialogBase
import app.ui.dialog.DialogResult2
import app.ui.dialog.MessageDialogBuilder
import app.util.Localizer

object ForgetWordDialogHelper {

    /**
     * Adapts a Runnable to the dialog's result callback and ignores the dialog and result object
     * it receives.
     */
    private class ForgetWordConfirmListener(private val action: Runnable) : DialogBase.ResultListener<DialogResult2> {
        override fun onResult(currentDialog: Dialog, resultObject: DialogResult2) {
            action.run()
        }
    }

    /**
     * The action is attached only to the positive button; no listener is set for the negative
     * button here.
     */
    fun showForgetWordDialog(activity: Activity, action: Runnable) {
        val localizer: Localizer = Localizer.getInstance()
        MessageDialogBuilder(activity)
            .setMessage(localizer.getStringFromHtml<Any>(R.string.game_forget_word_button_message))
            .setLightFont(true)
            .setCondensedFont(false)
            .setPositiveListener(ForgetWordConfirmListener(action))
            .setPositiveButtonText(localizer.getString(R.string.dialog_ok_button))
            .setNegativeButtonText(localizer.getString(R.string.dialog_cancel_button))
            .show()
    }
}
