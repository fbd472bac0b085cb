/*
 * Enumerates the sync stages: download, upload, information update and data unpacking.
 */
package sync.status

enum class SyncStage {
    DOWNLOAD_FROM_GOOGLE_DRIVE,
    UPLOAD_TO_GOOGLE_DRIVE,
    UPDATE_INFORMATION,
    UNPACKING_DATA
}
