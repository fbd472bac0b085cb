/*
 * Two-method callback contract: onConfirm() and dismiss(), both taking no arguments.
 */
package app.ui.callback

interface DialogCallback {
    fun onConfirm()
    fun dismiss()
}
