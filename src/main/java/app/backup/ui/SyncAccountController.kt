/*
 * Connects an AccountSettingsPresenter to the account settings UI. It owns one
 * AccountSettingsDialog for its whole lifetime, shows it on the parent host's fragment manager and
 * forwards the presenter's display calls to it. It also builds the confirmation dialogs for
 * disconnecting the account and clearing user data, plus the short info toasts that report the
 * outcome. setPresenter must run before any confirmation is answered, since the lateinit presenter
 * is read inside the result listeners.
 */
package app.backup.ui

import android.app.Dialog
import android.text.format.Formatter
import android.widget.Toast
import app.ui.dialog.DialogBase
import app.ui.dialog.DialogResult2
import app.ui.dialog.MessageDialogBuilder
import app.ui.dialog.ResultCode
import app.ui.dialog.ToastFactory
import app.backup.recovery.AccountSettingsPresenter
import app.flash.interlan.R
import app.util.Localizer
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.syladex.flashcards.main.FragmentLanguageHost

class SyncAccountController(private val _parent: FragmentLanguageHost) {
    /**
     * Created once with the controller, so every showDialog call reuses this same fragment
     * instance.
     */
    private val accountDialog: AccountSettingsDialog = AccountSettingsDialog()
    private lateinit var _presenter : AccountSettingsPresenter

    fun openDialog(){ accountDialog.dismiss() }

    fun showUsedSpaceError(){ accountDialog.showUsedSpaceError() }

    fun showAccount(account: GoogleSignInAccount?){ accountDialog.showAccount(account) }

    fun showUsedSpace(usedSpace: Long) {
        // Converts the raw byte count into a short size string with the platform Formatter, using
        // the host activity as context, before the dialog adds its tilde.
        val formattedSize = Formatter.formatShortFileSize(_parent.activity, usedSpace)
        accountDialog.showUsedSpace(formattedSize)
    }

    fun setPresenter(presenter:AccountSettingsPresenter){
        this._presenter = presenter
        // Also handed to the dialog, so its click handlers and these confirmation callbacks reach
        // the same presenter.
        accountDialog.setPresenter(presenter)
    }

    /**
     * The tag names this fragment within the host's fragment manager.
     */
    fun showDialog() { accountDialog.show(_parent.fragmentManager, "asking_dialog") }

    fun showDisconnectConfirm(){
        val message: CharSequence = Localizer.getInstance().getStringFromHtml<Any>(R.string.dialog_synchronization_disconnect_account)
        MessageDialogBuilder(_parent.activity)
                .setMessage(message)
                .setLightFont(true)
                .enableNegativeButton()
                .setPositiveListener(object : DialogBase.ResultListener<DialogResult2> {
                    override fun onResult(dialog: Dialog, resultObject: DialogResult2) {
                        // Only this result code counts as confirmation; any other result closes
                        // the dialog without calling the presenter.
                        if (resultObject.result === ResultCode.باشه) {
                            _presenter.onDisconnectConfirmed()
                        }
                    }
                })
                .show()
    }


    fun showDisconnectToast(){
        val message = Localizer.getInstance().getString(R.string.toast_message_synchronization_account_disconnect)
        // All three toasts use the short duration and the INFO message type, the clear-data error
        // included.
        ToastFactory.makeToast(_parent.activity, message, Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.INFO).show()
    }

    fun showClearDataErrorToast(){
        val message = Localizer.getInstance().getString(R.string.toast_message_synchronization_account_error_user_data_clear)
        ToastFactory.makeToast(_parent.activity, message, Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.INFO).show()
    }

    fun showClearDataToast(){
        val message = Localizer.getInstance().getString(R.string.toast_message_synchronization_account_user_data_clear)
        ToastFactory.makeToast(_parent.activity, message, Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.INFO).show()
    }

    fun showClearDataConfirm(){
        val message: CharSequence = Localizer.getInstance().getStringFromHtml<Any>(R.string.dialog_synchronization_clear_user_data)
        MessageDialogBuilder(_parent.activity)
            .setMessage(message)
            .setLightFont(true)
            .enableNegativeButton()
            .setPositiveListener(object : DialogBase.ResultListener<DialogResult2> {
                override fun onResult(dialog: Dialog, resultObject: DialogResult2) {
                    // Same rule as the disconnect confirmation: only ResultCode.باشه leads to
                    // onClearDataConfirmed.
                    if (resultObject.result === ResultCode.باشه) {
                        _presenter.onClearDataConfirmed()
                    }
                }
            })
            .show()
    }
}
