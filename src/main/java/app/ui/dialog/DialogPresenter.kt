/*
 * Shows and hides one progress dialog for an Activity. invokeShow builds a non-cancelable
 * MessageProgressDialog with a null message the first time and shows it. invokeDismiss dismisses
 * it and drops the reference, so the next show builds a new one. dismiss and onConfirm post
 * runnables to the UI thread.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import app.ui.callback.DialogCallback

class DialogPresenter(activity: Activity) : DialogCallback {
    private var activity: Activity
    private var dialog: Dialog? = null

    init {
        this.activity = activity
    }

    override fun dismiss() {
        activity.runOnUiThread(FirstStepRunnable(this@DialogPresenter))
    }

    override fun onConfirm() {
        activity.runOnUiThread(SecondStepRunnable(this@DialogPresenter))
    }

    companion object {
        @JvmStatic
        fun invokeDismiss(presenter: DialogPresenter) {
            if (presenter.dialog != null) {
                presenter.dialog!!.dismiss()
                presenter.dialog = null
            }
        }

        @JvmStatic
        fun invokeShow(presenter: DialogPresenter) {
            if (presenter.dialog == null) presenter.dialog = MessageProgressDialog.Builder(presenter.activity).setMessage(null as CharSequence?).setCancelable(false).create()
            presenter.dialog?.show()
        }
    }
}
