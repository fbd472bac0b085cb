/*
 * Single-method callback receiving a language and a chosen voice name, possibly null.
 */
package app.tts

import app.filter.Item

fun interface VoiceCallback {
    fun onVoiceSelected(language: Item, voiceName: String?)
}
