/*
 * Optional font settings; hasAnyValue is true once any of the three fields is non-null.
 */
package app.ui.dialog

data class TextFontInfo(
    val lightFont: Boolean? = null,
    val condenseFont: Boolean? = null,
    val lineSpacing: Float? = null
) {
    fun hasAnyValue() : Boolean {
        return if (lightFont != null || condenseFont != null || lineSpacing != null) true else false
    }
}
