/*
 * Data class carrying the current SyncStage for a sync update.
 */
package sync.status

data class SyncUpdateInfo(val syncStatus: SyncStage)
