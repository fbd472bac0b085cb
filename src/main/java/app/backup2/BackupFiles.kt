/*
 * Wraps Storage Access Framework lookups for backup locations. Incoming URIs are first normalized
 * by toTreeDocumentUri into document URIs, then wrapped as single or tree DocumentFile objects,
 * and createUniqueFile picks a free display name inside a tree directory. Failures are logged and
 * come back as null or false rather than as exceptions.
 */
package app.backup2

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import android.provider.DocumentsContract
import app.util.Logger2
import com.syladex.flashcards.main.AppContextHolder

object BackupFiles {
    @JvmField
    val instance: BackupFiles = this

    private fun joinName(fileName: String, fileExt: String?): String {
        return if ((fileExt != null)) {
            "$fileName.$fileExt"
        } else {
            fileName
        }
    }

    private fun joinNameWithIndex(fileName: String, fileExt: String?, index: Int): String {
        return if ((fileExt != null)) {
            "$fileName ($index).$fileExt"
        } else {
            "$fileName ($index)"
        }
    }

    /**
     * Tries "name.ext" first, then "name (1).ext" through "name (9).ext"; the loop stops once
     * index reaches 10, and the file is created under the last name tried. With a null extension
     * no dot is added.
     */
    fun createUniqueFile(path: DocumentFile, mimeType: String, fileName: String, fileExt: String?): DocumentFile? {
        var name = joinName(fileName, fileExt)
        var filePath = path.findFile(name)
        var index = 1
        while (filePath != null) {
            name = joinNameWithIndex(fileName, fileExt, index)
            filePath = path.findFile(name)
            index++
            if (index >= 10) break
        }
        return path.createFile(mimeType, name)
    }

    fun getDocumentFile(uri: Uri, context: Context): DocumentFile? {
        return toTreeDocumentUri(uri)?.let {
            try {
                DocumentFile.fromSingleUri(context, it)
            } catch (exception: Exception) {
                Logger2.errorWithThrowable("cannot generate document file: ", exception)
                null
            }
        }
    }

    /**
     * Document URIs pass through unchanged; any other URI is treated as a tree URI and rewritten
     * to the document URI of the tree's root, and one without a tree document id yields null.
     */
    fun toTreeDocumentUri(uri: Uri?): Uri? {
        if (DocumentFile.isDocumentUri(AppContextHolder.getInstance().context, uri)) {
            return uri
        }

        try {
            val documentId = DocumentsContract.getTreeDocumentId(uri)
            return DocumentsContract.buildDocumentUriUsingTree(uri, documentId)
        } catch (exception: Exception) {
            Logger2.errorWithThrowable(exception.message, exception)
            return null
        }
    }

    fun getTreeDocumentFile(uri: Uri, context: Context = AppContextHolder.getInstance().context): DocumentFile? {
        return toTreeDocumentUri(uri)?.let {
            try {
                DocumentFile.fromTreeUri(context, it)
            } catch (exception: Exception) {
                Logger2.errorWithThrowable("cannot generate document path: ", exception)
                null
            }
        }
    }

    /**
     * Uses the single-document view, so exists() checks the resolved document itself; a URI that
     * cannot be resolved counts as absent.
     */
    fun fileExists(uri: Uri, context: Context = AppContextHolder.getInstance().context): Boolean {
        val filePath = getDocumentFile(uri, context)
        return filePath?.exists() ?: false
    }
}
