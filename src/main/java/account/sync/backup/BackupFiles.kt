package account.sync.backup

import androidx.documentfile.provider.DocumentFile
import app.backup.export.BackupExporter
import app.importer.api.ImportHandler
import app.importer.api.Importer
import app.importer.xls.LxfImporter
import app.model.DataStore
import app.util.Logger2
import com.syladex.flashcards.main.AppContextHolder
import sync.model.SyncManager
import java.io.File

/**
 * The local side of a Drive sync: temporary files in the app's cache, the whole database written
 * into one (LXB) and read back from one, and the sync information (INFO) written into one.
 */
class BackupFiles(
    private val database: DataStore,
    private val syncInformation: SyncManager
) {

    /**
     * Null when the cache folder cannot take a new file.
     */
    fun createTmpFileWithSuffix(prefix: String, suffix: String): File? {
        return try {
            File.createTempFile(prefix, suffix, AppContextHolder.getInstance().context.cacheDir)
        } catch (e: Exception) {
            Logger2.error("synchronization: cannot create a temporary file", e)
            null
        }
    }

    /**
     * The full backup of the database, as the backup setting writes it; null when it fails.
     */
    fun exportBackup(): File? {
        val file = createTmpFileWithSuffix(SyncController.BackupFile.LXB.name, SyncController.BackupFile.LXB.suffix)
            ?: return null
        try {
            val exporter = BackupExporter()
            exporter.showItem(database)
            if (exporter.writeBackup(DocumentFile.fromFile(file), true) == ImportHandler.ImportStatus.DONE) {
                return file
            }
        } catch (e: Exception) {
            Logger2.error("synchronization: export", e)
        }
        file.delete()
        return null
    }

    /**
     * The sync information with this device's entry and a new log entry; null when it fails.
     */
    fun exportInfoFile(): File? {
        val file = createTmpFileWithSuffix(SyncController.BackupFile.INFO.name, SyncController.BackupFile.INFO.suffix)
            ?: return null
        if (syncInformation.save(file)) {
            return file
        }
        file.delete()
        return null
    }

    /**
     * Reads a downloaded backup into an importer without touching the database; null when the file
     * cannot be read.
     */
    fun importBackup(file: File): LxfImporter? {
        try {
            val importer = LxfImporter()
            importer.setDocument(database)
            if (importer.importFromDocumentFile(DocumentFile.fromFile(file)) == Importer.ImportResult.DONE) {
                return importer
            }
        } catch (e: Exception) {
            Logger2.error("synchronization: import", e)
        }
        return null
    }
}
