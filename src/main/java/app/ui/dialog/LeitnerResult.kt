/*
 * Holds the dialog button pressed plus the chosen delay in milliseconds and progress.
 */
package app.ui.dialog

class LeitnerResult(
    val result: DialogButton,
    val delay: Long = 0,
    val progress: Int = 0
)
