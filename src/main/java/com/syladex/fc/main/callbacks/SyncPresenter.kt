/*
 * Runs the sync and backup-restore flow for the main screen. It turns user requests from SyncView
 * into sync runs or a restore, and reports each outcome back to the view and the Interactor. A
 * sync request checks the synchronization permission first; without it the intro dialog appears,
 * and accepting it re-enters through onAgreementAccepted. SyncController answers through three
 * callbacks, and its errors choose between a no-network toast, the settings dialog or an error
 * dialog. attachView must run before any request, because view is lateinit.
 */
package com.syladex.fc.main.callbacks

import account.sync.backup.GoogleSignInHelper
import account.sync.backup.SyncController
import android.content.Intent
import androidx.documentfile.provider.DocumentFile
import app.dialogs.FirebaseEventsHelper
import app.dialogs.ImporterHelper
import app.dialogs.ServiceProvider
import app.importer.api.Importer.ImportResult
import app.importer.xls.LxfImporter
import app.model.DataStore
import app.dialogs2.ProgressTask
import app.tasks.SyncAccess
import app.util.Logger
import com.syladex.flashcards.main.LanguageHost
import com.syladex.flashcards.main.MainActivity
import java.io.IOException
import java.net.UnknownHostException

class SyncPresenter(private val activity: MainActivity, private val interactor: Interactor) {

    interface Interactor {
        fun onSyncCompleted()
        fun onRecoveryDone()
        fun getRouter(): LanguageHost
        fun getBackupSource(): DataStore
    }

    /**
     * Set only by attachView; any earlier call that reaches view throws because the property is
     * still uninitialized.
     */
    private lateinit var view: SyncView

    fun attachView(view: SyncView) {
        this.view = view
        // Links both ways so the view's dialog buttons can call back into this presenter.
        view.attachPresenter(this)
    }

    fun onSyncRequested() {
        if (!SyncAccess.getInstance().hasPermission(SyncAccess.Permission.SYNCHRONIZATION)) {
            view.showSyncIntroDialog()
        } else {
            runSync()
        }
    }

    fun onRestoreRequested() {
        importDatabase()
    }

    fun onAgreementAccepted() {
        runSync()
    }

    /**
     * Only tells the Interactor that the flow ended; used by the settings dialog's no button and
     * by the no-network and generic error paths.
     */
    fun cancelSync() {
        interactor.onSyncCompleted()
    }

    private fun importDatabase() {
        ProgressTask(object : ProgressTask.BackgroundWork {
            // Starts as a failure, so a missing backup file or an exception in doWork makes
            // onResult show the recovery error.
            private var result = ImportResult.FILE_WRONG_OR_CORRUPTED

            override fun doWork() {
                try {
                    val dataSource = interactor.getBackupSource()
                    val importer = LxfImporter()
                    importer.setDocument(dataSource)

                    val file = syncUseCase.backupFolder.getDefaultBackupFile()

                    if (file.exists()) {
                        result = importer.importFromDocumentFile(DocumentFile.fromFile(file))
                        if (result == ImportResult.DONE) {
                            // The dialog and result both reflect the result of importFile.
                            if (ImporterHelper.importFile(importer, dataSource, true)) {
                                view.showImportResult(ImportResult.DONE)
                            } else {
                                // Example: the file parses as DONE but importFile returns false;
                                // result becomes FILE_WRONG_OR_CORRUPTED, so the error dialog
                                // appears and then the recovery-error toast.
                                result = ImportResult.FILE_WRONG_OR_CORRUPTED
                                view.showImportResult(ImportResult.FILE_WRONG_OR_CORRUPTED)
                            }
                        } else {
                            view.showImportResult(result)
                        }
                    }
                } catch (e: Exception) {
                    Logger.logError("recoveryBackAfterNotSuccessSynchronization", e)
                }
            }

            override fun onResult(success: Boolean?) {
                if (result == ImportResult.DONE) {
                    view.showRestoreDone()
                } else {
                    view.showRecoveryError()
                }
                // Runs for every import outcome, ending the flow that the settings dialog left
                // open.
                interactor.onSyncCompleted()
            }
        }, activity).execute()
    }

    /**
     * Lazy, so the controller is built at the first sync; its initializer also creates
     * restoreUseCase, and that same helper instance later answers onActivityResult.
     */
    private val syncUseCase: SyncController by lazy {
        SyncController(interactor.getRouter(), restoreUseCase)
    }

    private val restoreUseCase: GoogleSignInHelper by lazy {
        GoogleSignInHelper(interactor.getRouter())
    }

    private fun runSync() {
        syncUseCase.execute(
            this::onSyncSucceeded,
            this::onSyncDone,
            this::onSyncError
        )
    }

    /**
     * Only a true flag acts, and it is handled like the no-network case on the UI thread.
     */
    private fun onSyncSucceeded(shouldStopSync: Boolean) {
        if (shouldStopSync) {
            activity.runOnUiThread { handleNoInternet() }
        }
    }

    /**
     * Shows the done toast, then reports completion and recovery to the Interactor in that order.
     */
    private fun onSyncDone() {
        view.showSyncDone()
        interactor.onSyncCompleted()
        interactor.onRecoveryDone()
    }

    /**
     * An unknown host means no network. An IOException whose message contains "NetworkError" opens
     * the settings dialog. Anything else shows the error message and ends the sync flow.
     */
    private fun onSyncError(throwable: Exception) {
        if (throwable is UnknownHostException) {
            activity.runOnUiThread { handleNoInternetRetry() }
        } else if (throwable is IOException && throwable.message?.contains("NetworkError") == true) {
            // A null message makes this check false, so it falls to the generic branch; this
            // branch does not call cancelSync, and the dialog's buttons later restore or cancel.
            activity.runOnUiThread { showSettingsDialog() }
        } else {
            activity.runOnUiThread { view.showSyncError(); cancelSync() }
        }
    }

    private fun handleNoInternet() {
        view.showNoInternet()
        cancelSync()
    }

    /**
     * Does the same as handleNoInternet: a warning toast, then cancelSync.
     */
    private fun handleNoInternetRetry() {
        view.showNoInternet()
        cancelSync()
    }

    private fun showSettingsDialog() {
        view.showSyncSettingsDialog()
    }

    /**
     * Reachable only through dispatchPremium; a false result does nothing.
     */
    private fun onPremiumResult(hasPremium: Boolean) {
        if (hasPremium) {
            FirebaseEventsHelper.logSelectContent(activity.application, FirebaseEventsHelper.ContentType.PREMIUM_DIALOG)
            ServiceProvider.getLoader().show(activity)
        }
    }

    /**
     * Returns the helper's answer on whether it handled this result; the first access creates the
     * helper if no sync has done so yet.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return restoreUseCase.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun dispatchSyncSucceeded(presenter: SyncPresenter, shouldStopSync: Boolean) = presenter.onSyncSucceeded(shouldStopSync)

        @JvmStatic
        fun dispatchSyncDone(presenter: SyncPresenter) = presenter.onSyncDone()

        @JvmStatic
        fun dispatchSyncError(presenter: SyncPresenter, throwable: Exception) = presenter.onSyncError(throwable)

        @JvmStatic
        fun dispatchNoInternet(presenter: SyncPresenter) = presenter.handleNoInternet()

        @JvmStatic
        fun dispatchNoInternetRetry(presenter: SyncPresenter) = presenter.handleNoInternetRetry()

        @JvmStatic
        fun dispatchSettingsDialog(presenter: SyncPresenter) = presenter.showSettingsDialog()

        @JvmStatic
        fun dispatchPremium(presenter: SyncPresenter, hasPremium: Boolean) = presenter.onPremiumResult(hasPremium)
    }
}
