/*
 * Looks up a translation for the text in one editor panel through the Yandex dictionary and fills
 * both panels from the result. process checks the usage allowance, then validates the API key and
 * connectivity. Only on success does it move on to translatePartTwo, which queries a translator
 * built with the stored key and shows the result in a TranslationDialog. When the user accepts,
 * TranslateListener records the usage, may fetch IPA transcriptions on background coroutines, and
 * writes the result into both panels on the main thread. currentControls carries the source panel
 * across these asynchronous steps, and clearState resets it and the progress dialog.
 */
package com.syladex.fc.editing.base

import app.flash.interlan.R
import app.ui.dialog.PurchaseResult2
import app.ui.dialog.ToastFactory
import app.ui.callback.DialogCallback
import app.dialogs.translation.OnShowedListener
import app.dialogs.translation.OnTranslationResultListener
import app.dialogs.translation.TranslationDialog
import app.dialogs.translation.TranslationDialogResult
import app.setup.contract.Speakable
import app.backup2.AppSettings
import app.usage.UsageType
import app.dialogs.FirebaseEventsHelper
import app.dialogs.YandexDictionaryDialogs
import TalreRix.PurchaseListener
import app.dictionary.ApiStatus
import app.dictionary.Translation
import app.dictionary.TranslationResult
import app.dictionary.callback.ResultCallback
import yandex.dictionary.YandexDictionaryTranslator
import app.filter.LanguageCode
import app.filter.SelectionFactory
import app.util.CommonUtils
import app.util.Logger2
import com.syladex.fc.editing.EditingOptions
import com.syladex.fc.editing.EditorPanel
import com.syladex.fc.editing.PairIndex
import com.syladex.flashcards.main.LanguageHost
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The activity from activityWrapper must implement Speakable, because the translation dialog is
 * built with that cast. onFinish is notified each time clearState runs.
 */
class YandexTranslation(
    activityWrapper: LanguageHost,
    private val _preference: AppSettings,
    private val mInvestListener: PurchaseListener,
    private val _translationUsingTimersCounter: TranslationUsageCounter,
    private val _progressDialog: DialogCallback,
    private val onFinish: OnFinishListener? = null,
) : EditorBase(activityWrapper) {

    /**
     * Source panel of the lookup in progress. process sets it, translatePartTwo and
     * TranslateListener read it, and clearState nulls it, so a dialog result that arrives after a
     * reset is ignored.
     */
    private var currentControls: EditorPanel? = null
    /**
     * Built with an empty key and used only for containsPair checks. Actual requests go through
     * createYandexTranslator, which uses whatever key is stored at that moment.
     */
    private var translator: PairIndex =
        PairIndex(
            YandexDictionaryTranslator("", activityWrapper.activity),
            EditingOptions.YANDEX
        )

    /**
     * If the SECONDARY usage allowance is exhausted, the investor dialog is shown instead and
     * nothing is translated. An exception thrown synchronously in either branch is caught and
     * resets through clearState.
     */
    override fun process(srcControls: EditorPanel) {
        currentControls = srcControls
        running.set(true)
        try {
            if (!_translationUsingTimersCounter.canUseTranslation(UsageType.SECONDARY)) {
                YandexDictionaryDialogs.showInvestorDialog(
                    activityWrapper.activity,
                    UsageType.SECONDARY,
                    mInvestListener
                )
            } else {
                FirebaseEventsHelper.logSelectContent(
                    application,
                    FirebaseEventsHelper.ContentType.GET_TRANSLATION_YANDEX
                )
                // On a failed check only the running flag is cleared, because
                // checkInternetConnection has already shown its toast or dialog.
                checkInternetConnection(object : BooleanCallback {
                    override fun onResult(success: Boolean) {
                        if (success) translatePartTwo() else running.set(false)
                    }
                })
            }
        } catch (ex: Exception) {
            clearState()
        }
    }

    /**
     * Maps the key validation status to a boolean. OK passes, and ERR_NO_INTERNET_CONNECTION shows
     * an error toast. Any other status is treated as a key problem and opens the dialog asking for
     * one. In every branch the callback is invoked once per status received.
     */
    private fun checkInternetConnection(callback: BooleanCallback) {
        val activity = activityWrapper.activity
        YandexDictionaryDialogs.validateApiKey(activity) { errorCode: ApiStatus ->
            if (errorCode == ApiStatus.OK) callback.onResult(true) else if (errorCode == ApiStatus.ERR_NO_INTERNET_CONNECTION) {
                val currentActivity = activityWrapper.activity
                val message = localizer.getString(R.string.toast_message_can_not_get_translation)
                ToastFactory.makeToast(currentActivity, message, 0, ToastFactory.ToastMessageType.ERROR).show()
                callback.onResult(false)
            } else {
                val currentActivity = activityWrapper.activity
                YandexDictionaryDialogs.showNeedApiKeyDialog(currentActivity)
                callback.onResult(false)
            }
        }
    }

    /**
     * Reads the key on each call, with an empty default, so a key entered through the need-key
     * dialog is used by the next request without rebuilding this object.
     */
    private fun createYandexTranslator(): PairIndex {
        val apiKey = AppSettings.getInstance().getString(AppSettings.PreferenceKey.YANDEX_DICTIONARY_API_KEY, "")
        return PairIndex(
            YandexDictionaryTranslator(apiKey, activityWrapper.activity),
            EditingOptions.YANDEX
        )
    }

    interface BooleanCallback {
        fun onResult(success: Boolean)
    }

    /**
     * Suspends until TranscriptionListener resumes with a matching transcription or null. The word
     * is sent with the languages swapped, translating from the destination language back into the
     * source one, because it is itself a destination-language translation. An exception while
     * starting the request resumes with null, so the caller's loop goes on.
     */
    private suspend fun getIPATranscription(word: String, srcLang: LanguageCode, dstLang: LanguageCode): String? =
        suspendCoroutine { cont ->
            try {
                val listener = TranscriptionListener(cont, word)
                createYandexTranslator()
                    .bus
                    ?.translate(word, dstLang, srcLang, listener, 5000L)
            } catch (e: Exception) {
                Logger2.getInstance().error("getIPATranscription word=$word, srcLang=$srcLang, dstLang=$dstLang", e)
                cont.resume(null)
            }
        }

    /**
     * Shared reset used after errors, after a declined or empty dialog result, for unsupported
     * language pairs, and after the panels are filled.
     */
    private fun clearState() {
        currentControls = null
        running.set(false)
        _progressDialog.dismiss()
        if (onFinish != null) onFinish.onFinished()
    }

    /**
     * Only CANNOT_FOUND_TRANSLATION gives a warning that names the looked-up text; every other
     * status shows the generic error. Either way the state is reset afterwards.
     */
    private fun showErrorToast(status: TranslationResult.ResultStatus, what: String) {
        var toastType = ToastFactory.ToastMessageType.WARNING
        val message: String
        when (status) {
            TranslationResult.ResultStatus.CANNOT_FOUND_TRANSLATION -> message = localizer.getString(
                R.string.toast_message_can_not_find_translation,
                what
            )

            else -> {
                message = localizer.getString(R.string.toast_message_can_not_get_translation)
                toastType = ToastFactory.ToastMessageType.ERROR
            }
        }
        val activity = activityWrapper.activity
        ToastFactory.makeToast(activity, message, 0, toastType).show()
        clearState()
    }

    /**
     * Needs currentControls and its otherPanel to be set. A null there throws into the catch,
     * which logs the error and resets. An unsupported language pair resets without sending any
     * request.
     */
    private fun translatePartTwo() {
        try {
            val what = currentControls!!.translationText
            val otherControls = currentControls!!.otherPanel
            val srcLanguage = currentControls!!.language
            val dstLanguage = otherControls!!.language
            val srcLanguageType = LanguageCode.fromId(srcLanguage.id)
            val dstLanguageType = LanguageCode.fromId(dstLanguage.id)
            val translationLanguagePair = SelectionFactory.getInstance().createPairSelection(srcLanguage, dstLanguage)
            if (translator.containsPair(srcLanguageType, dstLanguageType)) {
                // Runs when the request completes. On OK the progress dialog is dismissed only
                // once the translation dialog reports that it has been shown.
                val listener = ResultCallback { result ->
                    val status = result.status
                    if (status == TranslationResult.ResultStatus.OK) {
                        val activity = activityWrapper.activity
                        TranslationDialog(activityWrapper, activity as Speakable, result, translationLanguagePair)
                            .setShownListener(object : OnShowedListener {
                                override fun onShowed() {
                                    _progressDialog.dismiss()
                                }
                            })
                            .setResultListener(TranslateListener(this, srcLanguageType, dstLanguageType))
                            .show()
                    } else showErrorToast(status, what)
                }
                _progressDialog.onConfirm()
                createYandexTranslator()
                    .bus
                    .translate(what, srcLanguageType, dstLanguageType, listener, 5000L)
            } else {
                clearState()
            }
        } catch (ex: Exception) {
            Logger2.getInstance().error("translatePartTwo", ex)
            clearState()
        }
    }

    /**
     * Handles the user's choice in the translation dialog. It is a nested rather than an inner
     * class, so it reaches the translator's private state through owner.
     */
    class TranslateListener(
        private val owner: YandexTranslation,
        private val srcLanguageType: LanguageCode,
        private val dstLanguageType: LanguageCode
    ) : OnTranslationResultListener {

        override fun onResult(result: TranslationDialogResult) {
            // Any result other than PurchaseResult2.باشه, or an empty translation map, just
            // resets. Usage is recorded only for an accepted, non-empty result.
            if (result.result != PurchaseResult2.باشه || CommonUtils.isMapEmpty(result.translations)) owner.clearState() else {
                val controls = owner.currentControls
                // If clearState has already run, controls is null and the result is dropped.
                if (controls != null) {
                    owner._translationUsingTimersCounter.recordUsage(UsageType.SECONDARY)
                    val otherControls = controls.panelPair.getOtherPanel(controls)
                    val srcIsNotSpecial = !controls.isSpecialLanguage
                    val dstIsNotSpecial = !otherControls.isSpecialLanguage
                    var showExamplesInDestLanguage = false
                    // A special destination language with an ordinary source sets
                    // showExamplesInDestLanguage to true; every other combination leaves it false.
                    if (!dstIsNotSpecial && srcIsNotSpecial) showExamplesInDestLanguage = true
                    // Final step for both branches. It runs on the main thread, so the panel
                    // updates happen there and are followed by the reset.
                    val parseUndFinish = Runnable {
                        controls.showTranslation(result, showExamplesInDestLanguage)
                        otherControls!!.showDetails(result)
                        owner.clearState()
                    }
                    // Transcriptions are fetched only when pickExampleWords finds candidates;
                    // otherwise the panels are filled at once.
                    if (owner.pickExampleWords(srcLanguageType, dstLanguageType, result) != null) {
                        GlobalScope.launch(Dispatchers.Main) {
                            owner._progressDialog.onConfirm()
                        }
                        // The lookups run one after another on Dispatchers.Default, each
                        // suspending until its callback. The panels are filled on Main only after
                        // all of them have returned.
                        GlobalScope.launch(Dispatchers.Default) {
                            owner.tryToGetIPATranscription(srcLanguageType, dstLanguageType, result)
                            GlobalScope.launch(Dispatchers.Main) {
                                parseUndFinish.run()
                            }
                        }
                    } else parseUndFinish.run()
                }
            }
        }
    }

    private suspend fun tryToGetIPATranscription(
        srcLanguageType: LanguageCode,
        dstLanguageType: LanguageCode,
        dialogResult: TranslationDialogResult
    ) {
        // Repeats the caller's selection, and null means nothing to do. Each selected Translation
        // is an element inside dialogResult and is changed in place, getting null when its lookup
        // fails, before showTranslation receives that result.
        val wordTranslations = pickExampleWords(srcLanguageType, dstLanguageType, dialogResult) ?: return
        for (wordTranslation in wordTranslations) {
            wordTranslation.transcription = getIPATranscription(wordTranslation.text, srcLanguageType, dstLanguageType)
        }
    }

    // Up to two translations of a single looked-up word, or null when there is nothing to transcribe.
    private fun pickExampleWords(
        srcLanguageType: LanguageCode,
        dstLanguageType: LanguageCode,
        dialogResult: TranslationDialogResult
    ): List<Translation>? {
        // Candidates exist only when the destination is not the native language (compared by
        // reference), the result has exactly one looked-up key, and that key has one or two words.
        // For example, one key with three words gives null, while one key with two words returns
        // both.
        if (_preference.nativeLanguageType !== dstLanguageType

            && 1 <= dialogResult.translations.keys.size

            && dialogResult.translations.keys.size <= 1
        ) {
            val firstWord = dialogResult.translations.keys.firstOrNull()
            if (firstWord != null) {
                val entry = dialogResult.translations[firstWord]
                if (entry != null) {
                    if (1 <= entry.words.size
                        && entry.words.size <= 2
                    ) {
                        val list = entry.words.take(2)
                        if (!list.isEmpty()) {
                            return list
                        }
                    }
                }
            }
        } else {
            return null
        }
        return null
    }

    /**
     * Resumes the continuation once per callback. It passes the transcription of the first result
     * word that equals the requested word, ignoring case under Locale.ROOT. Otherwise, including
     * for any non-OK status, it passes null.
     */
    private class TranscriptionListener(
        private val cont: Continuation<String?>,
        private val word: String
    ) : ResultCallback {
        override fun onResult(extraResult: TranslationResult) {
            if (extraResult.status == TranslationResult.ResultStatus.OK) {
                val found = extraResult.words.firstOrNull {
                    it.word.lowercase(Locale.ROOT) == word.lowercase(Locale.ROOT)
                }
                if (found != null) {
                    cont.resume(found.transcription)
                    return
                }
            }
            cont.resume(null)
        }
    }
}
