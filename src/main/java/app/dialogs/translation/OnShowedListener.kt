/*
 * Callback that runs right after a translation dialog is shown.
 */
package app.dialogs.translation

interface OnShowedListener {
    fun onShowed()
}
