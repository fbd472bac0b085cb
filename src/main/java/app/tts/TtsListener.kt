/*
 * Declares the callbacks TtsManager sends to its listeners: speech events forwarded from the
 * speaker, language and voice changes, readiness, and the outcome of the engine availability and
 * data checks.
 */
package app.tts

import app.filter.Item

interface TtsListener {
    fun onLanguageChanged(ttsManager: TtsManager, language: Item?)
    fun onSpeechStarted(ttsManager: TtsManager, speechUtteranceId: String?)
    fun onSpeechError(ttsManager: TtsManager, speechUtteranceId: String?)
    fun onSpeakingStopped(ttsManager: TtsManager)
    fun onTtsAvailabilityChanged(ttsAvailable: Boolean)
    fun onTtsDataChecked(ttsDataChecked: Boolean)
    fun onVoiceChanged(ttsManager: TtsManager, voice: Value?)
    fun onReadyChanged(ttsManager: TtsManager, ready: Boolean)
    fun onSpeechProgress(ttsManager: TtsManager, utteranceId: String?, duration: Int)
    fun onSpeechDone(ttsManager: TtsManager, speechUtteranceId: String?)
}
