/*
 * Four constants, among them an error value and a no-categories-for-moving value.
 */
package app.ui.dialog;

public enum DialogButton2 {
    باشه,
    لغو,
    NO_CATEGORIES_FOR_MOVING, ERROR
}
