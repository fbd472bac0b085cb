/*
 * Opens byte streams for documents and files through the application instance's content resolver.
 * Each method catches IOException, logs it and returns null, so callers must handle a null stream
 * and close any stream they receive.
 */
package app.backup2

import androidx.documentfile.provider.DocumentFile
import app.util.Logger2
import com.syladex.flashcards.main.MainApplication
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object StreamHelper {

    fun openDocumentInputStream(documentFile: DocumentFile): InputStream? {
        var inputStream: InputStream? = null

        try {
            inputStream = MainApplication.getInstance().contentResolver.openInputStream(documentFile.uri)
        } catch (e: IOException) {
            Logger2.error("StreamHelper::getInputStream", e)
        }

        return inputStream
    }

    fun openFileInputStream(fileInformation: FileInfo): InputStream? {
        val contentResolver = MainApplication.getInstance().contentResolver
        var inputStream: InputStream? = null

        try {
            // Virtual documents have no direct byte representation, so openInputStream cannot read
            // them. Instead the provider is asked which stream MIME types it can produce, and the
            // first offered type is opened as a typed asset file descriptor.
            if (fileInformation.isVirtualFile) {
                val mimeTypes: Array<String>?
                var mimeTypeFilter = fileInformation.fileType.mimeType
                mimeTypeFilter = "*/*"
                mimeTypes = contentResolver.getStreamTypes(
                    fileInformation.uri,
                    mimeTypeFilter
                )
                // When the provider offers no types, nothing is opened and null is returned.
                if (mimeTypes != null && mimeTypes.isNotEmpty()) {
                    val descriptor =
                            contentResolver.openTypedAssetFileDescriptor(fileInformation.uri,
                                mimeTypes[0],
                                null)
                    inputStream = descriptor!!.createInputStream()
                }
            } else inputStream = contentResolver.openInputStream(fileInformation.uri)
        } catch (e: IOException) {
            Logger2.error("StreamHelper::getInputStream", e)
        }

        return inputStream
    }

    fun openDocumentOutputStream(file: DocumentFile): OutputStream? {
        var outputStream: OutputStream? = null

        try {
            outputStream = MainApplication.getInstance().contentResolver.openOutputStream(file.uri)
        } catch (e: IOException) {
            Logger2.error("StreamHelper::getOutputStream", e)
        }

        return outputStream
    }
}
