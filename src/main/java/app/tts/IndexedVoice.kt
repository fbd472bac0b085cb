/*
 * A voice whose label appends a position number to its voice name.
 */
package app.tts

import android.speech.tts.Voice

class IndexedVoice(voice: Voice, private val index: Int) : Value(voice) {
    override fun label(): String {
        return getVoiceName() + " " + index
    }
}
