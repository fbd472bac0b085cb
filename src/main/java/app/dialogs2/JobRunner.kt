/*
 * Runs a block of work on a coroutine dispatcher while a non-cancelable progress dialog is shown,
 * then reports success or the error message to a callback on the main thread. Instances come only
 * from Builder, which sets the context and an optional message resource id. Showing and dismissing
 * the dialog are both posted to the main dispatcher.
 */
package app.dialogs2

import android.app.Dialog
import android.content.Context
import app.ui.dialog.MessageProgressDialog
import app.util.Localizer
import app.util.Logger2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class JobRunner private constructor() {
    private lateinit var context: Context
    private var messageId: Int? = null
    private var progressDialog: Dialog? = null

    private fun hideProgressDialog() {
        GlobalScope.launch(Dispatchers.Main) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    private fun showProgressDialog() {
        GlobalScope.launch(Dispatchers.Main) {
            val builder = MessageProgressDialog.Builder(context)
            if (messageId != null) {
                builder.setMessage(Localizer.getInstance().getString(messageId!!))
            } else {
                builder.setMessage(null)
                builder.setCancelable(false)
            }
            // The dialog is made non-cancelable whether or not a message is set.
            progressDialog = builder.create().apply { setCancelable(false) }
            progressDialog?.show()
        }
    }

    fun runJob(
        todo: () -> Unit,
        callback: JobCallback,
        dispatcherType: CoroutineDispatcher = Dispatchers.Default
    ) {
        // GlobalScope ties the job to no lifecycle, so it keeps running after the caller's screen
        // goes away.
        GlobalScope.launch(dispatcherType) {
            try {
                showProgressDialog()
                todo()
                // Callbacks are delivered on the main thread
                launch(Dispatchers.Main) {
                    callback.onSuccess()
                }
            } catch (e: Exception) {
                launch(Dispatchers.Main) {
                    Logger2.logError("AsyncJobber::job error = ${e.localizedMessage ?: e.message}", e)
                    // The message is the localized text, falling back to the plain message. It can
                    // be null.
                    callback.onError(e.localizedMessage ?: e.message)
                }
            } finally {
                hideProgressDialog()
            }
        }
    }

    interface JobCallback {
        fun onSuccess()
        fun onError(errorMessage: String?)
    }

    /**
     * Copies the context and the optional message id into a new runner.
     */
    data class Builder(val context: Context, val messageId: Int? = null) {
        fun create(): JobRunner {
            val jobber = JobRunner()
            jobber.context = context
            jobber.messageId = messageId
            return jobber
        }
    }
}
