/*
 * Wraps one text-to-speech speaker per engine package and forwards its events to registered
 * TtsListeners. Setup runs in order: checkTts or checkTtsPackage launches the engine's data-check
 * activity, the host passes the result to onActivityResult, and that records availability and
 * builds the speaker. Speaking calls do nothing until then. Availability is a companion
 * AtomicBoolean behind the single instance from getInstance.
 */
package app.tts

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import app.filter.Item
import app.filter.LanguageCode
import app.util.CommonUtils
import app.util.Logger2
import java.util.concurrent.atomic.AtomicBoolean

class TtsManager private constructor(
    private val packageManager: PackageManager,
    private val ttsSettings: TtsSettings
) {
    /**
     * Null until a check succeeds; it is replaced when another engine package is requested and
     * cleared when the speaker reports it is no longer ready.
     */
    private var speaker: TtsSpeaker? = null
    private lateinit var mTtsSpeakerListener: SpeechListener
    private val listeners = ListenerSet<TtsListener>()
    /**
     * Holds listeners stashed by replaceListeners until restoreDefaultListeners puts them back.
     */
    private val defaultListeners = ListenerSet<TtsListener>()
    /**
     * Set by requestSampleText and consumed, with pendingLanguage, by the REQUEST_SAMPLE_TEXT
     * branch of onActivityResult.
     */
    private var pendingListener: VoiceCallback? = null
    private var pendingLanguage: Item? = null

    val isReady: Boolean
        get() = ttsAvailable.get()

    /**
     * Stricter than isReady, because it also needs an initialized speaker; setSpeechRate is gated
     * on this.
     */
    val isSpeakingAvailable: Boolean
        get() = isReady && speaker != null && speaker!!.getIsInitialized()

    val currentLanguage: Item?
        get() = if (speaker != null) speaker!!.language else null

    val isSpeaking: Boolean
        get() = speaker != null && speaker!!.getIsReadyForSpeaking()

    val isPaused: Boolean
        get() = ttsAvailable.get() && speaker != null && speaker!!.getIsSpeaking()

    val availableLanguages: Set<Item>
        get() = if (speaker != null) {
            speaker!!.getSupportedLanguages()
        } else emptySet()

    /**
     * Must run before any speaker is built, since createSpeaker reads the lateinit
     * mTtsSpeakerListener.
     */
    init {
        this.createTtsListener()
    }

    fun getVoices(language: Item): List<IndexedVoice> {
        return speaker?.getVoicesForLanguage(language) ?: emptyList()
    }

    fun getVoiceMap(language: Item): Map<String, Value?> {
        return speaker?.getVoiceMap(language) ?: emptyMap()
    }

    fun isLanguageAvailable(language: Item): Boolean {
        return speaker != null && speaker!!.isLanguageSupported(language)
    }

    private fun resetSpeaker() {
        shutdownSpeaker()
        notifyStopped()
    }

    /**
     * Returns false when TTS is unavailable or creation throws. A speaker for a different package
     * is only discarded, and true is returned with speaker left null. With no speaker, a new one
     * is built only for a non-empty package.
     */
    private fun ensureSpeaker(context: Activity, ttsPackage: String): Boolean {
        try {
            if (!ttsAvailable.get()) {
                Logger2.logError("Error get speaker, no tts installed")
                return false
            }

            if (speaker != null) {
                if (ttsPackage != speaker!!.getPackageName()) {
                    resetSpeaker()
                }
            } else {
                if (CommonUtils.isNotEmpty(ttsPackage)) {
                    return createSpeaker(context, ttsPackage, null) != null
                }
            }
            return true
        } catch (e: Exception) {
            Logger2.logException("Error create speaker", e)
            return false
        }
    }

    /**
     * The speaker gets the application context, the given default language and the shared speaker
     * listener.
     */
    private fun createSpeaker(context: Activity, ttsPackage: String, defaultLanguage: Item?): TtsSpeaker? {
        if (!ttsAvailable.get()) {
            Logger2.logError("Error get speaker, no TTS installed")
            return null
        }
        speaker = TtsSpeaker(
            context.getApplication().getApplicationContext(),
            defaultLanguage,
            ttsPackage,
            ttsSettings,
            mTtsSpeakerListener
        )
        return speaker
    }

    private fun createTtsListener() {
        // Each speaker event reaches every current listener with this manager as sender; the
        // interrupted flag and the error duration are dropped.
        mTtsSpeakerListener = object : SpeechListener {

            override fun onSpeechError(utteranceId: String?, duration: Int) {
                for (taggedListener in listeners.listeners) {
                    taggedListener.listener.onSpeechError(this@TtsManager, utteranceId)
                }
            }

            override fun onSpeechStarted(utteranceId: String) {
                for (taggedListener in listeners.listeners) {
                    taggedListener.listener.onSpeechStarted(this@TtsManager, utteranceId)
                }
            }

            override fun onSpeechDone(utteranceId: String) {
                for (taggedListener in listeners.listeners) {
                    taggedListener.listener.onSpeechDone(this@TtsManager, utteranceId)
                }
            }

            override fun onSpeechStopped(utteranceId: String, interrupted: Boolean) {
                for (taggedListener in listeners.listeners) {
                    taggedListener.listener.onSpeakingStopped(this@TtsManager)
                }
            }

            override fun onVoiceChanged(voice: Value?) {
                for (taggedListener in listeners.listeners) {
                    taggedListener.listener.onVoiceChanged(this@TtsManager, voice)
                }
            }

            override fun onReadyChanged(ready: Boolean) {
                // A speaker that is no longer ready is shut down and cleared before listeners are
                // told, so they already see speaker as null.
                if (!ready) {
                    if (speaker != null) {
                        speaker!!.shutdown()
                    }
                    speaker = null
                }
                this@TtsManager.notifyReady(ready)
            }

            override fun onLanguageReset(language: Item?) {
                for (taggedListener in listeners.listeners) {
                    taggedListener.listener.onLanguageChanged(this@TtsManager, language)
                }
            }
        }
    }

    private fun notifyReady(ready: Boolean) {
        for (taggedListener in listeners.listeners) {
            taggedListener.listener.onReadyChanged(this, ready)
        }
    }

    private fun notifyStopped() {
        for (taggedListener in listeners.listeners) {
            taggedListener.listener.onSpeakingStopped(this)
        }
    }

    private fun shutdownSpeaker() {
        if (speaker != null) {
            speaker!!.shutdown()
        }
        speaker = null
    }

    /**
     * Listeners hear onSpeakingStopped before they are cleared. Availability is lowered, so speak
     * does nothing until a new check succeeds.
     */
    fun shutdown() {
        resetSpeaker()
        ttsAvailable.set(false)
        listeners.clear()
    }

    fun stopSpeaking() {
        if (speaker != null) {
            speaker!!.stop()
        }
    }

    /**
     * Strips bracketed spans, collapses whitespace runs and trims. For "  Hi  (x)!  " stripping
     * gives "  Hi!  ", collapsing gives " Hi! " and trimming gives "Hi!". Nothing is spoken while
     * TTS is unavailable or the speaker is absent or not ready.
     */
    fun speak(text: String) {
        if (CommonUtils.isNotEmpty(text) && ttsAvailable.get()) {
            var str = collapseSpaces(stripBrackets(text))
            var i = 0
            var len = str.length - 1
            var z2 = false
            // i moves past leading characters with codes up to space; after the first visible one,
            // z2 flips and len moves back past trailing ones. All-whitespace text ends with i =
            // len + 1, which gives an empty string.
            while (i <= len) {
                val c = str[if (!z2) i else len]
                val z3 = c.code <= ' '.code
                if (!z2) {
                    if (!z3) {
                        z2 = true
                    } else {
                        i++
                    }
                } else {
                    if (!z3) {
                        break
                    }
                    len--
                }
            }

            str = str.subSequence(i, len + 1).toString()
            if (speaker == null || !speaker!!.getIsReadyForSpeaking()) {
                return
            }
            speaker!!.speak(str)
        }
    }

    /**
     * Cleans the text as speak does, then refreshes the speaker's language only when it is null or
     * its id differs from language.id.
     */
    fun speakInLanguage(text: String, language: Item) {
        if (CommonUtils.isNotEmpty(text) && ttsAvailable.get()) {
            var str = collapseSpaces(stripBrackets(text))
            var i = 0
            var length = str.length - 1
            var z = false
            while (i <= length) {
                val z2 = str[if (!z) i else length].code <= 32
                if (!z) {
                    if (!z2) {
                        z = true
                    } else {
                        i++
                    }
                } else {
                    if (!z2) {
                        break
                    }
                    length--
                }
            }
            str = str.subSequence(i, length + 1).toString()
            if (speaker == null) {
                return
            }
            if (speaker!!.language != null) {
                if (speaker!!.language!!.id != language.id) {
                    speaker!!.refreshLanguage(language)
                }
            } else {
                speaker!!.refreshLanguage(language)
            }
            if (speaker!!.getIsReadyForSpeaking()) {
                speaker!!.speak(str)
            }
        }
    }

    fun pauseSpeaking() {
        if (speaker != null) {
            if (!speaker!!.getIsSpeaking()) {
                speaker!!.playSilence()
            }
        }
    }

    /**
     * Returns true only for a successful TTS check; every other path returns false. A check result
     * code of 1 sets availability, listeners are told, and on success a speaker is ensured for
     * ttsSettings.enginePackage, which must be non-null. A sample-text result needs a prior
     * requestSampleText and falls back to the pending language's sampleText when the extra is
     * empty.
     */
    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        if (requestCode == REQUEST_CHECK_TTS) {
            ttsAvailable.set(resultCode == 1)
            val isAvail = ttsAvailable.get()
            for (taggedListener in listeners.listeners) {
                taggedListener.listener.onTtsAvailabilityChanged(ttsAvailable.get())
            }
            if (!ttsAvailable.get()) {
                return isAvail
            }
            ensureSpeaker(activity, ttsSettings.enginePackage!!)
            return isAvail
        } else if (requestCode == REQUEST_INSTALL_TTS) {
            for (taggedListener in listeners.listeners) {
                taggedListener.listener.onTtsDataChecked(false)
            }
        } else if (requestCode == REQUEST_SAMPLE_TEXT) {
            if (data != null) {
                var sampleText = data.getStringExtra("sampleText")
                if (TextUtils.isEmpty(sampleText)) {
                    sampleText = pendingLanguage!!.sampleText
                }
                // The pending pair is cleared only after delivery; a result with null data leaves
                // it set.
                if (pendingListener != null) {
                    pendingListener!!.onVoiceSelected(pendingLanguage!!, sampleText)
                    pendingListener = null
                    pendingLanguage = null
                }
            }
        }
        return false
    }

    fun addListener(listener: TtsListener) {
        listeners.add(listener)
    }

    fun addTaggedListener(listener: TtsListener, listenerTag: String) {
        listeners.addWithTag(listener, listenerTag)
    }

    /**
     * Helper method to query for the voice's sample text.
     */
    fun requestSampleText(parent: Activity, language: Item, listener: VoiceCallback) {
        // Stores the callback before launching, so a second request before the result replaces the
        // first. The engine receives the language code of the LanguageCode looked up by
        // language.id. Failures are only logged.
        try {
            pendingListener = listener
            pendingLanguage = language
            val intent = Intent()
            val packageName = LocaleUtils.findTtsEnginePackage(parent.packageManager, ttsSettings)
            intent.setAction(TextToSpeech.Engine.ACTION_GET_SAMPLE_TEXT)
            intent.setPackage(packageName)
            intent.putExtra("language", LanguageCode.fromId(language.id).locale.language)
            parent.startActivityForResult(intent, REQUEST_SAMPLE_TEXT)
        } catch (e: Exception) {
            Logger2.logException("Error runCheck tts activities: ", e)
        }
    }

    fun setLanguage(language: Item?) {
        if (speaker == null) {
            return
        }
        speaker!!.refreshLanguage(language)
    }

    /**
     * Unlike the voice setters, this is ignored until the speaker reports itself initialized.
     */
    fun setSpeechRate(speechRate: Float) {
        if (!isSpeakingAvailable) {
            return
        }
        speaker?.setSpeechRate(speechRate)
    }

    fun setVoice(voice: Value?, language: Item, enable: Boolean) {
        if (speaker == null) {
            return
        }
        speaker!!.setVoiceForLanguage(voice, language, enable)
    }

    fun setVoiceEnabled(voice: Value?, enable: Boolean) {
        if (speaker == null) {
            return
        }
        speaker!!.setVoice(voice, enable)
    }

    fun removeListener(listener: TtsListener) {
        listeners.removeListener(listener)
    }

    fun removeListenerByTag(listenerTag: String) {
        listeners.removeByTag(listenerTag)
    }

    /**
     * Stashes the current listeners and keeps only secondary; calling again before a restore
     * overwrites the stash with whatever is registered then.
     */
    fun replaceListeners(secondary: TtsListener?) {
        defaultListeners.clear()
        defaultListeners.addAll(listeners)

        listeners.clear()
        if (secondary != null) {
            listeners.add(secondary)
        }
    }

    fun restoreDefaultListeners() {
        restoreDefaultListeners(null)
    }

    /**
     * Does nothing while the stash is empty, and then secondary is not added either. Otherwise the
     * stash replaces the current listeners, secondary is appended and the stash is emptied.
     */
    fun restoreDefaultListeners(secondary: TtsListener?) {
        if (!defaultListeners.isEmpty) {
            listeners.clear()
            listeners.addAll(defaultListeners)
            if (secondary != null) {
                listeners.add(secondary)
            }
            defaultListeners.clear()
        }
    }

    fun checkTts(parent: Activity): Boolean {
        val packageName = LocaleUtils.findTtsEnginePackage(parent.packageManager, ttsSettings)
        if (packageName != null) return checkTtsPackage(parent, packageName)
        return false
    }

    /**
     * True means that a speaker for this package already exists or that the check activity was
     * launched, not that TTS is available. A speaker for another package is reset and availability
     * lowered first, so speech waits for onActivityResult.
     */
    fun checkTtsPackage(parent: Activity, ttsPackage: String): Boolean {
        if (CommonUtils.isEmpty(ttsPackage)) {
            Logger2.logError("No TTS runCheck. ttsPackage null or empty")
            return false
        }

        if (speaker != null) {
            if (ttsPackage == speaker!!.getPackageName()) {
                Logger2.logDebug(
                    "No TTS check. Speaker from this package already exist. Speaker: "
                            + speaker
                            + " package: " + ttsPackage
                )
                return true
            } else {
                resetSpeaker()
            }
        }

        ttsAvailable.set(false)

        try {
            val intent = Intent()
            intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA)
            intent.setPackage(ttsPackage)
            parent.startActivityForResult(intent, REQUEST_CHECK_TTS)
            return true
        } catch (e: Exception) {
            Logger2.logDebug("Not possible to init TTS. Error = $e")
            return false
        }
    }

    fun getVoiceName(language: Item): String? {
        return speaker?.getVoiceName(language)
    }

    companion object {
        @Volatile
        private var instance: TtsManager? = null

        const val version: Int = 3
        /**
         * Matches one span in [], (), {} or <> together with the whitespace on both sides; .*?
         * stops at the first closing bracket of that kind.
         */
        private val BRACKETS_PATTERN = "\\s*((\\[.*?\\])|(\\(.*?\\))|(\\{.*?\\})|(\\<.*?\\>))\\s*"

        /**
         * Result request codes.
         */
        private const val REQUEST_CHECK_TTS = 53
        private const val REQUEST_INSTALL_TTS = 54
        private const val REQUEST_SAMPLE_TEXT = 101

        /**
         * Kept in the companion; isReady, isPaused, getActivityResultCode and both speak methods
         * read it.
         */
        private val ttsAvailable = AtomicBoolean(false)

        /**
         * The result an activity that checked the TTS data passes on: RESULT_OK while TTS is
         * available.
         */
        fun getActivityResultCode(): Int = if (ttsAvailable.get()) Activity.RESULT_OK else Activity.RESULT_CANCELED

        /**
         * The outer check skips locking once created; pm and ttsSettings are used only by the call
         * that creates the instance.
         */
        fun getInstance(pm: PackageManager, ttsSettings: TtsSettings): TtsManager {
            if (instance == null) {
                synchronized(TtsManager::class.java) {
                    if (instance == null) {
                        instance =
                            TtsManager(pm, ttsSettings)
                    }
                }
            }
            return instance!!
        }

        private fun collapseSpaces(text: String): String {
            return text.replace("\\s{2,}".toRegex(), " ")
        }

        private fun stripBrackets(text: String): String {
            return text.replace(BRACKETS_PATTERN.toRegex(), "")
        }
    }
}
