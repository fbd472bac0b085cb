/*
 * Three dialog outcomes: two plain answers and NEED_TO_BUY.
 */
package app.ui.dialog

enum class DialogResult7 {
    باشه,
    لغو,
    NEED_TO_BUY
}
