/*
 * Result of a message dialog: a ResultCode, default باشه, plus a check flag.
 */
package app.ui.dialog

class DialogResult2 @JvmOverloads constructor(val result: ResultCode = ResultCode.باشه) {
    var isChecked: Boolean = false

}
