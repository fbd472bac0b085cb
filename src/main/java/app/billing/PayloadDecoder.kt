/*
 * Maps a numeric id to one text transform, and callers pick a constant and call decode on the
 * input string.
 */
package app.billing

import android.util.Base64

enum class PayloadDecoder(private val id: Int) {
    ROT13(1) {
        // Shifts ASCII letters by 13 within their case, so 'a' becomes 'n' and 'N' becomes 'A',
        // while digits and other characters pass through.
        override fun decode(input: String): String = input.map { char ->
            when (char) {
                in 'a'..'m', in 'A'..'M' -> char + 13
                in 'n'..'z', in 'N'..'Z' -> char - 13
                else -> char
            }
        }.joinToString("")
    },
    NOTHING(2) {
        override fun decode(input: String): String = input
    },
    REVERSE(3) {
        override fun decode(input: String): String = input.reversed()
    },
    BASE64(4) {
        // Malformed Base64 throws IllegalArgumentException, and the bytes are turned into text
        // with the platform default charset.
        override fun decode(input: String): String = Base64.decode(input, Base64.NO_WRAP).let { String(it) }
    },
    ;

    abstract fun decode(input: String): String

    companion object
}
