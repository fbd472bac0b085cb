/*
 * Defines three dialog outcomes: باشه, لغو and ERROR, used as a single result value.
 */
package app.ui.dialog;

public enum DialogResult2 {
    باشه, لغو, ERROR
}
