/*
 * Callback that answers, through isReady, whether the caller is ready.
 */
package sync.callback

interface SyncCheck {
     fun isReady(): Boolean
}
