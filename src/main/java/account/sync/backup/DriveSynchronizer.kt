/*
 * Runs the backup and restore flows on top of DriveServiceHelper's async tasks. BackupFiles
 * produces and consumes the local files, and SyncManager loads the info file. Restores create a
 * temp file, download into it, and hand it to the importer or loader; uploads export a local file,
 * send it, and delete it in whichever callback fires. Each flow reports through caller-supplied
 * success and failure listeners, and the companion functions hold the callback bodies, each of
 * which deletes the local file before notifying. Restores start nothing and notify no listener
 * when the temp file cannot be created.
 */
package account.sync.backup

import app.importer.xls.LxfImporter
import app.util.Logger2
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import sync.callback.SyncResultListener
import sync.model.SyncManager
import sync.status.SyncStage
import sync.status.SyncUpdateInfo

/**
 * Holds no state beyond its two collaborators; the companion callbacks reach them through the
 * synchronizer argument.
 */
class DriveSynchronizer(
    private val _googleDriveAux: BackupFiles,
    private val _googleSyncInformation: SyncManager
) {

    /**
     * A failed download deletes the temp file and reports the exception. A completed download goes
     * to finishImport, even when no remote entry existed.
     */
    fun restoreDatabase(
        driveServiceHelper: DriveServiceHelper,
        onSuccess: OnSuccessListener<LxfImporter?>,
        listener: OnFailureListener?,
        callback: SyncResultListener<SyncUpdateInfo>?
    ) {
        val file = _googleDriveAux.createTmpFileWithSuffix(
            SyncController.BackupFile.LXB.name,
            SyncController.BackupFile.LXB.suffix
        )
        // With no temp file, neither onSuccess nor listener is ever called, so callers waiting on
        // them get no answer.
        if (file != null) {
            driveServiceHelper
                .downloadFileAsync(SyncController.BackupFile.LXB.fileName, file)
                .addOnFailureListener { e -> deleteFileOnFailure(file, listener, e) }
                .addOnSuccessListener { success -> finishImport(callback, this, file, onSuccess, success) }
        }
    }

    fun restoreInfoFile(
        driveServiceHelper: DriveServiceHelper,
        onSuccess: OnSuccessListener<Boolean?>,
        listener: OnFailureListener?
    ) {
        val filename = SyncController.BackupFile.INFO.fileName
        val file = _googleDriveAux.createTmpFileWithSuffix(
            SyncController.BackupFile.INFO.name,
            SyncController.BackupFile.INFO.suffix
        )
        // The download pattern matches restoreDatabase, but the file is handed to SyncManager.load
        // in finishInfoRestore.
        if (file != null) {
            driveServiceHelper
                .downloadFileAsync(filename, file)
                .addOnFailureListener { e -> deleteInfoFileOnFailure(file, listener, e) }
                .addOnSuccessListener { success -> finishInfoRestore(this, file, onSuccess, success) }
        }
    }

    fun removeBackupFile(
        driveServiceHelper: DriveServiceHelper,
        onSuccess: OnSuccessListener<Boolean?>,
        listener: OnFailureListener?
    ) {
        // The file is deleted by name through the helper's query, and the outcome passes through
        // notifySuccess.
        driveServiceHelper.deleteFileAsync(SyncController.BackupFile.LXB.fileName)
            .addOnFailureListener { e -> notifyFailure(listener, e) }
            .addOnSuccessListener { result -> notifySuccess(onSuccess, result) }

    }

    fun uploadDatabase(
        driveServiceHelper: DriveServiceHelper,
        onSuccess: OnSuccessListener<Boolean?>,
        listener: OnFailureListener?
    ) {
        val file = _googleDriveAux.exportBackup()
        if (file != null) {
            // An empty export counts as a failure and is never uploaded, so the existing remote
            // backup keeps its content.
            if (file.length() == 0L) {
                val err = Exception("synchronization error")
                Logger2.error("synchronization: exported file is empty", err)
                file.delete()
                listener?.onFailure(err)
            } else {
                // The exported file is deleted in both callbacks once the upload task settles.
                driveServiceHelper.uploadFileAsync(SyncController.BackupFile.LXB.fileName, file)
                    .addOnFailureListener { e -> deleteUploadFileOnFailure(file, listener, e) }
                    .addOnSuccessListener { result -> deleteUploadFileOnSuccess(file, onSuccess, result) }
            }
        } else {
            Logger2.error(
                "synchronization: _googleDriveAux.exportDbIntoFile == null",
                Exception()
            )
            listener?.onFailure(Exception("synchronization error"))
        }

    }

    fun uploadInfoFile(
        driveServiceHelper: DriveServiceHelper,
        onSuccess: OnSuccessListener<Boolean?>,
        listener: OnFailureListener?
    ) {
        val file = _googleDriveAux.exportInfoFile()
        if (file != null) {
            // Unlike uploadDatabase, this does not check for an empty export before uploading.
            driveServiceHelper.uploadFileAsync(SyncController.BackupFile.INFO.fileName, file)
                .addOnFailureListener { e -> deleteInfoUploadOnFailure(file, listener, e) }
                .addOnSuccessListener { result -> deleteInfoUploadOnSuccess(file, onSuccess, result) }
        } else {
            val err = Exception("_googleDriveAux.generateInfoFile == null")
            Logger2.error("synchronization info file: ", err)
            listener?.onFailure(err)
        }

    }

    companion object {

        @JvmStatic
        @JvmName("invokeDeleteFileOnFailure")
        fun deleteFileOnFailure(file: java.io.File, listener: OnFailureListener?, e: Exception) {
            file.delete()
            listener?.onFailure(e)
        }

        @JvmStatic
        @JvmName("invokeFinishImport")
        fun finishImport(
            callback: SyncResultListener<SyncUpdateInfo>?,
            synchronizer: DriveSynchronizer,
            file: java.io.File,
            onSuccess: OnSuccessListener<LxfImporter?>,
            success: Boolean?
        ) {
            // The import runs only when the download found the remote entry. A false result (no
            // backup in Drive) or null gives a null importer, and UNPACKING_DATA is reported only
            // before a real import.
            val importer = when {
                success == true -> {
                    callback?.onResult(SyncUpdateInfo(SyncStage.UNPACKING_DATA))
                    synchronizer._googleDriveAux.importBackup(file)
                }

                else -> null
            }
            // The file is removed right after importBackup returns, so the import must have read
            // it by then. If importBackup throws, both this delete and onSuccess are skipped.
            file.delete()
            onSuccess.onSuccess(importer)
        }

        @JvmStatic
        @JvmName("invokeDeleteInfoFileOnFailure")
        fun deleteInfoFileOnFailure(file: java.io.File, listener: OnFailureListener?, e: Exception) {
            file.delete()
            listener?.onFailure(e)
        }

        @JvmStatic
        @JvmName("invokeFinishInfoRestore")
        fun finishInfoRestore(
            synchronizer: DriveSynchronizer,
            file: java.io.File,
            onSuccess: OnSuccessListener<Boolean?>,
            success: Boolean?
        ) {
            // The && short-circuits, so load is never called after a false download. A missing
            // remote info file and a failed load both report false.
            val ok = success == true && synchronizer._googleSyncInformation.load(file)
            file.delete()
            onSuccess.onSuccess(ok)
        }

        @JvmStatic
        @JvmName("invokeNotifyFailure")
        fun notifyFailure(listener: OnFailureListener?, e: Exception) {
            listener?.onFailure(e)
        }

        @JvmStatic
        @JvmName("invokeNotifySuccess")
        fun notifySuccess(onSuccess: OnSuccessListener<Boolean?>, result: Boolean?) {
            // result is not read, so any completed delete reports true, including one where no
            // remote file was found.
            onSuccess.onSuccess(true)
        }

        @JvmStatic
        @JvmName("invokeDeleteUploadFileOnFailure")
        fun deleteUploadFileOnFailure(
            file: java.io.File,
            listener: OnFailureListener?,
            e: Exception
        ) {
            // The export is removed before the failure is reported, so a retry has to export
            // again.
            file.delete()
            Logger2.error("synchronization: error upload file", e)
            listener?.onFailure(e)
        }

        @JvmStatic
        @JvmName("invokeDeleteUploadFileOnSuccess")
        fun deleteUploadFileOnSuccess(
            file: java.io.File,
            onSuccess: OnSuccessListener<Boolean?>,
            result: Boolean?
        ) {
            // result from uploadFile is not consulted; true is reported whenever the task
            // succeeds.
            file.delete()
            onSuccess.onSuccess(true)
        }

        @JvmStatic
        @JvmName("invokeDeleteInfoUploadOnFailure")
        fun deleteInfoUploadOnFailure(file: java.io.File, listener: OnFailureListener?, e: Exception) {
            // The info export is removed before logging and notifying, as in the database upload
            // path.
            file.delete()
            Logger2.error("synchronization info file:  saveFileAsync error", e)
            listener?.onFailure(e)
        }

        @JvmStatic
        @JvmName("invokeDeleteInfoUploadOnSuccess")
        fun deleteInfoUploadOnSuccess(
            file: java.io.File,
            onSuccess: OnSuccessListener<Boolean?>,
            result: Boolean?
        ) {
            // As with the database upload, true is reported regardless of result.
            file.delete()
            onSuccess.onSuccess(true)
        }
    }

}
