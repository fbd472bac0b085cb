package app.ui.dialog.progress

/**
 * Shows a progress indicator while work runs (onConfirm) and hides it again (dismiss).
 */
interface ProgressHandler {
    fun onConfirm()

    fun dismiss()
}
