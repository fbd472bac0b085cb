/*
 * Wraps a Drive client to find, create, upload, download and delete files by name inside the app
 * data space. Every lookup goes through queryFile, which filters on the fixed mime type, the name
 * and the parent, then takes the first match, so uploads, downloads and deletes all act on that
 * one entry. The blocking methods call the Drive REST client directly and throw on request errors.
 * The Async variants run them on a single-thread executor, so one helper's queued operations run
 * one at a time in submission order, and their exceptions surface as failed Tasks.
 */
package account.sync.backup

import app.backup2.FileType
import app.util.CommonUtils
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.api.client.http.FileContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A utility for performing read/write operations on Drive files via the REST API.
 */
class DriveServiceHelper(private var mDriveService: Drive) {

    /**
     * One worker thread is shared by all Async methods of this instance, so a queued delete cannot
     * overlap a queued upload of the same name.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * This serves as both the default parent id and the list space, so lookups never leave the app
     * data space.
     */
    private val rootSpace = SpaceType.APP_DATA_FOLDER

    private val mimeType: String = FileType.LXB.mimeType

    /**
     * An existing match is returned instead of a duplicate being created; a newly created entry
     * holds only metadata, and uploadFile puts the content in afterwards.
     */
    fun findOrCreateFile(fileName: String, parentId: String? = rootSpace.getRootId()): File {
        val existing = queryFile(fileName, parentId)
        if (existing != null) {
            return existing
        }
        val metadata = File()
            .setParents(listOf(resolveParentId(parentId)))
            .setMimeType(mimeType)
            .setName(fileName)
        return mDriveService.files().create(metadata).execute()
    }

    /**
     * When CommonUtils.isNotEmpty rejects parentId, the root id is used, so a null parent targets
     * the root space.
     */
    private fun resolveParentId(parentId: String?) =
        when {
            CommonUtils.isNotEmpty(parentId) -> parentId!!
            else -> rootSpace.getRootId()
        }

    // Escapes backslashes and single quotes for use inside a quoted Drive query value.
    private fun escapeQueryValue(value: String) =
        value.replace("\\", "\\\\").replace("'", "\\'")

    private fun queryFile(fileName: String, parentId: String? = rootSpace.getRootId()): File? {
        val q = "mimeType='$mimeType'"
        // Name and parent are both escaped, so a name like O'Brien.lxb becomes name='O\'Brien.lxb'
        // rather than breaking the quoted value; trashed files are excluded.
        val p = "trashed=false and name='${escapeQueryValue(fileName)}' and '${escapeQueryValue(resolveParentId(parentId))}' in parents "
        // The search is limited to the root space and the fixed mime type, so a same-named file
        // with another mime type is not found, and findOrCreateFile would then create a second
        // one.
        val fileList = mDriveService.files().list().setSpaces(rootSpace.getRootId()).setQ("$q and $p").execute()
        val files = fileList.files
        return when {
            // When several entries match, only the first one returned is used.
            CommonUtils.isCollectionEmpty(files) -> null
            else -> files.first()
        }
    }

    fun downloadFile(fileName: String, file: java.io.File): Boolean {
        // A missing remote entry yields false rather than an exception; request failures still
        // throw.
        val fileEntry = queryFile(fileName) ?: return false
        // use closes the stream even when the download throws, but a partly written local file
        // stays for the caller to delete.
        file.outputStream().use { outputStream ->
            mDriveService.files().get(fileEntry.id)
                .executeMediaAndDownloadTo(outputStream)
        }
        return true
    }

    fun downloadFileAsync(fileName: String, file: java.io.File): Task<Boolean> {
        return Tasks.call(executor, Callable { downloadFile(fileName, file) })
    }

    fun deleteFile(fileName: String): Boolean {
        val fileEntry = queryFile(fileName) ?: return false
        mDriveService.files().delete(fileEntry.id).execute()
        return true
    }

    fun deleteFileAsync(fileName: String): Task<Boolean> {
        return Tasks.call(executor, Callable { deleteFile(fileName) })
    }

    fun uploadFile(fileName: String, fileContent: java.io.File): Boolean {
        // An entry is ensured first and the content is uploaded into it, so repeated uploads
        // overwrite the same Drive file instead of adding copies.
        val uploadFile = findOrCreateFile(fileName)
        // Create a File containing any metadata changes.
        val metadata = File()
            .setName(uploadFile.name)
            .setParents(uploadFile.parents)
            .setSpaces(uploadFile.spaces)
        // Convert content to an AbstractInputStreamContent instance.
        if (metadata != null) {
            // The content goes up with the same mime type that queryFile filters on, which keeps
            // the file findable by later lookups.
            val contentStream = FileContent(FileType.LXB.mimeType, fileContent.absoluteFile)
            mDriveService.files().update(uploadFile.id, metadata, contentStream).execute()
        }
        return true
    }

    fun uploadFileAsync(fileName: String, fileContent: java.io.File): Task<Boolean> {
        return Tasks.call(executor, Callable { uploadFile(fileName, fileContent) })
    }

    /**
     * Bytes taken by the app's files in its Drive space.
     */
    fun getUsedSpace(): Long {
        // Only the size field is requested. Entries without a size count as 0, so sizes 1200, null
        // and 300 sum to 1500, and a null list gives 0.
        val files = mDriveService.files().list().setSpaces(rootSpace.getRootId()).setFields("files(size)").execute().files
        return files?.sumOf { it.getSize() ?: 0L } ?: 0L
    }

    /**
     * Each rootId is the string passed to setSpaces and also used as the default parent id.
     */
    enum class SpaceType(
        private var rootId: String
    ) {
        DRIVE("drive"),
        APP_DATA_FOLDER("appDataFolder");

        fun getRootId(): String = rootId
    }

    /**
     * Static wrappers let Java callers run the blocking operations on their own thread, bypassing
     * the executor.
     */
    companion object {
        @JvmStatic
        fun invokeUploadFile(helper: DriveServiceHelper, fileName: String, file: java.io.File) = helper.uploadFile(fileName, file)

        @JvmStatic
        fun invokeRemoveFile(helper: DriveServiceHelper, fileName: String) = helper.deleteFile(fileName)

        @JvmStatic
        fun invokeDownloadFile(helper: DriveServiceHelper, fileName: String, file: java.io.File) = helper.downloadFile(fileName, file)
    }
}
