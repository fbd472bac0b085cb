/*
 * Holds a text-to-speech engine's package and name as character sequences.
 */
package app.tts

data class TtsPackage(
    val ttsPackage: CharSequence,
    val ttsName: CharSequence,
)
