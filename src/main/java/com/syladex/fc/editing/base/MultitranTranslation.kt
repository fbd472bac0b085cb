/*
 * Looks up the text of one editor panel through Multitran and, once the user confirms the
 * translation dialog, fills that panel and its paired panel. process checks the usage quota, shows
 * progress and sends the request. onTranslationResult then opens the dialog or shows a toast, and
 * DialogResultListener records usage and applies the chosen result. For a qualifying
 * English-to-Russian result, the picked words are first looked up back toward English on an IO
 * coroutine so they carry transcriptions. The not-found, error, declined and applied paths end in
 * dismissAndFinish, which clears the running flag, hides progress and notifies finishListener.
 */
package com.syladex.fc.editing.base

import android.widget.Toast
import app.setup.contract.Speakable
import app.ui.dialog.PurchaseResult2
import app.ui.dialog.ToastFactory
import app.ui.callback.DialogCallback
import app.dialogs.translation.TranslationStruct
import app.dialogs.translation.OnShowedListener
import app.dialogs.translation.OnTranslationResultListener
import app.dialogs.translation.TranslationDialogBuilder
import app.dialogs.translation.TranslationDialogResult
import app.dialogs.FirebaseEventsHelper
import app.dialogs.YandexDictionaryDialogs
import TalreRix.PurchaseListener
import app.backup2.AppSettings
import app.usage.UsageType
import app.dictionary.Translation
import app.dictionary.TranslationResult
import app.dictionary.Word
import app.dictionary.callback.ResultCallback
import app.dictionary.network.MultitranClient
import app.filter.LanguageCode
import app.filter.Selection2
import app.filter.SelectionFactory
import app.util.CommonUtils
import app.util.Logger2
import app.flash.interlan.R
import com.syladex.fc.editing.EditingOptions
import com.syladex.fc.editing.EditorPanel
import com.syladex.fc.editing.PairIndex
import com.syladex.flashcards.main.LanguageHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MultitranTranslation(activityWrapper: LanguageHost,
            private val _preference: AppSettings,
            private val mInvestListener: PurchaseListener,
            private val _translationUsingTimersCounter: TranslationUsageCounter,
            private val _progressDialog: DialogCallback,
            private val finishListener: OnFinishListener? = null) : EditorBase(activityWrapper) {
    /**
     * The main request and each transcription lookup are sent through this translator's bus; when
     * bus is null the call is skipped and no callback arrives.
     */
    private val translator: PairIndex = PairIndex(MultitranClient(activityWrapper.activity), EditingOptions.MULTITRAN)

    /**
     * Returns the words to look up for transcriptions only when the app's default language is not
     * Russian, the pair is English to Russian, the result has exactly one key, and that key's
     * entry holds one or two words; otherwise null. Example: default German, English to Russian,
     * one key with 3 words gives null, while one key with 2 words returns both.
     */
    private fun findWordsToTranslate(srcLanguage: LanguageCode, dstLanguage: LanguageCode, result: TranslationDialogResult): List<Translation>? {
        if (_preference.defaultLanguage !== LanguageCode.RUSSIAN) {
            if (srcLanguage === LanguageCode.ENGLISH && dstLanguage === LanguageCode.RUSSIAN) {
                if (1 <= result.translations.keys.size && result.translations.keys.size <= 1) {
                    val firstKey = result.translations.keys.firstOrNull()
                    if (firstKey != null) {
                        val nomination: TranslationStruct? = result.translations.get(firstKey)
                        if (nomination != null && 1 <= nomination.words.size && nomination.words.size <= 2) {
                            val list: List<Translation> = nomination.words.take(2)
                            if (list.isNotEmpty()) {
                                return list
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Bridges the callback-style ResultCallback to a suspended coroutine, so each lookup resumes
     * its continuation with a transcription or with null.
     */
    private class WordMatchListener(private val continuation: Continuation<String?>, private val wordToTranslate: String) : ResultCallback {
        override fun onResult(result: TranslationResult?) {
            if (result!!.status == TranslationResult.ResultStatus.OK) {
                var wordMatch: Word? = null
                for (item in result.words) {
                    // Compares with Locale.ROOT lowercasing, so "Cat" matches "cat" whatever the
                    // device locale is, and the first match wins.
                    if (item.word.lowercase(Locale.ROOT) == wordToTranslate.lowercase(Locale.ROOT)) {
                        wordMatch = item
                        break
                    }
                }
                if (wordMatch != null) {
                    continuation.resume(wordMatch.transcription)
                    return
                }
            }
            // A non-OK status or no matching entry resumes with null, so the caller stores null as
            // that word's transcription.
            continuation.resume(null)
        }
    }

    /**
     * Suspends until WordMatchListener resumes it or the catch block resumes it with null after a
     * thrown exception.
     */
    private suspend fun fetchIpaTranscription(word: String, srcLanguage: LanguageCode, dstLanguage: LanguageCode): String? = suspendCoroutine { continuation: Continuation<String?> ->
        try {
            val bus = translator.bus
            // the word is looked up in the reverse direction to read its transcription
            bus?.translate(word, dstLanguage, srcLanguage, WordMatchListener(continuation, word), 5000L)
        } catch (ex: Exception) {
            Logger2.getLogger().error("getIPATranscription word=" + word + ", srcLang=" + srcLanguage + ", dstLang=" + dstLanguage, ex)
            continuation.resume(null)
        }
    }

    /**
     * Shared finish step: the running flag is cleared before progress is hidden and the optional
     * listener is told that the run ended.
     */
    private fun dismissAndFinish() {
        running.set(false)
        _progressDialog.dismiss()
        if (finishListener != null) {
            finishListener.onFinished()
        }
    }

    private fun showNotFoundToast(what: String) {
        ToastFactory.makeToast(activityWrapper.activity, localizer.getString(R.string.toast_message_can_not_find_translation, what), Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.WARNING).show()
        dismissAndFinish()
    }

    private fun showErrorToast() {
        ToastFactory.makeToast(activityWrapper.activity, localizer.getString(R.string.toast_message_can_not_get_translation), Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.ERROR).show()
        dismissAndFinish()
    }

    /**
     * Looks the words up one after another, each awaiting its reply, and writes into the same
     * Translation objects held by result, so applyResultToControls later sees the transcriptions.
     */
    private suspend fun tryToGetIPATranscription(srcLanguage: LanguageCode, dstLanguage: LanguageCode, result: TranslationDialogResult) {
        val words = findWordsToTranslate(srcLanguage, dstLanguage, result)
        if (words != null) {
            for (wordTranslation in words) {
                wordTranslation.transcription = fetchIpaTranscription(wordTranslation.text, srcLanguage, dstLanguage)
            }
        }
    }

    /**
     * Routes the first reply: OK opens the translation dialog, CANNOT_FOUND_TRANSLATION shows a
     * warning toast, and any other status shows an error toast; both toast paths end the run.
     */
    private fun onTranslationResult(selection: Selection2, what: String, wordControl: EditorPanel, srcLanguage: LanguageCode, dstLanguage: LanguageCode, result: TranslationResult) {
        if (result.status == TranslationResult.ResultStatus.OK) {
            TranslationDialogBuilder(activityWrapper, activityWrapper.activity as Speakable, result, selection)
                    .setOnShowedListener(object : OnShowedListener {
                        override fun onShowed() {
                            // Progress is hidden only once the dialog is visible, so the screen is
                            // not left without either one.
                            _progressDialog.dismiss()
                        }
                    })
                    .setOnTranslationResultListener(DialogResultListener(this, wordControl, srcLanguage, dstLanguage))
                    .show()
        } else if (result.status == TranslationResult.ResultStatus.CANNOT_FOUND_TRANSLATION) {
            showNotFoundToast(what)
        } else {
            showErrorToast()
        }
    }

    /**
     * Receives the user's choice from the translation dialog and writes it into the source panel
     * and its counterpart.
     */
    class DialogResultListener(private val owner: MultitranTranslation, private val srcControls: EditorPanel, private val srcLanguage: LanguageCode, private val dstLanguage: LanguageCode) : OnTranslationResultListener {
        override fun onResult(result: TranslationDialogResult) {
            // Usage is recorded only when the result matches PurchaseResult2.باشه and the
            // translations map is non-empty; anything else just ends the run.
            if (result.result == PurchaseResult2.باشه && !CommonUtils.isMapEmpty(result.translations)) {
                owner._translationUsingTimersCounter.recordUsage(UsageType.PRIMARY)
                val counterpart = srcControls.panelPair.getOtherPanel(srcControls)
                val postTranscriptionAction = Runnable { applyResultToControls(srcControls, result, counterpart) }
                val words = owner.findWordsToTranslate(srcLanguage, dstLanguage, result)
                if (words != null) {
                    // Progress is shown again on the main thread while the transcription lookups
                    // run on IO.
                    GlobalScope.launch(Dispatchers.Main) {
                        owner._progressDialog.onConfirm()
                    }
                    GlobalScope.launch(Dispatchers.IO) {
                        owner.tryToGetIPATranscription(srcLanguage, dstLanguage, result)
                        // Applying the result touches views, so it is switched back to the main
                        // thread after all lookups finish.
                        GlobalScope.launch(Dispatchers.Main) { postTranscriptionAction.run() }
                    }
                } else {
                    postTranscriptionAction.run()
                }
            } else {
                owner.dismissAndFinish()
            }
        }

        /**
         * The source panel shows the chosen translation and the paired panel shows the details,
         * then the run is finished.
         */
        private fun applyResultToControls(wordControl: EditorPanel, result: TranslationDialogResult, counterpart: EditorPanel?) {
            wordControl.showTranslation(result)
            counterpart!!.showDetails(result)
            owner.dismissAndFinish()
        }

    }

    /**
     * Entry point for one translation run, started from the source panel.
     */
    override fun process(srcControls: EditorPanel) {
        try {
            // When the quota for PRIMARY is used up, the investor dialog is shown instead and no
            // request is made.
            if (!_translationUsingTimersCounter.canUseTranslation(UsageType.PRIMARY)) {
                YandexDictionaryDialogs.showInvestorDialog(activityWrapper.activity, UsageType.PRIMARY, mInvestListener)
                return
            }
            FirebaseEventsHelper.logSelectContent(application, FirebaseEventsHelper.ContentType.GET_TRANSLATION)

            val word = srcControls.translationText
            val dstControls = srcControls.otherPanel
            val srcItem = srcControls.language
            val dstItem = dstControls!!.language
            val srcLanguage = LanguageCode.fromId(srcItem.id)
            val dstLanguage = LanguageCode.fromId(dstItem.id)
            val selection = SelectionFactory.getInstance().createPairSelection(srcItem, dstItem)

            // For a pair the translator does not support, nothing is sent and no progress or
            // finish callback happens.
            if (translator.containsPair(srcLanguage, dstLanguage)) {
                val translateResultListener = ResultCallback { result -> onTranslationResult(selection, word, srcControls, srcLanguage, dstLanguage, result) }
                _progressDialog.onConfirm()
                val bus = translator.bus
                bus?.translate(word, srcLanguage, dstLanguage, translateResultListener, 5000L)
            }
        } catch (ex: Exception) {
            // Any exception while reading the panels or starting the request ends the run through
            // the shared finish step.
            dismissAndFinish()
        }
    }

}
