/*
 * Manages persisted read/write URI grants on the content resolver, which is looked up lazily from
 * the app context on first use; every lookup considers only grants that include write permission.
 */
package app.backup2

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.syladex.flashcards.main.AppContextHolder

object UriStore {
    private val _context: Context by lazy { AppContextHolder.getInstance().context }
    private val _contentResolver: ContentResolver by lazy {_context.contentResolver}

    fun getPersistedWritableUris(): List<Uri> {
        val persistedUriPermissions = _contentResolver
                  .persistedUriPermissions
        // get only writable
        return persistedUriPermissions
            .filter{persistableUriPermission -> persistableUriPermission.isWritePermission }
            .map{persistableUriPermission -> persistableUriPermission.uri }
    }

    /**
     * Matches on path alone, so two URIs with different authorities but equal paths count as the
     * same location.
     */
    fun hasPersistedPermission(uri: Uri): Boolean{
        getPersistedWritableUris().forEach{persistedUri ->
            if (persistedUri.path == uri.path) {
                return true
            }
        }
        return false
    }

    /**
     * By default releases every other writable grant whose path differs before taking read and
     * write on the new URI, so repeated calls keep one chosen location; the resolver throws if the
     * URI was not granted with persistable access.
     */
    fun takePermission(uri: Uri, clearAnother: Boolean = true){
        if (clearAnother){
            // release all other writable uris
            getPersistedWritableUris().forEach{persistedUri ->
                if (persistedUri.path != uri.path) {
                    releasePermission(persistedUri)
                }
            }
        }

        _contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    fun releasePermission(uri: Uri){
        _contentResolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
