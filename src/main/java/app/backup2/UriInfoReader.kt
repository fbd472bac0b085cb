/*
 * Gathers what is known about a content URI: display name, extension, MIME type, whether it is a
 * virtual document and whether its authority is Google Drive's storage provider.
 * getFileInformation packs these into a FileInfo, and getDriveFileInfo wraps only the URI and
 * Drive flag into an ExportTarget. MIME type and flag queries go through the host activity's
 * resolver, and the display name query through the application's resolver.
 */
package app.backup2

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.util.CommonUtils
import com.syladex.flashcards.main.LanguageHost
import com.syladex.flashcards.main.MainApplication

class UriInfoReader(private val _parent: LanguageHost) {

    /**
     * Prefers the text after the last dot of the display name, e.g. "deck.v2.xlsx" gives "xlsx". A
     * name without a dot falls back to the extension MimeTypeMap gives for the MIME type, and to
     * null if neither yields one.
     */
    private fun getFileExtension(uri: Uri): String? {
        val displayName = getDisplayName(uri)
        if (CommonUtils.isNotEmpty(displayName)) {
            val lastPointIndex = displayName?.lastIndexOf(".")?: -1
            if (lastPointIndex != -1)
                return displayName?.substring(lastPointIndex + 1, displayName?.length ?: 0)
        }

        val mimeType = getExtensionFromMime(uri)
        if (CommonUtils.isNotEmpty(mimeType))
            return mimeType

        return null
    }

    private fun getExtensionFromMime(uri: Uri): String? {
        val mimeType = getMimeType(uri)
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    }

    private fun getMimeType(uri: Uri): String? =
        _parent.activity.contentResolver.getType(uri)

    /**
     * For content URIs, reads DISPLAY_NAME from the first row of the query. Otherwise, or when
     * that is null, it takes the last path segment, e.g. path "/docs/deck.csv" gives "deck.csv".
     */
    private fun getDisplayName(uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val cursor: Cursor? = MainApplication.getInstance().contentResolver.query(uri, null, null, null, null)
            cursor.use {
                if (it != null && it.moveToFirst()) {
                    result = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
        }
        if (result == null) {
            result = uri.path
            val cut = result?.lastIndexOf('/') ?: -1
            if (cut != -1) {
                result = result?.substring(cut + 1)
            }
        }
        return result
    }

    private fun isGoogleDriveUri(uri: Uri): Boolean =
        "com.google.android.apps.docs.storage" == uri.authority

    /**
     * Virtual documents are only checked on API 24 and later. A non-document URI, or a query with
     * no row, gives flags 0 and therefore false.
     */
    private fun isVirtualDocument(uri: Uri): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!DocumentsContract.isDocumentUri(_parent.activity, uri)) {
                return false
            }
            val cursor: Cursor?
            val flags: Int
            cursor = _parent.activity.contentResolver.query(uri, arrayOf(DocumentsContract.Document.COLUMN_FLAGS),
                    null, null, null)
            try {
                flags = if (cursor != null && cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor?.close()
            }
            return flags and DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT != 0
        }
        return false
    }

    fun getFileInformation(uri: Uri): FileInfo {
        val mimeType = getMimeType(uri)
        val name = getDisplayName(uri) ?: CommonUtils.getEmptyString()
        val extension = getFileExtension(uri) ?: CommonUtils.getEmptyString()
        val virtual = isVirtualDocument(uri)
        val isGoogleDriveUri = isGoogleDriveUri(uri)
        // Only the Google spreadsheet MIME type fixes the file type. For XLS, XLSX and any other
        // MIME type, the type is derived from the extension, so the extension decides the result.
        return when (mimeType) {
            FileType.GOOGLE_SPREAD_SHEET.mimeType -> {
                FileInfo(uri, name, FileType.GOOGLE_SPREAD_SHEET, virtual, isGoogleDriveUri)
            }

            FileType.XLS.mimeType -> {
                FileInfo(uri, name, FileType.fromExtension(extension), virtual, isGoogleDriveUri)
            }

            FileType.XLSX.mimeType -> {
                FileInfo(uri, name, FileType.fromExtension(extension), virtual, isGoogleDriveUri)
            }

            else -> {
                FileInfo(uri, name, FileType.fromExtension(extension), virtual, isGoogleDriveUri)
            }
        }
    }

    fun getDriveFileInfo(uri: Uri): ExportTarget {
        val isGoogleDriveUri = isGoogleDriveUri(uri)
        return ExportTarget(uri, isGoogleDriveUri)
    }
}
