/*
 * Pairs a key check outcome with the checked key, and toString prints both.
 */
package app.ui.dialog

data class ApiKeyResult(val result: KeyCheckResult, val apiKey: String) {
    override fun toString(): String = "Result(result=$result, apiKey=$apiKey)"
}
