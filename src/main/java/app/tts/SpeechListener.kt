/*
 * Callbacks through which the speaker reports utterance progress, errors, voice and language
 * changes, and engine readiness to its owner.
 */
package app.tts

import app.filter.Item

interface SpeechListener {
    fun onSpeechStarted(utteranceId: String)
    fun onSpeechStopped(utteranceId: String, interrupted: Boolean)
    fun onSpeechDone(utteranceId: String)
    fun onSpeechError(utteranceId: String?, errorCode: Int)
    fun onVoiceChanged(voice: Value?)
    fun onLanguageReset(language: Item?)
    fun onReadyChanged(ready: Boolean)
}
