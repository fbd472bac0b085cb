/*
 * Runs the restore-from-backup flow. It turns the model's backup files into items for the view and
 * stores the user's pick in the model. On confirmation it checks the picked file with an
 * LxfImporter against the app data store, then runs the full import on a background coroutine.
 * Call setModel and attachView before any other method, because model and view are lateinit.
 * Outcomes go to resultListener as RecoveryResult, and both cancel and dismiss report لغو.
 */
package app.backup.recovery

import androidx.documentfile.provider.DocumentFile
import app.adapters.SummaryArrayAdapter
import app.backup.settings.SynchronizationRecoveryModel
import app.backup.ui.BackupRestoreDialogs
import app.dialogs.ImporterHelper
import app.importer.api.Importer
import app.importer.xls.LxfImporter
import app.util.CommonUtils
import app.util.Localizer
import app.util.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class SynchronizationRecoverySettingsPresenter(private val resultListener: RecoveryResultListener) {
    private lateinit var model: SynchronizationRecoveryModel
    private lateinit var view: BackupRestoreDialogs
    private var importer: LxfImporter? = null
    private val items = mutableListOf<SummaryArrayAdapter.SummaryItem>()

    /**
     * Rebuilds the shared items list on every read, making one item per backup with the File as
     * payload. The same list object is returned each time, so a list handed to the view earlier is
     * also cleared and refilled.
     */
    private val itemList: List<SummaryArrayAdapter.SummaryItem>
        get() {
            items.clear()
            val backups = model.dataHelper.listBackups()
            for (file in backups) {
                val date = CommonUtils.instance
                        .formatDateTime(CommonUtils.instance.dateFromMillis(file.lastModified()))

                // The title has two lines: the relative date first, then the absolute formatted
                // date.
                val title = java.lang.String.format("%s\n%s",
                        ImporterHelper.formatRelativeDate(Localizer.getInstance(), file.lastModified()), date)

                items.add(SummaryArrayAdapter.SummaryItem(file.name, title, file))
            }
            return items
        }

    enum class RecoveryResult {
        باشه, ERROR, لغو
    }

    interface RecoveryResultListener {
        fun onResult(result: RecoveryResult)
    }

    /**
     * Checks the file against the data store and starts the full import only if the check passes.
     * If setDocument or importFromDocumentFile throws, it returns FILE_WRONG_OR_CORRUPTED without
     * touching the view; a null result also ends here, because !! throws.
     */
    private fun restoreFromFile(file: File): Importer.ImportResult {
        var result = Importer.ImportResult.FILE_WRONG_OR_CORRUPTED
        val lxfImporter = LxfImporter()
        try {
            lxfImporter.setDocument(model.entireDataBase)
            result = lxfImporter.importFromDocumentFile(DocumentFile.fromFile(file))!!
        } catch (e: Exception) {
            Logger2.error("restoreBackup", e)
            return result
        }

        try {
            // Stored in the field so that startFullImport, which reads importer!!, uses this
            // checked instance.
            importer = lxfImporter
            if (result == Importer.ImportResult.DONE) {
                startFullImport()
            } else {
                view.showResult(Importer.ImportResult.FILE_WRONG_OR_CORRUPTED)
            }
        } catch (e: Exception) {
            Logger2.error("restoreBackup", e)
        }

        return result
    }

    /**
     * Shows the loading indicator, then imports on a GlobalScope coroutine. The dialogs are
     * released only on success; on failure they stay open with the error shown.
     */
    private fun startFullImport() {
        view.showLoadingOnUiThread()
        GlobalScope.launch {
            val result = ImporterHelper.importFile(importer!!, model.entireDataBase, true)
            view.dismissProgressOnUiThread()
            if (result) {
                view.showResult(Importer.ImportResult.DONE)
                view.releaseDialogs()
            } else {
                view.showResult(Importer.ImportResult.FILE_WRONG_OR_CORRUPTED)
            }
        }
    }

    fun setModel(model: SynchronizationRecoveryModel) {
        this.model = model
    }

    fun attachView(view: BackupRestoreDialogs) {
        this.view = view
        view.attachPresenter(this)
    }

    /**
     * Does nothing when no item is selected, and the payload must be a File or the cast throws.
     * The listener gets the outcome of the check in restoreFromFile while the full import may
     * still be running.
     */
    fun finishRestore() {
        model.getSelectedItem()?.let {
            val file = it.payload as File
            val result = restoreFromFile(file)
            // Only DONE maps to باشه; the other three results all map to ERROR.
            val recoveryResult = when (result) {
                Importer.ImportResult.DONE -> RecoveryResult.باشه
                Importer.ImportResult.FILE_WRONG_OR_CORRUPTED -> RecoveryResult.ERROR
                Importer.ImportResult.NOT_ALL_PARAMETERS_SETTED -> RecoveryResult.ERROR
                Importer.ImportResult.NONE -> RecoveryResult.ERROR
            }
            resultListener.onResult(recoveryResult)
            model.setSelectedItem(null)
        }
    }

    fun onDismissed() {
        view.releaseDialogs()
        resultListener.onResult(RecoveryResult.لغو)
    }

    fun onCancelClicked() {
        view.releaseDialogs()
        resultListener.onResult(RecoveryResult.لغو)
    }

    fun reloadItems() {
        showItems()
    }

    fun onItemSelected(item: SummaryArrayAdapter.SummaryItem) {
        model.setSelectedItem(item)
        view.showRestoreConfirmation()
    }

    fun onRefreshRequested() {
        view.showBackupElements(itemList)
    }

    private fun showItems() {
        view.showBackupList(itemList)
    }
}
