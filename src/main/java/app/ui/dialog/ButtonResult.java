/*
 * Gallery outcome: the first constant marks a picked image, the second a cancel.
 */
package app.ui.dialog;

public enum ButtonResult {
    باشه,
    لغو
}
