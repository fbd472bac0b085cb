package app.tts

import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import java.util.Locale

/**
 * One engine voice as the app lists and stores it. The key is the engine's unique voice name,
 * which settings keep per language; the voice name is the readable locale name that several
 * voices can share, e.g. "English (United Kingdom)".
 */
open class Value(private val value: Voice) {

    fun getVoice(): Voice = value

    fun getKey(): String = value.name

    fun getLocale(): Locale = value.locale

    fun getVoiceName(): String = value.locale.displayName

    open fun label(): String = getVoiceName()

    /**
     * A voice whose data the engine reports as not installed cannot speak yet.
     */
    fun getStatus(): Status =
        if (value.features?.contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED) == true) Status.NOT_INSTALLED
        else Status.INSTALLED

    enum class Status {
        INSTALLED, NOT_INSTALLED;

        fun isUsable(): Boolean = this == INSTALLED
    }

    override fun toString(): String = "Value(" + value.name + ")"
}
