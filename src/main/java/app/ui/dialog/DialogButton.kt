package app.ui.dialog

/*
 * Result of the alert dialog.
 */
enum class DialogButton {
    /**
     * The first marks the positive button, the second the negative one.
     */
    باشه,
    لغو
}
