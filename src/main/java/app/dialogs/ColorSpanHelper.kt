package app.dialogs

import android.text.SpannableString
import android.text.style.ForegroundColorSpan

object ColorSpanHelper {
    /**
     * Apply a color to the entire string.
     *
     * @param text  original text
     * @param color color to apply
     * @return colored CharSequence
     */
    fun colorText(text: CharSequence, color: Int): CharSequence {
        val spannable = SpannableString(text)
        // The span covers the whole text. Empty text gives a zero-length span.
        spannable.setSpan(ForegroundColorSpan(color), 0, text.length, 0)
        return spannable
    }

    /**
     * Apply a color only to the first [charsToColor] characters.
     *
     * @param text         original text
     * @param charsToColor how many characters to highlight
     * @param color        color to apply
     * @return CharSequence with partial coloring
     */
    fun colorTextPartial(text: CharSequence, charsToColor: Int, color: Int): CharSequence {
        val spannable = SpannableString(text)
        // The count is clamped to the text length, so asking for 10 characters of "abc" colors all
        // 3.
        val lengthToColor = Math.min(text.length, charsToColor)
        spannable.setSpan(ForegroundColorSpan(color), 0, lengthToColor, 0)
        return spannable
    }
}
