/*
 * Settings contract: engine package, speech rate, and voice names kept per language id.
 */
package app.tts

interface TtsSettings {
    val enginePackage: String?
    fun setEnginePackage(ttsPackage: String)
    val speechRate: Float
    fun getVoiceName(languageId: Int): String?
    fun setVoiceName(languageId: Int, name: String?)
}
