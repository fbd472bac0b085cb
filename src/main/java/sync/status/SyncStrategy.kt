/*
 * Lists the sync strategies, such as loading from disk or merging.
 */
package sync.status

enum class SyncStrategy {
    LOAD_FROM_DISK,
    DELETE_AND_UPLOAD,
    MERGE,
    لغو
}
