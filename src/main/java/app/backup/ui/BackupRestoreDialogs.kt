/*
 * Shows the dialogs of a backup restore flow on behalf of a
 * SynchronizationRecoverySettingsPresenter: a recovery dialog, a popup list of backup items, a
 * restore confirmation, a loading progress dialog and a result message. User choices flow back
 * through the presenter, so attachPresenter must run before any selection or confirmation arrives,
 * or the lateinit field throws. showLoading and dismissProgress share the single progressDialog
 * field. The OnUiThread variants and showResult post work to the activity's UI thread so
 * background code can call them. The companion wrappers let Java callers reach the private
 * handlers on a given instance.
 */
package app.backup.ui

import android.app.Dialog
import app.adapters.SummaryArrayAdapter
import app.adapters.SummaryArrayAdapter.SummaryItem
import app.backup.recovery.SynchronizationRecoverySettingsPresenter
import app.data.transfer.MessageDialogs
import app.flash.interlan.R
import app.importer.api.Importer.ImportResult
import app.ui.dialog.DialogBase
import app.ui.dialog.DialogResult2
import app.ui.dialog.MessageDialogBuilder
import app.ui.dialog.MessageProgressDialog
import app.ui.dialog.PopupListDialog
import app.ui.dialog.PopupSelection
import app.ui.dialog.PurchaseResult2
import app.ui.dialog.ResultCode
import app.util.CommonUtils
import app.util.Localizer
import com.syladex.flashcards.main.FragmentLanguageHost

class BackupRestoreDialogs(private val _parent: FragmentLanguageHost) {
    /**
     * Set by showLoading and cleared by dismissProgress; null while no progress dialog is open.
     */
    private var progressDialog: MessageProgressDialog? = null
    private lateinit var _presenter: SynchronizationRecoverySettingsPresenter
    private val dialogs: RecoveryDialog = RecoveryDialog()

    /**
     * When nothing is showing, this only leaves the field null, so it can be called more than
     * once.
     */
    private fun dismissProgress() {
        if (progressDialog != null)
            progressDialog!!.dismiss()
        progressDialog = null
    }

    fun releaseDialogs() {
        dialogs.dismiss()
    }


    fun dismissProgressOnUiThread() {
        _parent.activity.runOnUiThread(this::dismissProgress)
    }

    fun showBackupElements(backupElements: List<SummaryItem>) {
        dialogs.updateRecoveryButton(backupElements)
    }

    fun attachPresenter(presenter: SynchronizationRecoverySettingsPresenter) {
        this._presenter = presenter
        this.dialogs.setPresenter(presenter)
    }


    fun showAskingDialog() {
        dialogs.show(_parent.fragmentManager, "asking_dialog")
    }


    /**
     * Only the PurchaseResult2 code checked here counts as a choice. The position is read from the
     * adapter that fed the popup, and a null item is ignored.
     */
    private fun handleBackupItemSelection(adapter: SummaryArrayAdapter<SummaryItem>, selection: PopupSelection) {
        if (selection.code == PurchaseResult2.باشه) {
            val item = adapter.getItem(selection.position) as SummaryItem?
            if (item != null) {
                _presenter.onItemSelected(item)
            }
        }
    }

    fun showBackupList(list: List<SummaryItem>) {
        val participantBtn = CommonUtils.getTypedValue(_parent.activity, R.dimen.popupGameModeDialogSize).float
        // The adapter starts empty and is filled in list order, so popup positions match the
        // indices of the given list.
        val adapterPopup = SummaryArrayAdapter(_parent.activity, R.layout.item_popup_string_with_summary, ArrayList<SummaryItem>())
        for (item in list)
            adapterPopup.add(item)
        val dialog = PopupListDialog(_parent.activity, adapterPopup)
        dialog
                .setWidthRatio(CommonUtils.getTypedValue(_parent.activity, R.dimen.roundGameDialogSize).float)
                .setShowCloseButton(false)
                .setDimAmount(0.8f)
                .setShowDividers(false)
                .setWidthRatio(participantBtn)
                .setListener { selection -> handleBackupItemSelection(adapterPopup, selection) }
                .show()


    }

    /*Asks the user to confirm restoring from the backup*/

    fun showRestoreConfirmation() {
        val confirmationDialog = MessageDialogBuilder(_parent.activity)
        // The message text is loaded as HTML. The negative button lets the user close the dialog
        // without restoring.
        confirmationDialog.setMessage(Localizer.getInstance().getStringFromHtml<Any>(R.string.dialog_synchronization_restore_from_backup))
                .setLightFont(true)
                .enableNegativeButton()
                .setPositiveListener(object: DialogBase.ResultListener<DialogResult2>{

                    override fun onResult(dialog: Dialog, resultObject: DialogResult2) {
                        // Only this result code calls finishRestore; any other result closes the
                        // dialog with no effect.
                        if (resultObject.result == ResultCode.باشه)
                            _presenter.finishRestore()
                    }

                }).show()


    }

    fun showLoading() {
        val builder = MessageProgressDialog.Builder(_parent.activity).setMessage(Localizer.getInstance().getString(R.string.progressdialog_loading_data))
        // Not cancelable, so the user cannot close it; only dismissProgress removes it.
        progressDialog = builder.setCancelable(false).create()
        progressDialog!!.show()
    }

    fun showLoadingOnUiThread() {
        _parent.activity.runOnUiThread(this::showLoading)
    }

    /**
     * DONE shows an info dialog, and both failure codes share one error message. Any other result
     * shows nothing.
     */
    private fun handleRestoreResult(result: ImportResult) {
        when (result) {
            ImportResult.DONE -> {
                MessageDialogs.showInfoDialog(_parent.activity, R.string.dialog_restore_whole_db_file_done)
            }
            ImportResult.FILE_WRONG_OR_CORRUPTED, ImportResult.NOT_ALL_PARAMETERS_SETTED -> MessageDialogs.showErrorDialog(_parent.activity, R.string.dialog_import_file_wrong)
            else -> {}
        }
    }

    fun showResult(result: ImportResult) {
        val activity = _parent.activity
        // Nothing is posted when the host returns no activity.
        if (activity != null) {
            activity.runOnUiThread({ handleRestoreResult(result) })
        }
    }

    /**
     * These run on the caller's thread; none of them switches to the UI thread.
     */
    companion object {
        @JvmStatic
        fun onBackupItemSelected(adapter: SummaryArrayAdapter<SummaryItem>, dialogs: BackupRestoreDialogs, selection: PopupSelection) =
            dialogs.handleBackupItemSelection(adapter, selection)

        @JvmStatic
        fun dismissProgressDialog(dialogs: BackupRestoreDialogs) = dialogs.dismissProgress()

        @JvmStatic
        fun showLoadingDialog(dialogs: BackupRestoreDialogs) = dialogs.showLoading()

        @JvmStatic
        fun showRestoreResult(result: ImportResult, dialogs: BackupRestoreDialogs) = dialogs.handleRestoreResult(result)
    }
}
