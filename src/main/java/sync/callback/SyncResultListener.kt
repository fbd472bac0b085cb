/*
 * Generic callback that receives one result of type TResult through onResult.
 */
package sync.callback

interface SyncResultListener<TResult> {
     fun onResult(result: TResult)
}
