/*
 * Receives an ApiKeyResult through its single method, onResult.
 */
package app.ui.dialog

interface ResultCallback {
    fun onResult(result: ApiKeyResult)
}
