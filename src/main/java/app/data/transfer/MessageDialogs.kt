/*
 * Shows short localized toasts, either error or info, from string resources, despite the dialog
 * names.
 */
package app.data.transfer

import android.content.Context
import android.widget.Toast
import transfer.task.TransferTask
import app.ui.dialog.ToastFactory
import app.util.CommonUtils
import app.util.Localizer

object MessageDialogs {

    fun showErrorDialog(context: Context, stringId: Int, result: TransferTask? = null) {
        var message = Localizer.getInstance().getString(stringId)
        // The result's tag is appended after a blank line only when it is non-empty and differs
        // from the message, so a tag equal to the text is not shown twice.
        if (result != null && !CommonUtils.isEmpty(result.tag) && message != result.tag)
            message = "$message\n\n${result.tag}"

        ToastFactory.makeToast(context, message, Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.ERROR).show()
    }

    fun showInfoDialog(context: Context, stringId: Int) {
        val message = Localizer.getInstance().getString(stringId)
        ToastFactory.makeToast(context, message, Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.INFO).show()
    }
}
