/*
 * The host must forward its activity results to onActivityResult, which tries the ImportActivity
 * result first and only then a successful pick. A picked file is read by UriInfoReader and must
 * match the mode's file kinds before ImportActivity starts. wholeDb is fixed at construction, so
 * the picker filter, the file check and ImportActivity's WHOLE_DB_IMPORT flag all follow the same
 * mode.
 */
package app.data.transfer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import app.backup2.BackupPaths
import app.backup2.BackupRequest
import app.backup2.FileType
import app.backup2.UriInfoReader
import transfer.task.ListTask
import app.model.Description
import app.ui.dialog.PurchaseResult2
import app.flash.interlan.R
import app.util.CommonUtils
import com.syladex.fc.importing.ImportActivity
import com.syladex.flashcards.main.LanguageHost
import com.syladex.flashcards.main.MainApplication

/**
 * Runs a whole-database import (wholeDb, the default) or an import of category files in two
 * activity round trips: a document picker under request 12, then ImportActivity under request 803.
 * Each outcome goes to actionListener, and onResult shows the matching toast.
 */
class ImportController @JvmOverloads constructor(private val parent: LanguageHost, private val actionListener: ActionListener<ListTask>,
                                                 private val wholeDb: Boolean = true)
    : ActionHandler<ListTask> {

    /** The file kinds the category importers read. */
    private val categoryFileTypes = listOf(FileType.XLS, FileType.XLSX, FileType.GOOGLE_SPREAD_SHEET, FileType.CSV, FileType.LXF)

    /**
     * Builds an ERROR result for imports, with no descriptions and no error message passed.
     */
    private fun createErrorResult(): ListTask {
        return ListTask(PurchaseResult2.ERROR, BackupRequest.IMPORT)
    }

    private fun handleImportResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        // Any other request code returns false, so onActivityResult can try the picker path next.
        if (requestCode != 803) return false

        // Codes other than RESULT_OK and RESULT_CANCELED, such as a custom code 2, have no entry
        // and fall back to PurchaseResult2.لغو, the same value a cancel gets.
        var resultType = actionsByCode[resultCode] ?: PurchaseResult2.لغو
        var errorMessage: String? = null
        val importedDescriptions = arrayListOf<Description>()

        intent?.let {
            // An error message extra forces ERROR even when resultCode is RESULT_OK, and any
            // returned ids are still looked up below.
            if (it.hasExtra(ImportActivity.ExtraKey.ERROR_MESSAGE.name)) {
                errorMessage = it.getStringExtra(ImportActivity.ExtraKey.ERROR_MESSAGE.name)
                resultType = PurchaseResult2.ERROR
            }
        }

        if (resultCode == Activity.RESULT_OK && intent != null) {
            // Each id in the BASE_ID list is looked up through the preferences data store and
            // added; a missing list leaves the descriptions empty.
            intent.getIntegerArrayListExtra(ImportActivity.ExtraKey.BASE_ID.name)?.forEach { id ->
                val descriptionApi = MainApplication.getInstance().preferences.dataStore
                importedDescriptions += descriptionApi.findDescription(id)
            }
        }

        val result = ListTask(resultType, BackupRequest.IMPORT, importedDescriptions, errorMessage)
        actionListener.onResult(result)
        // True is returned for every 803 result, including cancel and error, so the picker branch
        // never sees it.
        return true
    }

    private fun startFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            putExtra("android.content.extra.SHOW_ADVANCED", true)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            // setFlags replaces any flags set before rather than adding to them.
            setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val backupPath = BackupPaths.getBackupPath(BackupRequest.RESTORE)
            // The initial folder is only suggested above API 26, that is from API 27 on, and only
            // when a backup path is known.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && CommonUtils.isNotEmpty(backupPath)) {
                putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(backupPath))
            }
            addCategory(Intent.CATEGORY_OPENABLE)
            // The wildcard type lets EXTRA_MIME_TYPES narrow the choice to the LXB MIME type, or
            // to those of the category files.
            setType("*/*")
            // distinct drops repeated MIME types, so category kinds that share one type list it
            // once.
            putExtra(Intent.EXTRA_MIME_TYPES, if (wholeDb) arrayOf(FileType.LXB.mimeType)
                else categoryFileTypes.map { it.mimeType }.distinct().toTypedArray())
        }
        parent.startActivityForResult(intent, 12)
    }

    /**
     * Returns false without reporting when there is no intent or no data. An unreadable file, or
     * one of another kind (non-LXB in whole-database mode), reports an error result and also
     * returns false. A valid file starts ImportActivity under request 803.
     */
    private fun handlePickedFile(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        var handled = false
        if (intent == null) return handled
        val uri = intent.data ?: return handled

        val uriReader = UriInfoReader(parent)
        val fileInfo = uriReader.getFileInformation(uri)

        if (fileInfo == null || if (wholeDb) fileInfo.fileType != FileType.LXB else fileInfo.fileType !in categoryFileTypes) {
            actionListener.onResult(createErrorResult())
        } else {
            val activity = parent.activity
            // This local intent shadows the picker's result intent from here on.
            val intent = Intent(activity, ImportActivity::class.java)
            intent.putExtra(ImportActivity.ExtraField.FILENAME.name, fileInfo.fileName)
            intent.putExtra(ImportActivity.ExtraField.FILE_INFORMATION.name, fileInfo)
            intent.putExtra(ImportActivity.ExtraField.WHOLE_DB_IMPORT.name, wholeDb)
            parent.startActivityForResult(intent, 803)
            handled = true
        }
        return handled
    }

    /**
     * Only the two PurchaseResult2 values named here produce a toast; any other, such as لغو,
     * shows nothing.
     */
    override fun onResult(result: ListTask) {
        when (result.resultType) {
            PurchaseResult2.باشه -> MessageDialogs.showInfoDialog(parent.activity, R.string.dialog_restore_whole_db_file_done)
            PurchaseResult2.ERROR -> MessageDialogs.showErrorDialog(parent.activity, R.string.dialog_import_file_wrong, result)
            else -> {}
        }
    }

    fun openFilePicker() {
        startFilePicker()
    }

    /**
     * A cancelled picker, or a pick with no data, returns false without reporting anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        var handled = false

        if (handleImportResult(requestCode, resultCode, intent)) {
            return true
        }

        if (requestCode == 12 && resultCode == Activity.RESULT_OK && intent?.data != null) {
            handled = handlePickedFile(requestCode, resultCode, intent)
        }
        return handled
    }

    companion object {
        /**
         * Maps the two standard activity result codes to result types; looking up any other code
         * gives null.
         */
        private val actionsByCode = mapOf(
            Activity.RESULT_OK to PurchaseResult2.باشه,
            Activity.RESULT_CANCELED to PurchaseResult2.لغو
        )
    }
}
