/*
 * Four outcomes: باشه, لغو, and a key found correct or wrong.
 */
package app.ui.dialog

enum class KeyCheckResult {
    باشه, لغو, KEY_CORRECT, KEY_WRONG
}
