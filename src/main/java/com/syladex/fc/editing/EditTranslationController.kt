/*
 * Sends a translation request for an editor panel to one of two handlers picked by EditingOptions,
 * and reports whether a translator supports the current language pair. Three maps share the same
 * keys: translators answers pair-support questions, translatorHandlers does the translation work,
 * and translatorTypeMap picks the agreement the user must accept first. The maps holding clients
 * and handlers are built lazily, so nothing is constructed until translate or isTranslatorReady
 * first needs it. translate checks, in order, the panel, the handler, its running flag and the
 * agreement, and returns without a message at the handler and running-flag steps.
 */
package com.syladex.fc.editing

import android.widget.Toast
import app.flash.interlan.R
import app.dialogs.YandexDictionaryDialogs
import TalreRix.PurchaseListener
import app.dialogs2.AgreementManager
import app.dialogs2.AgreementManager.AgreementType
import app.backup2.AppSettings
import app.ui.dialog.DialogPresenter
import app.ui.dialog.ToastFactory
import app.ui.callback.DialogCallback
import app.filter.LanguageCode
import app.filter.Slot
import app.dictionary.network.MultitranClient
import yandex.dictionary.YandexDictionaryTranslator
import app.util.Localizer
import com.syladex.fc.editing.base.EditorBase
import com.syladex.fc.editing.base.MultitranTranslation
import com.syladex.fc.editing.base.TranslationUsageCounter
import com.syladex.fc.editing.base.YandexTranslation
import com.syladex.flashcards.main.LanguageHost

class EditTranslationController(
    private val _activityWrapper: LanguageHost,
    private val mInvestListener: PurchaseListener,
    private val _translationTimerCounter: TranslationUsageCounter
) {

    /**
     * Used only by isTranslatorReady. It holds client objects that answer whether a source and
     * target language pair is supported.
     */
    private val translators: Map<EditingOptions, PairIndex> by lazy {
        mutableMapOf<EditingOptions, PairIndex>().apply {
            put(EditingOptions.MULTITRAN, PairIndex(MultitranClient(_activityWrapper.activity), EditingOptions.MULTITRAN))
            put(EditingOptions.YANDEX, PairIndex(YandexDictionaryTranslator("", _activityWrapper.activity), EditingOptions.YANDEX))
        }
    }

    private val _localizer: Localizer = _activityWrapper.support
    private val activityHelper: DialogCallback by lazy {
        DialogPresenter(_activityWrapper.activity)
    }

    private val wordHandler: MultitranTranslation by lazy {
        MultitranTranslation(
            _activityWrapper,
            AppSettings.getInstance(),
            mInvestListener,
            _translationTimerCounter,
            activityHelper
        )
    }

    private val phraseHandler: YandexTranslation by lazy {
        YandexTranslation(
            _activityWrapper,
            AppSettings.getInstance(),
            mInvestListener,
            _translationTimerCounter,
            activityHelper
        )
    }

    /**
     * A key missing here makes translate do nothing for that option. Every key here also needs an
     * entry in translatorTypeMap, or the non-null assertion in translate throws.
     */
    private val translatorHandlers by lazy {
        mutableMapOf<EditingOptions, EditorBase>().apply {
            put(EditingOptions.MULTITRAN, wordHandler)
            put(EditingOptions.YANDEX, phraseHandler)
        }
    }

    private val translatorTypeMap = mapOf(
        EditingOptions.YANDEX to AgreementType.YANDEX,
        EditingOptions.MULTITRAN to AgreementType.MULTITRAN
    )

    /**
     * A null panel only shows a warning toast. An accepted agreement runs the handler at once.
     * Otherwise the agreement dialog is shown, and process runs from its callback, so the
     * translation starts only after the user accepts.
     */
    fun translate(panel: EditorPanel?, translatorType: EditingOptions) {
        if (panel != null) {
            val translator = translatorHandlers[translatorType]
            if (translator != null) {
                // A handler that is still running ignores new requests, so repeated taps never
                // start overlapping translations on it.
                if (!translator.running.get()) {
                    val apiType = translatorTypeMap[translatorType]!!
                    if (AgreementManager.getService().isAccepted(apiType)) {
                        translator.process(panel)
                    } else {
                        // Run the translation once the user has accepted the agreement
                        YandexDictionaryDialogs.showAgreementDialog(_activityWrapper.activity, apiType) { translator.process(panel) }
                    }
                }
            }
        } else {
            ToastFactory.makeToast(
                _activityWrapper.activity,
                _localizer.getString(R.string.toast_message_both_words_are_empty),
                Toast.LENGTH_LONG,
                ToastFactory.ToastMessageType.WARNING
            ).show()
        }
    }

    /**
     * The origin language is the item in Slot.FIRST, and the target is the other item of the pair.
     * For example, a pair with English in FIRST asks whether the translator supports English to
     * the second language. An option with no entry in translators throws.
     */
    fun isTranslatorReady(translatorType: EditingOptions): Boolean {
        val selectLanguagePair = _activityWrapper.languagePair
        val firstItem = selectLanguagePair.getAdjacentItem(Slot.FIRST)
        val secondItem = selectLanguagePair.getOtherItem(firstItem)
        val originLang = LanguageCode.fromId(firstItem.id)
        val translationLang = LanguageCode.fromId(secondItem.id)
        return translators[translatorType]!!.containsPair(originLang, translationLang)
    }
}
