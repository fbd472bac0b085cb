/*
 * Renders the dialogs and toasts of the sync flow for SyncPresenter and sends button choices back
 * to it. The presenter is set by attachPresenter, which SyncPresenter.attachView calls, and must
 * be set before any dialog button is pressed. Texts come from the shared Localizer; toasts go
 * through ToastFactory and one-off messages through MessageDialogs.
 */
package com.syladex.fc.main.callbacks

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast
import app.data.transfer.MessageDialogs
import app.flash.interlan.R
import app.importer.api.Importer.ImportResult
import app.ui.dialog.CustomDialog
import app.ui.dialog.ToastFactory
import app.util.Localizer
import com.syladex.fc.controls.NiceCheckedButton
import com.syladex.flashcards.main.MainActivity

class SyncView(private val activity: MainActivity) {

    private val localizer = Localizer.getInstance()
    private lateinit var presenter: SyncPresenter

    fun attachPresenter(presenter: SyncPresenter) {
        this.presenter = presenter
    }

    /**
     * Shown when sync fails with an IOException whose message holds NetworkError; yes starts a
     * restore from backup, no ends the flow, and other click ids are ignored.
     */
    fun showSyncSettingsDialog() {
        CustomDialog.Builder(activity)
            .setLayoutRes(R.layout.dialog_template_text)
            .setVisibility(R.id.textview_caption, View.GONE)
            .setVisibility(R.id.button_negative, View.VISIBLE)
            .setGravity(R.id.textview_message, Gravity.START)
            .setText(R.id.textview_message, localizer.getStringFromHtml<Any>(R.string.dialog_synchronization_settings))
            .setText(R.id.button_positive, localizer.getString(R.string.dialog_yes_button))
            .setText(R.id.button_negative, localizer.getString(R.string.dialog_no_button))
            .addClickId(R.id.button_positive)
            .addClickId(R.id.button_negative)
            .setListener { _, buttonId ->
                when (buttonId) {
                    R.id.button_positive -> presenter.onRestoreRequested()
                    R.id.button_negative -> presenter.cancelSync()
                }
            }
            .build()
            .show()
    }

    /**
     * Only DONE, FILE_WRONG_OR_CORRUPTED and NOT_ALL_PARAMETERS_SETTED show a dialog; the two
     * failures share one message, and any other result shows nothing.
     */
    fun showImportResult(result: ImportResult) {
        when (result) {
            ImportResult.DONE -> MessageDialogs.showInfoDialog(activity, R.string.dialog_restore_whole_db_file_done)
            ImportResult.FILE_WRONG_OR_CORRUPTED,
            ImportResult.NOT_ALL_PARAMETERS_SETTED -> MessageDialogs.showErrorDialog(activity, R.string.dialog_import_file_wrong, null)
            else -> {}
        }
    }

    /**
     * Uses the same text that showImportResult shows as a dialog for DONE, so after a successful
     * restore both the dialog and this toast appear.
     */
    fun showRestoreDone() {
        ToastFactory.makeToast(
            activity,
            localizer.getString(R.string.dialog_restore_whole_db_file_done),
            Toast.LENGTH_LONG,
            ToastFactory.ToastMessageType.INFO
        ).show()
    }

    fun showRecoveryError() {
        ToastFactory.makeToast(
            activity,
            localizer.getString(R.string.toast_message_error_while_recovering_after_sync),
            Toast.LENGTH_LONG,
            ToastFactory.ToastMessageType.ERROR
        ).show()
    }

    fun showNoInternet() {
        ToastFactory.makeToast(
            activity,
            localizer.getString(R.string.translation_error_key_no_internet_connection),
            Toast.LENGTH_LONG,
            ToastFactory.ToastMessageType.WARNING
        ).show()
    }

    /**
     * Used for sync errors that are neither an unknown host nor a NetworkError IOException.
     */
    fun showSyncError() {
        MessageDialogs.showErrorDialog(activity, R.string.dialog_error_text)
    }

    fun showSyncDone() {
        ToastFactory.makeToast(
            activity,
            localizer.getString(R.string.toast_message_sync_was_done),
            Toast.LENGTH_SHORT,
            ToastFactory.ToastMessageType.INFO
        ).show()
    }

    /**
     * Shown before sync while the permission is missing. Cancel-on-click is off, so the listener
     * dismisses the dialog itself; both buttons close it, but only the positive one starts sync.
     */
    fun showSyncIntroDialog() {
        val dialog = CustomDialog.Builder(activity)
            .setLayoutRes(R.layout.dialog_google_drive_accept)
            .setText(R.id.textview_message, localizer.getStringFromHtml<Any>(R.string.dialog_synchronization_intro))
            .setText(R.id.button_positive, localizer.getString(R.string.dialog_button_continue))
            .setText(R.id.button_negative, localizer.getString(R.string.dialog_cancel_button))
            .setText(R.id.textview_agreement_link, Localizer.getInstance().getStringFromHtml<Any>(R.string.dialog_synchronization_accept_agreement))
            .addClickId(R.id.button_positive)
            .addClickId(R.id.button_negative)
            .setVisibility(R.id.button_negative, View.VISIBLE)
            .setCancelOnClick(false)
            .setLinkEnabled(R.id.textview_agreement_link, true)
            .setListener { dialog, buttonId ->
                if (buttonId == R.id.button_positive) {
                    presenter.onAgreementAccepted()
                }
                dialog.dismiss()
            }
            .build()

        val positiveButton = dialog.findViewById<Button>(R.id.button_positive)
        // Disabled until the agreement checkbox is checked; if the layout has no such checkbox,
        // the button stays disabled.
        positiveButton.isEnabled = false

        val agreementButton = dialog.findViewById<NiceCheckedButton>(R.id.nicecheckbutton_accept_agreement)
        // Unchecking disables the button again, so sync can start only while the agreement is
        // checked.
        agreementButton?.setOnCheckedChangeListener(NiceCheckedButton.OnCheckedChangeListener { view, isChecked ->
            setButtonEnabled(positiveButton, view, isChecked)
        })

        dialog.show()
    }

    companion object {
        @JvmStatic
        fun setButtonEnabled(button: Button, view: View, enabled: Boolean) {
            button.isEnabled = enabled
        }
    }
}
