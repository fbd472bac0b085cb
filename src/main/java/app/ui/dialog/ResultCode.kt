/*
 * Two outcome codes; DialogResult2 uses باشه when none is given.
 */
package app.ui.dialog

enum class ResultCode private constructor() {
    باشه, ERROR
}
