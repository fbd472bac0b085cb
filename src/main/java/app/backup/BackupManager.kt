/*
 * Keeps rotating copies of a database export in the backup_before_sync folder under BackupFiles2's
 * files directory. backup first shifts the existing copies: name(5) is deleted, name(i) becomes
 * name(i+1), and the base file becomes name(1). It then exports the DataStore through
 * BackupExporter into a new base file. listBackups returns that folder's files newest first, and
 * getDefaultBackupFile names the base file that backup writes.
 */
package app.backup

import androidx.documentfile.provider.DocumentFile
import app.model.DataStore
import app.backup2.BackupFiles2
import app.backup.export.BackupExporter
import app.importer.api.ImportHandler
import app.util.Logger2
import java.io.File

class BackupManager(
    private val database: DataStore
) {
    // newest first
    private class ModifiedTimeComparator<T> : Comparator<T> {
        /**
         * The arguments are swapped in compareValues, which gives descending order. Files modified
         * at 100 and 200 compare as compareValues(200, 100) > 0, so the one at 200 sorts first.
         */
        override fun compare(o: T, o1: T) = compareValues(
            (o1 as File).lastModified(),
            (o as File).lastModified())
    }

    private fun moveFile(
        backupDirectory: File,
        currentFile: File,
        nextFileName: String
    ) {
        val nextFile = File(backupDirectory, nextFileName)
        currentFile.renameTo(nextFile)
    }

    private fun findBackupFile(backupDirectory: File, newFileName: String): File? {
        val file = File(backupDirectory, newFileName)
        if (! file.exists()) {
            return null
        }
        return file
    }

    private fun rotateBackups(backupDirectory: File, backupFileName: String) {
        val map = mutableMapOf<Int, File>()

        // find all backups:
        val firstBackup = findBackupFile(backupDirectory, backupFileName)
        if (firstBackup != null) {
            map[0] = firstBackup
        }

        var i = 1
        // The search stops at the first missing index or after name(5). Keys 1..k are therefore
        // contiguous, which is what lets the loop below use map[i]!!.
        do {
            val otherBackup = findBackupFile(backupDirectory, "$backupFileName($i)")
            if (otherBackup == null) {
                break
            }
            map[i] = otherBackup
            i ++
        } while(i <= 5)

        // mutableMapOf keeps insertion order, so the last key is the highest index found. Example:
        // with name, name(1) and name(2) present, max is 2; name(2) becomes name(3), name(1)
        // becomes name(2), then name becomes name(1).
        var max = map.keys.lastOrNull()
        if (max != null) {
            // When name(5) is present it is deleted and shifting starts from 4, so the highest
            // index stays at 5.
            if (max >= 5) {
                // delete last backup
                map[5]?.let {
                    deleteFile(it)
                }
                max = 4
            }
            // rotate (inner files):
            var i = max
            // Renaming from the highest index down keeps each rename from landing on a file that
            // has not yet been moved.
            while (i >= 1) {
                moveFile(backupDirectory, map[i]!!, "$backupFileName(${i + 1})")
                i --
            }

            // rotate :
            map[0]?.let {
                moveFile(backupDirectory, it, "$backupFileName(1)")
            }
        }
    }

    private fun deleteFile(file: File) {
        file.delete()
    }

    private fun getBackupDirectory(): File {
        // mkdir creates only this last folder level and its result is not checked; backup later
        // tests exists() instead.
        val folder = File(BackupFiles2.getFilesDirectory(), "backup_before_sync")
        if (! folder.exists()) {
            folder.mkdir()
        }
        return folder
    }

    fun backup(): Boolean {
        // The status starts as a failure, so an exception or a missing folder makes backup return
        // false.
        var statusId: ImportHandler.ImportStatus? = ImportHandler.ImportStatus.SOMETHING_GOES_WRONG
        try {
            val exporter = BackupExporter()
            exporter.showItem(database)

            val backupDirectory = getBackupDirectory()
            rotateBackups(backupDirectory, BackupFiles2.getBeforeSyncFileName())

            if (backupDirectory.exists()) {

                val backupFile = File(backupDirectory, BackupFiles2.getBeforeSyncFileName())
                // If the base file still exists after rotation, it is removed so the export writes
                // into a new empty file.
                if (backupFile.exists()) {
                    backupFile.delete() // remove older
                }

                // create empty file to get ok
                val myFile = File(backupDirectory, BackupFiles2.getBeforeSyncFileName())
                if (!myFile.exists()) {
                    myFile.createNewFile()
                }

                if (myFile.exists()) {
                    statusId =
                        exporter.writeBackup(DocumentFile.fromFile(myFile), true)
                    if (statusId != ImportHandler.ImportStatus.DONE) {
                        // A new Throwable is passed so the log records the stack at this point.
                        Logger2.error("Cannot make backup : $statusId", Throwable())
                    }
                    return statusId == ImportHandler.ImportStatus.DONE
                }
            }
        }
        catch (ex: Exception) {
            Logger2.error("InternalFolderBackup::backup", ex)
        }
        return statusId == ImportHandler.ImportStatus.DONE
    }

    fun listBackups(): List<File> {
        val genFiles = mutableListOf<File>()
        val backupDirectory = getBackupDirectory()
        // listFiles returns null when the folder can't be listed, which yields an empty list.
        // Every file in the folder is included, not only the rotated names.
        backupDirectory.listFiles()?.let {
            genFiles.addAll(it)
        }
        if (genFiles.size > 1) {
            genFiles.sortWith(ModifiedTimeComparator())
        }
        return genFiles
    }

    fun getDefaultBackupFile(): File {
        return File(getBackupDirectory(), BackupFiles2.getBeforeSyncFileName())
    }
}
