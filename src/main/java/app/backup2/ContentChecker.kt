/*
 * Checks whether a content URI is readable by opening and at once closing a read-only file
 * descriptor; a null descriptor or any exception, such as a missing file or denied access, gives
 * false.
 */
package app.backup2

import android.content.Context
import android.net.Uri
import app.util.Logger2
import com.syladex.flashcards.main.AppContextHolder

object ContentChecker {
    fun isFileExist(uri: Uri, context: Context = AppContextHolder.getInstance().context): Boolean {
        try {
            val fileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
            if (fileDescriptor != null) {
                fileDescriptor.close()
                return true
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("FileDescriptorHelper::isFileExist", e)
        }
        return false
    }
}
