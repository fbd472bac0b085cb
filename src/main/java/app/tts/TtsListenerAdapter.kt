/*
 * Implements every TtsListener callback as an empty method, so a subclass overrides only the
 * events it cares about. The TtsManager argument identifies the sender, and duration is passed
 * through unread.
 */
package app.tts

import app.filter.Item

open class TtsListenerAdapter : TtsListener {
    override fun onLanguageChanged(manager: TtsManager, language: Item?) {
    }

    override fun onSpeechStarted(manager: TtsManager, speechUtteranceId: String?) {
    }

    override fun onSpeechError(manager: TtsManager, speechUtteranceId: String?) {
    }

    override fun onSpeakingStopped(manager: TtsManager) {
    }

    override fun onTtsAvailabilityChanged(ttsAvailable: Boolean) {
    }

    override fun onTtsDataChecked(ttsDataChecked: Boolean) {

    }

    override fun onVoiceChanged(manager: TtsManager, voice: Value?) {
    }

    override fun onReadyChanged(manager: TtsManager, ready: Boolean) {
    }

    override fun onSpeechProgress(manager: TtsManager, utteranceId: String?, duration: Int) {
    }

    override fun onSpeechDone(manager: TtsManager, speechUtteranceId: String?) {
    }
}
