/*
 * Wraps an Android TextToSpeech engine bound to one package. The engine is created at
 * construction, and its asynchronous onInit callback marks it initialized and tries to apply the
 * starting language. Applying a language checks the engine's availability answer and whether a
 * usable voice exists. It then picks a voice: the saved preference first, otherwise the
 * best-quality locale match. The voice is set, the choice is stored in TtsSettings, and the result
 * is reported through SpeechListener. Readiness to speak is tracked by two atomic flags plus
 * currentVoice, and any failed step clears the voice and language and reports a null voice. Voice
 * queries load a fresh set from the engine on every call and filter it in place.
 */
package app.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import app.filter.Item
import app.filter.LanguageCode
import app.util.CommonUtils
import app.util.Logger2
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Implements OnInitListener because the engine created in init calls back onInit when binding
 * completes; until then initialized stays false, setSpeechRate and stop do nothing, and speaking
 * only logs an error before trying.
 */
class TtsSpeaker(
    private val context: Context,
    language: Item?,
    private val ttsPackage: String,
    private val settings: TtsSettings,
    private val listener: SpeechListener
) :
    TextToSpeech.OnInitListener {
    /**
     * True only after onInit reports SUCCESS; it is reset to false at the start of every init
     * handling.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Holds trySetLanguage's result, so it is true only when a language passed its checks and a
     * voice was picked for it.
     */
    private val readyForSpeaking = AtomicBoolean(false)
    /**
     * Written only inside this class; the constructor value is applied once the engine finishes
     * init.
     */
    var language: Item? = language
        private set(language) {
            field = language
        }
    /**
     * Must be non-null for getIsReadyForSpeaking to report true; it is cleared whenever a voice or
     * language cannot be set.
     */
    private var currentVoice: Value? = null
    private var speechRate: Float
    private var tts: TextToSpeech? = null

    /**
     * The rate is applied right away without waiting for onInit and an ERROR result is only
     * logged; the progress listener is attached here so later utterances report to the listener.
     */
    init {
        this.speechRate = settings.speechRate
        this.tts = TextToSpeech(
            context, this, ttsPackage
        )
        val result = tts!!.setSpeechRate(this.speechRate)
        if (result == TextToSpeech.ERROR) {
            Logger2.debug("TextToSpeech cannot set speaker speed as " + this.speechRate)
        }
        setUtteranceListener()
    }

    fun getPackageName(): String {
        return ttsPackage
    }

    private fun setUtteranceListener() {
        tts!!.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onDone(utteranceId: String) {
                listener.onSpeechDone(utteranceId)
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String) {
                listener.onSpeechError(utteranceId, 0)
            }

            override fun onStart(utteranceId: String) {
                listener.onSpeechStarted(utteranceId)
            }

            override fun onStop(utteranceId: String, interrupted: Boolean) {
                listener.onSpeechStopped(utteranceId, interrupted)
            }
        })
    }

    /**
     * Nulling tts makes getIsSpeaking false; later speak or playSilence calls reach tts!! and end
     * in their catch blocks, reporting error -1 to the listener.
     */
    fun shutdown() {
        if (tts != null) {
            tts!!.shutdown()
            tts = null
        }
    }

    /**
     * For "Hello world" endIndex is 7 and the id is "Hello w"; for "Hi" it is "Hi", so texts
     * sharing their first seven characters get the same id in listener callbacks.
     */
    fun speak(text: String) {
        // The first characters of the text serve as the utterance id
        val endIndex = min(text.length, 7)
        val utteranceId = text.substring(0, endIndex)
        speakText(text, utteranceId)
    }

    /**
     * The readiness check only logs, so speaking is still attempted; stop plus QUEUE_FLUSH drops
     * whatever was playing or queued, and any exception becomes onSpeechError with code -1.
     */
    private fun speakText(text: String, utteranceId: String) {
        try {
            if (!getIsInitialized() || !getIsReadyForSpeaking()) {
                Logger2.error("Error tts is not ready")
            }
            if (tts!!.isSpeaking) {
                Logger2.warning("tts is speaking")
            }
            tts?.stop()
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
        } catch (e: Exception) {
            Logger2.logException("Error speaking [$text]", e)
            listener.onSpeechError(utteranceId, -1)
        } finally {
            Logger2.debug("time to speak ")
        }
    }

    /**
     * Plays 50 ms of silence, flushing the queue, under a fixed id that both the progress
     * callbacks and the error path report.
     */
    fun playSilence() {
        try {
            if (!getIsInitialized() || !getIsReadyForSpeaking()) {
                Logger2.error("Error tts is not ready")
            }
            val isSpeaking = tts!!.isSpeaking
            if (isSpeaking) {
                Logger2.warning("tts is speaking")
            } else if (!isSpeaking) {
                Logger2.debug("try to speak silence")
            }
            tts!!.playSilentUtterance(50, TextToSpeech.QUEUE_FLUSH, "silence_utterance_id")
        } catch (e: Exception) {
            Logger2.logException("Error speaking silence", e)
            listener.onSpeechError("silence_utterance_id", -1)
        }
    }

    /**
     * Ignored before init; it changes only the engine's rate, not the speechRate field or the
     * stored settings.
     */
    fun setSpeechRate(rate: Float) {
        if (getIsInitialized()) {
            tts?.setSpeechRate(rate)
        }
    }

    fun stop() {
        if (getIsInitialized()) {
            tts?.stop()
        }
    }

    /**
     * Reads the voice key that saveVoicePreference stored under the language id.
     */
    fun getVoiceName(language: Item): String? {
        return settings.getVoiceName(language.id)
    }

    /**
     * Walks LanguageCode values in their values() order, skipping codes without a TTS locale,
     * codes the engine reports as missing data or unsupported, and codes no usable voice matches;
     * the LinkedHashSet keeps that order. An empty set comes back when tts is null or anything
     * throws.
     */
    fun getSupportedLanguages(): Set<Item> {
        try {
            if (tts != null) {
                val language: MutableSet<Item> = LinkedHashSet()
                val voices = loadVoices()
                for (code in LanguageCode.values()) {
                    val locale = code.ttsLocale
                    if (locale != null) {
                        val isAvailable = tts!!.isLanguageAvailable(locale)
                        if (isAvailable == TextToSpeech.LANG_MISSING_DATA || isAvailable == TextToSpeech.LANG_NOT_SUPPORTED) continue
                        if (isVoiceAvailable(voices, locale)) {
                            language.add(code)
                        }
                    }
                }
                return language
            }
        } catch (e: Exception) {
            Logger2.logException("Error getSupportedLanguages", e)
        }

        return emptySet()
    }

    /**
     * True as soon as one usable voice's locale matches according to LocaleUtils.localesMatch; a
     * null or empty set gives false.
     */
    private fun isVoiceAvailable(voices: Set<Value>?, locale: Locale): Boolean {
        if (CommonUtils.isNotEmptyCollection(voices)) {
            for (voice in voices!!) {
                if (voice.getStatus().isUsable()) {
                    if (LocaleUtils.localesMatch(
                            locale,
                            voice.getVoice().locale
                        )
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Groups the filtered voices by getVoiceName in getVoiceMap's key order, then numbers each
     * group from 1: two voices both named "X" become labels "X 1" and "X 2", while a lone voice
     * "Y" becomes "Y 1".
     */
    fun getVoicesForLanguage(language: Item): List<IndexedVoice> {
        val voiceMap = getVoiceMap(language)
        val indexedVoices: MutableList<IndexedVoice> = ArrayList()

        val languageToVoices = LinkedHashMap<String, MutableList<Value>>()

        for (name in voiceMap.keys) {
            val voiceName = voiceMap[name]!!.getVoiceName()
            if (!languageToVoices.containsKey(voiceName)) {
                languageToVoices[voiceName] = ArrayList()
            }
            languageToVoices[voiceName]!!.add(voiceMap[name]!!)
        }

        for (nameKey in languageToVoices.keys) {
            val voiceList: MutableList<Value> = languageToVoices[nameKey]!!
            for (i in voiceList.indices) {
                indexedVoices.add(IndexedVoice(voiceList[i].getVoice(), i + 1))
            }
        }

        return indexedVoices
    }

    /**
     * The TreeMap orders entries by getKey, and a later voice with the same key replaces an
     * earlier one; a language without a locale, or an engine without voices, gives an empty map.
     */
    fun getVoiceMap(language: Item): Map<String, Value> {
        val voiceMap: MutableMap<String, Value> = TreeMap()
        val locale = LanguageCode.localeFor(language.id)
        if (locale != null) {
            val voices = loadVoices()
            if (CommonUtils.isNotEmptyCollection(voices)) {
                filterVoices(voices, locale)
                for (voice in voices) {
                    voiceMap[voice.getKey()] = voice
                }
            }
        }
        return voiceMap
    }

    // Keeps only usable voices of the locale with the best available quality
    private fun filterVoices(voices: MutableSet<Value>, locale: Locale) {
        if (CommonUtils.isNotEmptyCollection(voices)) {
            val iterator = voices.iterator()
            while (iterator.hasNext()) {
                val voice = iterator.next()
                if (!voice.getStatus().isUsable() || !LocaleUtils.localesMatch(
                        locale,
                        voice.getVoice().locale
                    )
                ) {
                    iterator.remove()
                }
            }

            // bestQuality is the highest quality among usable locale matches, never below QUALITY_NORMAL.
            // With qualities 300 and 400, only the 400 voices survive; if every match is below
            // normal, the set ends up empty.
            var bestQuality = Voice.QUALITY_NORMAL
            if (voices.isNotEmpty()) {
                // The set is non-empty here, so max always yields a value and get does not throw.
                val v = voices.stream().max(Comparator.comparing<Value, Int> { voice -> voice.getVoice().quality })
                bestQuality = v.get().getVoice().quality
            }
            bestQuality = max(bestQuality, Voice.QUALITY_NORMAL)

            // The first pass already removed unusable voices, so this pass in effect drops those
            // below bestQuality.
            val ti = voices.iterator()
            while (ti.hasNext()) {
                val voice = ti.next()
                if (voice.getStatus().isUsable()) {
                    if (voice.getVoice().quality >= bestQuality) continue
                }
                ti.remove()
            }
        }
    }

    fun getIsInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * Returns false for a null tts, a language without ttsLocale, or an engine answer of missing
     * data or not supported; otherwise the presence of a usable matching voice decides.
     */
    fun isLanguageSupported(language: Item): Boolean {
        val voices = loadVoices()
        try {
            if (tts != null) {
                val locale = language.ttsLocale
                if (locale != null) {
                    val testResult = tts!!.isLanguageAvailable(locale)
                    return if (testResult == TextToSpeech.LANG_MISSING_DATA || testResult == TextToSpeech.LANG_NOT_SUPPORTED) false else isVoiceAvailable(
                        voices,
                        locale
                    )
                }
                return false
            }
        } catch (e: Exception) {
            Logger2.logException("Error in isLanguageSupported method.", e)
        }
        return false
    }

    /**
     * All three must hold: successful init, a successful language setup, and a current voice.
     */
    fun getIsReadyForSpeaking(): Boolean {
        return initialized.get() && readyForSpeaking.get() && currentVoice != null
    }

    fun getIsSpeaking(): Boolean {
        return tts != null && tts!!.isSpeaking
    }

    fun getCurrentLanguage(): Item? {
        return language
    }

    fun refreshLanguage(item: Item?) {
        updateLanguage(item)
    }

    /**
     * On SUCCESS the voice is stored as the preference only when speak is true, and the listener
     * receives it. A missing language, voice or engine, or an engine failure, clears both voice
     * and language and reports null, so a language must already be set.
     */
    fun setVoice(voice: Value?, speak: Boolean = true) {
        currentVoice = voice
        if (language != null && voice != null && tts != null) {
            val status = tts!!.setVoice(voice.getVoice())
            if (status == TextToSpeech.SUCCESS) {
                if (speak) {
                    saveVoicePreference(voice, language)
                }
                listener.onVoiceChanged(voice)
            } else {
                currentVoice = null
                language = null
                listener.onVoiceChanged(null)
            }
        } else {
            currentVoice = null
            language = null
            listener.onVoiceChanged(null)
        }
    }

    /**
     * Unlike setVoice, adopts the given language first when none is set or its id differs, so a
     * voice can be applied without a prior language; the outcomes then match setVoice.
     */
    fun setVoiceForLanguage(voice: Value?, language: Item, speak: Boolean) {
        currentVoice = voice
        if (this.language == null || language.id != this.language!!.id) {
            this.language = language
        }
        if (this.language != null && voice != null && tts != null) {
            val status = tts!!.setVoice(voice.getVoice())
            if (status == TextToSpeech.SUCCESS) {
                if (speak) {
                    saveVoicePreference(voice, this.language)
                }
                listener.onVoiceChanged(voice)
            } else {
                currentVoice = null
                this.language = null
                listener.onVoiceChanged(null)
            }
        } else {
            currentVoice = null
            this.language = null
            listener.onVoiceChanged(null)
        }
    }

    /**
     * Engine callback; the listener receives only the init flag, not whether a language and voice
     * were set.
     */
    override fun onInit(status: Int) {
        handleInit(status)
        listener.onReadyChanged(initialized.get())
    }

    override fun toString(): String {
        return "TTSSpeaker [inited = " + getIsInitialized() + ", readyForSpeaking = " + readyForSpeaking.get() +
                ", package = " + ttsPackage +
                ", lang = " + language + ", tts = " + tts + "]"
    }

    /**
     * setVoice(null) already clears the voice and language and reports a null voice; the listener
     * then also gets onLanguageReset with null.
     */
    private fun resetLanguage() {
        this.language = null
        setVoice(null, true)
        listener.onLanguageReset(this.language)
    }

    /**
     * Builds a new set on every call, wrapping each engine Voice in Value, so callers may filter
     * it in place; a null tts or voice list gives an empty set.
     */
    private fun loadVoices(): MutableSet<Value> {
        val voices: MutableSet<Value> = LinkedHashSet()
        if (tts != null) {
            if (tts!!.voices != null) {
                for (voice in tts!!.voices) {
                    voices.add(Value(voice))
                }
            }
        }
        return voices
    }

    /**
     * Returns the first voice whose key equals the name, or null.
     */
    private fun findVoiceByName(voices: Set<Value>, voiceName: String?): Value? {
        for (voice in voices) {
            if (voice.getKey() == voiceName) {
                return voice
            }
        }
        return null
    }

    /**
     * Requires a TTS locale for the language id, an engine answer of LANG_AVAILABLE or higher
     * (country and variant matches rank above it), and isLanguageSupported. It returns true only
     * when a voice was picked; every other path, exceptions included, resets the language and
     * notifies the listener.
     */
    private fun trySetLanguage(language: Item): Boolean {
        val locale = LanguageCode.fromId(language.id).ttsLocale
        try {
            if (locale != null && tts!!.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE && isLanguageSupported(
                    language
                )
            ) {
                // Stops current speech before switching voices.
                tts?.stop()
                val voiceToSet = pickVoice(language, locale)
                if (voiceToSet != null) {
                    this.language = language
                    setVoice(voiceToSet, true)
                    listener.onLanguageReset(this.language)
                    return true
                } else {
                    resetLanguage()
                    return false
                }
            } else {
                resetLanguage()
            }
        } catch (e: Exception) {
            Logger2.logException("Error runCheck lang for tts $tts", e)
            resetLanguage()
        }
        return false
    }

    /**
     * A saved voice key wins if it is still present and usable. Otherwise the voices are filtered
     * by locale and quality: English prefers a key containing "GB", Spanish a locale country
     * containing "ES", and either falls back to the first survivor in engine order. An empty
     * result gives null.
     */
    private fun pickVoice(language: Item, locale: Locale?): Value? {
        val voices = loadVoices()
        val utils = CommonUtils
        val savedName = getVoiceName(language)
        if (utils.isNotEmptyCollection(voices) && savedName != null && utils.isNotEmpty(
                savedName
            )
        ) {
            val maybe = findVoiceByName(voices, savedName)
            if (maybe != null && maybe.getStatus().isUsable()) return maybe
        }

        var fallback: Value? = null
        if (utils.isNotEmptyCollection(voices) && locale != null) {
            filterVoices(voices, locale)
            // isO3Language gives the ISO 639-2 three-letter code, so "eng" and "spa" cover English
            // and Spanish locales of any country.
            if (locale.isO3Language == "eng") {
                for (voice in voices) {
                    if (voice.getKey().contains("GB")) {
                        fallback = voice
                        break
                    }
                }
            } else if (locale.isO3Language == "spa") {
                for (voice in voices) {
                    if (voice.getLocale().country.contains("ES")) {
                        fallback = voice
                        break
                    }
                }
            }

            if (fallback == null && utils.isNotEmptyCollection(voices)) {
                fallback = voices.iterator().next()
            }
        }
        return fallback
    }

    /**
     * Both flags are cleared before the status is read, so a failed or repeated init never leaves
     * stale readiness; the constructor's language is applied only here.
     */
    private fun handleInit(status: Int) {
        try {
            initialized.set(false)
            readyForSpeaking.set(false)
            if (status == TextToSpeech.SUCCESS) {
                Logger2.debug("TextToSpeech init success")
                initialized.set(true)
                if (language != null) {
                    val locale = trySetLanguage(language!!)
                    readyForSpeaking.set(locale)
                }
            } else {
                currentVoice = null
                language = null
                Logger2.debug("TextToSpeech init failed, code $status")
            }
        } catch (e: Exception) {
            Logger2.logException("Error onInit tts.", e)
        }
    }

    /**
     * Only a different language id triggers trySetLanguage, so the same id keeps the current voice
     * and ready flag. Before init or with null, the voice and language are cleared without
     * notifying the listener.
     */
    private fun updateLanguage(newLanguage: Item?) {
        try {
            if (initialized.get() && newLanguage != null) {
                if (language == null || language!!.id != newLanguage.id) {
                    val locale = trySetLanguage(newLanguage)
                    readyForSpeaking.set(locale)
                }
            } else {
                currentVoice = null
                language = null
            }
        } catch (e: Exception) {
            Logger2.logException("Error onInit tts.", e)
        }
    }

    /**
     * Falls back to the current language when none is given and skips empty keys before writing
     * through TtsSettings.setVoiceName.
     */
    fun saveVoicePreference(voice: Value, language: Item?) {
        val voiceName = voice.getKey()
        var langToSave = language
        if (langToSave == null) langToSave = this.language
        if (langToSave != null && CommonUtils.isNotEmpty(voiceName)) {
            settings.setVoiceName(langToSave.id, voiceName)
        }
    }
}
