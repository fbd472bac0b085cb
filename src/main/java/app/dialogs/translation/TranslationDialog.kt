/*
 * Shows a dialog that cannot be cancelled, with one checkable row per usable word of a translation
 * result, and passes what the user picks to a result listener. buildDialog inflates the layout,
 * wires the buttons and calls populateRows, which adds a WordTranslationView for each word that
 * has categories. Every check change on a row calls refreshPositiveButton, which re-reads all rows
 * into checkedWords, checkedExamples and checkedTranslations. The positive button then makes
 * deliverResult merge that shared state into TranslationStruct values. Set the listeners before
 * show, which builds a fresh dialog on each call.
 */
package app.dialogs.translation

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dictionary.Example
import app.dictionary.Translation
import app.dictionary.TranslationResult
import app.dictionary.Word
import app.filter.Selection2
import app.backup2.AppSettings
import app.ui.dialog.PurchaseResult2
import app.billing.ProductId
import app.setup.contract.Speakable
import app.util.CommonUtils
import app.util.Localizer
import app.flash.interlan.R
import com.syladex.fc.controls.MaxHeightLinearLayout
import com.syladex.fc.controls.translation.OnCheckedTranslationListener
import com.syladex.fc.controls.translation.WordTranslationView
import com.syladex.flashcards.main.ActivityHost

class TranslationDialog(
    private val parent: ActivityHost?,
    private val speakable: Speakable,
    private val translationSet: TranslationResult?,
    private val languagePair: Selection2
) {
    private var dialog: Dialog? = null
    private var resources: Localizer? = null
    private var resultListener: OnTranslationResultListener? = null
    private var shownListener: OnShowedListener? = null

    private lateinit var translationRootLayout: LinearLayout
    private lateinit var innerLayout: MaxHeightLinearLayout
    private lateinit var hintTextView: TextView
    private lateinit var showExamplesCheckBox: CheckedTextView
    private lateinit var rowListener: OnCheckedTranslationListener
    private lateinit var yandexInfoTextView: TextView
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button

    /**
     * The hint stays visible while the stored counter is at most this value: counts 0, 1, 2 and 3
     * each show it and increment, so it appears on four builds and is hidden from the fifth on.
     */
    private val maxHintShowTimes = 3

    /**
     * Replaced in init whenever parent exists; the 0.8 default only survives when parent is null,
     * where buildDialog builds nothing.
     */
    private var widthRatio = 0.8f
    private val heightRatio = 0.7f

    /**
     * Rebuilt from the rows by collectCheckedTranslations: each word mapped to its checked
     * translations, in the order rows were found with a selection.
     */
    private val checkedWords = LinkedHashMap<Word, MutableList<Translation>>()
    /**
     * Words with any checked translation or example, without duplicates, in row order; passed out
     * as translationsOrder.
     */
    private val checkedTranslations = ArrayList<Word>()
    /**
     * Same shape as checkedWords but holds checked examples; a word can be in both maps.
     */
    private val checkedExamples = LinkedHashMap<Word, MutableList<Example>>()
    private val translationRows = ArrayList<WordTranslationView>()

    /**
     * One shared instance handed to every row by addTranslationRow.
     */
    private val rowCallback = EmptyTranslationListener()

    init {
        if (parent != null) {
            widthRatio = CommonUtils.getTypedValue(parent.activity, R.dimen.popupDialogSize).getFloat()
        }
    }

    class EmptyTranslationListener : TranslationDialogTag

    private fun updateHintAndExamples() {
        val prefs = AppSettings.getInstance()
        val times = prefs.getInt(
            AppSettings.PreferenceKey.YANDEX_TRANSLATION_DIALOG_HINT_SHOW_TIMES, 0
        )!!

        when {
            times > maxHintShowTimes -> hintTextView.visibility = View.GONE
            else -> {
                val next = times + 1
                prefs.putInt(
                    AppSettings.PreferenceKey.YANDEX_TRANSLATION_DIALOG_HINT_SHOW_TIMES, next
                )
            }
        }

        // Only restores the check mark; populateRows separately decides whether the checkbox is
        // visible.
        val showExamples = prefs.getBoolean(AppSettings.PreferenceKey.YANDEX_TRANSLATION_DIALOG_SHOW_EXAMPLES)
        showExamplesCheckBox.isChecked = showExamples
    }

    private fun openYandexInfo(view: View) {
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse(
                Localizer.getInstance()
                    .getString(R.string.dialog_message_yandex_info_hyperlink)
            )
        )
        // Only reachable from the click listener set in buildDialog, which returns before wiring
        // anything when parent is null, so the !! holds.
        parent!!.activity.startActivity(intent)
    }

    private fun toggleExamples(view: View) {
        showExamplesCheckBox.toggle()
        AppSettings.getInstance().putBoolean(
            AppSettings.PreferenceKey.YANDEX_TRANSLATION_DIALOG_SHOW_EXAMPLES,
            showExamplesCheckBox.isChecked
        )
        // The rows and the checked maps are rebuilt from scratch, so refreshPositiveButton must
        // run afterwards to recollect selections and reset the button.
        clearRows()
        populateRows()
        refreshPositiveButton()
    }

    private fun confirmPositive(view: View) {
        closeWithResult(PurchaseResult2.باشه)
    }

    private fun cancelNegative(view: View) {
        closeWithResult(PurchaseResult2.NO)
    }

    private fun clearRows() {
        translationRows.clear()
        translationRootLayout.removeAllViews()
        checkedExamples.clear()
        checkedTranslations.clear()
        checkedWords.clear()
    }

    // Decided by the first sub-translation found in the list
    private fun hasExamples(probe: List<Word?>?): Boolean {
        if (probe != null) {
            for (word in probe) {
                if (word == null) {
                    continue
                }
                val categories = word.categories ?: continue

                for (category in categories) {
                    val translations = category.subTranslations ?: continue
                    val iterator = translations.iterator()
                    if (iterator.hasNext()) {
                        // A first sub-translation with null examples returns false at once,
                        // without looking at later words.
                        val examples = iterator.next().examples ?: return false
                        return examples.isNotEmpty()
                    }
                }
            }
        }

        return false
    }

    private fun createRowListener() {
        // Every check change on any row recollects the whole selection rather than applying a
        // delta.
        rowListener = OnCheckedTranslationListener { refreshPositiveButton() }
    }

    private fun refreshPositiveButton() {
        if (translationSet != null) {
            collectCheckedTranslations()
            // Only checked translations enable the button; a selection made up solely of examples
            // leaves it disabled.
            positiveButton.isEnabled = !checkedWords.isEmpty()
        }
    }

    private fun closeWithResult(result: PurchaseResult2, skuProductId: ProductId? = null) {
        deliverResult(result, skuProductId)
        dialog?.dismiss()
    }

    private fun deliverResult(result: PurchaseResult2, skuProductId: ProductId?) {
        // Without a listener nothing is delivered, but closeWithResult still dismisses the dialog.
        resultListener?.let {
            when (result) {
                PurchaseResult2.باشه -> {
                    // One struct per word: words from checkedWords come first, then words that
                    // only have examples, which get an empty translation list. E.g. word A with
                    // translations t1, t2 and example e1 gives TranslationStruct([t1, t2], [e1]).
                    val translations = LinkedHashMap<Word, TranslationStruct>()

                    for (word in checkedWords.keys) {
                        val items = checkedWords[word]!!
                        translations[word] = TranslationStruct(items)
                    }

                    for (word in checkedExamples.keys) {
                        if (!translations.containsKey(word)) {
                            val tr = ArrayList<Translation>()
                            translations[word] = TranslationStruct(tr, checkedExamples[word]!!)
                        } else {
                            // A struct built from checkedWords got the default empty mutable
                            // examples list, so the examples are appended to it.
                            translations[word]!!.examples.addAll(checkedExamples[word]!!)
                        }
                    }

                    it.onResult(
                        TranslationDialogResult(
                            result,
                            translations,
                            checkedTranslations,
                            skuProductId
                        )
                    )
                }
                else -> {
                    // Any other result, such as NO, carries no selections; both callers here leave
                    // skuProductId null.
                    it.onResult(
                        TranslationDialogResult(
                            result,
                            emptyMap(),
                            emptyList(),
                            skuProductId
                        )
                    )
                }
            }
        }
    }

    private fun addTranslationRow(word: Word?) {
        // Rows are skipped for null words and for words whose categories are empty.
        if (word != null && !CommonUtils.isCollectionEmpty(word.categories)
            && !CommonUtils.isCollectionEmpty(word.categories)
        ) {
            val row = WordTranslationView(parent!!.activity)
            row.layoutParams = LinearLayout.LayoutParams(-1, -2)
            translationRootLayout.addView(row)
            translationRows.add(row)
            row.setTranslation(word, speakable, rowCallback, languagePair)
            // rowListener is lateinit, so createRowListener has to run before any row is added.
            row.setOnCheckedTranslationListener(rowListener)
        }
    }

    private fun collectCheckedTranslations() {
        // Starts from empty on every call, so rows that were unchecked drop out of the result.
        checkedWords.clear()
        checkedTranslations.clear()
        checkedExamples.clear()

        for (row in translationRows) {
            val selection = row.checkedTranslations
            if (CommonUtils.isNotEmptyCollection(selection.translations)) {
                // Rows are keyed by their Word; if two rows hold equal Words, the later row's
                // selection replaces the earlier one, because the list is cleared before
                // refilling.
                val key = row.translation
                if (!checkedTranslations.contains(key)) {
                    checkedTranslations.add(key)
                }
                if (!checkedWords.containsKey(key)) {
                    checkedWords[key] = ArrayList()
                }

                checkedWords[key]?.let {
                    it.clear()
                    it.addAll(selection.translations)
                }
            }

            // The selection's categories carry the checked examples, which are tracked apart from
            // translations.
            if (CommonUtils.isNotEmptyCollection(selection.categories)) {
                val key = row.translation
                if (!checkedTranslations.contains(key)) {
                    checkedTranslations.add(key)
                }
                if (!checkedExamples.containsKey(key)) {
                    checkedExamples[key] = ArrayList()
                }

                checkedExamples[key]?.let {
                    it.clear()
                    it.addAll(selection.categories)
                }
            }
        }
    }

    private fun populateRows() {
        translationSet?.let {
            // With a null result or no words, no rows are added and the examples checkbox keeps
            // its layout visibility.
            if (!CommonUtils.isCollectionEmpty(it.words)) {
                showExamplesCheckBox.visibility =
                    if (hasExamples(it.words)) View.VISIBLE else View.GONE

                for (word in it.words) {
                    addTranslationRow(word)
                }
            }
        }
    }

    fun buildDialog(): Dialog? {
        // Without a host activity the caller gets null, and show then fails on its !!.
        if (parent == null) {
            return null
        }
        dialog = Dialog(parent.activity).apply {
            this@TranslationDialog.resources = Localizer.getInstance()

            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The back key cannot dismiss it, so only the two buttons close it and deliver a
            // result.
            setCancelable(false)
            setContentView(R.layout.dialog_translation)
            window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            translationRootLayout = findViewById<LinearLayout>(R.id.toast_layout_translation_root)
            innerLayout = findViewById<MaxHeightLinearLayout>(R.id.toast_layout_root_inner)

            hintTextView = findViewById<TextView>(R.id.textview_hint)
            showExamplesCheckBox = findViewById<CheckedTextView>(R.id.textview_show_examples)

            yandexInfoTextView = findViewById<TextView>(R.id.textview_yandex_info).apply {
                text = this@TranslationDialog.resources?.getText(R.string.dialog_message_yandex_info_text)
                    ?: CommonUtils.getEmptyString()
                setOnClickListener { openYandexInfo(it) }
            }

            showExamplesCheckBox.setOnClickListener { toggleExamples(it) }

            // Has to follow the lookups above, since it writes to the lateinit hint and checkbox
            // views; each build increments the stored hint counter.
            updateHintAndExamples()

            positiveButton = findViewById<Button>(R.id.btPositive)
            negativeButton = findViewById<Button>(R.id.btNegative)

            positiveButton.setOnClickListener { confirmPositive(it) }
            negativeButton.setOnClickListener { cancelNegative(it) }
            positiveButton.isEnabled = false

            val container = findViewById<ConstraintLayout>(R.id.toast_layout_root)
            val params = container.layoutParams
            val maxWidth = CommonUtils.getScreenWidth(parent.activity)

            // E.g. a 1080 px wide screen with a ratio of 0.8 gives 864 px; the inner height cap is
            // 0.7 of the screen height, 1680 px on a 2400 px screen.
            params.width = (maxWidth * widthRatio).toInt()
            innerLayout.setMaxHeightInPx((CommonUtils.getScreenHeight(parent.activity) * heightRatio).toInt())
            container.layoutParams = params

            // Must precede populateRows, since addTranslationRow reads rowListener.
            createRowListener()
            translationRows.clear()
            populateRows()
        }

        return dialog
    }

    /**
     * Returns this for chaining; set it before a button is pressed, since without it results are
     * dropped.
     */
    fun setResultListener(onResultListener: OnTranslationResultListener): TranslationDialog {
        resultListener = onResultListener
        return this
    }

    fun setShownListener(onShowedListener: OnShowedListener): TranslationDialog {
        shownListener = onShowedListener
        return this
    }

    /**
     * Builds a new dialog on each call, then notifies the shown listener once it is displayed.
     */
    fun show(): Dialog {
        buildDialog()!!.show()
        shownListener?.onShowed()
        return dialog!!
    }
}
