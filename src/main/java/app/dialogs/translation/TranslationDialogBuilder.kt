/*
 * Builds and shows a non-cancelable dialog with one WordTranslationsView for each word of a
 * TranslationResult that has categories, and reports the outcome to an
 * OnTranslationResultListener. Every check change collects the checked translations from all views
 * again and enables the positive button only when something is checked. Both buttons go through
 * dismissWith, which notifies the listener before dismissing. Set the listeners before show, or
 * their callbacks are not reached. The dialog is sized from the screen dimensions using widthRatio
 * and heightRatio.
 */
package app.dialogs.translation

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.backup2.AppSettings
import app.backup2.AppSettings.PreferenceKey.MULTITRAN_TRANSLATION_DIALOG_HINT_SHOW_TIMES
import app.dictionary.TranslationResult
import app.dictionary.Translation
import app.dictionary.Word
import app.filter.CategoryType
import app.filter.Selection2
import app.flash.interlan.R
import app.setup.contract.Speakable
import app.ui.dialog.PurchaseResult2
import app.util.CommonUtils
import app.util.Localizer
import com.syladex.fc.controls.MaxHeightLinearLayout
import com.syladex.fc.controls.translation.OnCheckedTranslationListener
import com.syladex.fc.controls.translation.WordTranslationsView
import com.syladex.flashcards.main.ActivityHost

class TranslationDialogBuilder(private val parent: ActivityHost?,
                               private val speakable: Speakable,
                               private val wordEntry: TranslationResult?,
                               private val languagePair: Selection2) {

    private val maxHintShowTimes = 3
    /**
     * Default width fraction; init replaces it with the popupDialogSize dimension whenever parent
     * is non-null.
     */
    private var widthRatio = 0.8f
    private val heightRatio = 0.7f
    private lateinit var translationRoot: LinearLayout
    private lateinit var innerRoot: MaxHeightLinearLayout
    private lateinit var dialog: Dialog
    private lateinit var hintView: TextView
    private lateinit var showExamplesView: CheckedTextView
    private lateinit var yandexInfoView: TextView
    private lateinit var checkedListener: OnCheckedTranslationListener
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var appSettings: Localizer
    private var onTranslationResultListener: OnTranslationResultListener? = null
    private var onShowedListener: OnShowedListener? = null
    /**
     * Checked translations for each word, rebuilt from scratch by collectCheckedTranslations.
     */
    private val selectedTranslations = mutableMapOf<Word, MutableList<Translation>>()
    /**
     * Each word appears once, in the order it was first found across the views.
     */
    private val selectedTranslationKeys = mutableListOf<Word>()

    private val translationViews = mutableListOf<WordTranslationsView>()

    init {
        parent?.let {
            widthRatio = CommonUtils.instance
                    .getTypedValue(it.activity, R.dimen.popupDialogSize).float
        }
    }

    /**
     * Reads a counter from AppSettings; while it is at most maxHintShowTimes, it is incremented
     * and the hint stays visible. Starting from 0, reads 0 to 3 show the hint, the fifth create
     * reads 4 and hides it, and the counter then stops changing.
     */
    private fun updateHintVisibility() {
        val appSettings = AppSettings.getInstance()
        var times = appSettings.getInt(MULTITRAN_TRANSLATION_DIALOG_HINT_SHOW_TIMES, 0)!!
        if (times > maxHintShowTimes)
            hintView.visibility = View.GONE
        else
            appSettings.setInt(MULTITRAN_TRANSLATION_DIALOG_HINT_SHOW_TIMES, ++times)
    }

    private fun initCheckedListener() {
        checkedListener = MainCallbackListener(this)
    }

    /**
     * Passes check changes from each WordTranslationsView on to updatePositiveButton.
     */
    private class MainCallbackListener(private val builder: TranslationDialogBuilder) : OnCheckedTranslationListener {
        override fun onCheckedChanged() {
            updatePositiveButton(builder)
        }
    }

    private fun dismissWith(result: PurchaseResult2) {
        notifyResult(result)
        dialog.dismiss()
    }

    /**
     * Does nothing without a listener. For باشه, it maps each selected word to a TranslationStruct
     * of its checked translations and passes that map together with the ordered key list.
     */
    private fun notifyResult(result: PurchaseResult2) {
        onTranslationResultListener?.let { listener ->
            if (result == PurchaseResult2.باشه) {
                val translationMap = mutableMapOf<Word, TranslationStruct>()
                selectedTranslations.keys.forEach { key ->
                    translationMap.put(key!!, TranslationStruct(selectedTranslations[key]!!))
                }
                listener!!.onResult(TranslationDialogResult(result, translationMap, selectedTranslationKeys))
            }

            listener!!.onResult(TranslationDialogResult(result))
        }
    }

    private class MainClickListener(private val builder: TranslationDialogBuilder) : View.OnClickListener {
        override fun onClick(view: View) {
            onPositiveClick(builder, view)
        }
    }

    private class MainSecondClickListener(private val builder: TranslationDialogBuilder) : View.OnClickListener {
        override fun onClick(view: View) {
            onNegativeClick(builder, view)
        }
    }

    /**
     * Skips views with nothing checked and merges views bound to the same word. For example,
     * A(w1:[t1]), B(w2:[]), C(w1:[t2]) give {w1:[t1, t2]} with keys [w1].
     */
    private fun collectCheckedTranslations(): MutableMap<Word, MutableList<Translation>> {
        selectedTranslations.clear()
        selectedTranslationKeys.clear()
        for (view in translationViews) {
            val checkedTranslations = view.getCheckedTranslations()
            if (CommonUtils.instance.isCollectionEmpty(checkedTranslations))
                continue
            val target = view.getTranslation()
            if (!selectedTranslationKeys.contains(target)) {
                selectedTranslationKeys.add(target)
                selectedTranslations[target] = mutableListOf()
            }
            selectedTranslations[target]!!.addAll(checkedTranslations)
        }

        return selectedTranslations
    }

    /**
     * Skips null words and words without categories. Otherwise it adds a full-width view, tracks
     * it in translationViews for collection, binds it and attaches checkedListener, which must
     * already be set.
     */
    private fun addTranslationView(translation: Word?) {
        if (translation == null || CommonUtils.instance.isCollectionEmpty(translation.categories))
            return

        // Scans the categories up to the first general one; the result is not used
        val iterator = translation.categories.iterator()
        while (iterator.hasNext() && iterator.next().type != CategoryType.GENERAL) {
        }

        if (CommonUtils.instance.isCollectionEmpty(translation.categories))
            return

        val view = WordTranslationsView(parent!!.activity)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        translationRoot.addView(view)
        translationViews.add(view)
        view.bind(translation, speakable, languagePair)
        view.setOnCheckedTranslationListener(checkedListener)
    }

    private fun addAllTranslations() {
        if (wordEntry == null || CommonUtils.instance.isCollectionEmpty(wordEntry.words))
            return

        for (entry in wordEntry.words)
            addTranslationView(entry)
    }


    /**
     * Returns null when there is no parent. Each call builds a new dialog and a new set of views,
     * and clears translationViews first so views from an earlier dialog are not collected.
     */
    fun create(): Dialog? {
        parent ?: return null
        dialog = Dialog(parent.activity)
        appSettings = Localizer.getInstance()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do not close the dialog.
        dialog.setCancelable(false)

        dialog.setContentView(R.layout.dialog_translation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        translationRoot = dialog.findViewById(R.id.toast_layout_translation_root)
        innerRoot = dialog.findViewById(R.id.toast_layout_root_inner)
        hintView = dialog.findViewById(R.id.textview_hint)
        showExamplesView = dialog.findViewById(R.id.textview_show_examples)
        yandexInfoView = dialog.findViewById(R.id.textview_yandex_info)
        showExamplesView.visibility = View.GONE
        yandexInfoView.visibility = View.GONE
        updateHintVisibility()
        positiveButton = dialog.findViewById(R.id.btPositive)
        negativeButton = dialog.findViewById(R.id.btNegative)
        positiveButton.setOnClickListener(MainClickListener(this))
        negativeButton.setOnClickListener(MainSecondClickListener(this))
        // Stays disabled until updatePositiveButton finds a checked translation.
        positiveButton.isEnabled = false
        val constraintLayout = dialog.findViewById<ConstraintLayout>(R.id.toast_layout_root)
        val layoutParams = constraintLayout.layoutParams
        // Width is a fraction of the screen width, for example 1080 px × 0.8 = 864 px. Height is
        // not set but capped on the inner layout at 70% of the screen height.
        layoutParams.width = (CommonUtils.instance.getScreenWidth(parent.activity) * widthRatio).toInt()
        val heightInPx = (CommonUtils.instance.getScreenHeight(parent.activity) * heightRatio).toInt()
        innerRoot.setMaxHeightInPx(heightInPx)
        constraintLayout.layoutParams = layoutParams
        // Must run before addAllTranslations, because each added view is given checkedListener,
        // and reading that lateinit field earlier throws.
        initCheckedListener()
        translationViews.clear()
        addAllTranslations()
        return dialog
    }

    /**
     * Throws through !! when parent is null, since create then returns null. The shown callback
     * fires right after dialog.show().
     */
    fun show(): Dialog {
        val dialog = create()!!
        dialog.show()
        onShowedListener?.let { listener -> listener!!.onShowed() }
        return dialog
    }

    /**
     * Returns this so the setters can be chained before show.
     */
    fun setOnTranslationResultListener(onTranslationResultListener: OnTranslationResultListener): TranslationDialogBuilder {
        this.onTranslationResultListener = onTranslationResultListener
        return this
    }

    fun setOnShowedListener(onShowedListener: OnShowedListener): TranslationDialogBuilder {
        this.onShowedListener = onShowedListener
        return this
    }

    companion object {
        private fun onPositiveClick(builder: TranslationDialogBuilder, view: View) {
            builder.dismissWith(PurchaseResult2.باشه)
        }

        private fun onNegativeClick(builder: TranslationDialogBuilder, view: View) {
            builder.dismissWith(PurchaseResult2.NO)
        }

        /**
         * Does nothing when there is no word entry. Otherwise it rebuilds the selection from all
         * views and enables the positive button only if at least one word has checked
         * translations.
         */
        private fun updatePositiveButton(builder: TranslationDialogBuilder) {
            if (builder.wordEntry == null) {
                return
            }

            builder.collectCheckedTranslations()
            builder.positiveButton?.isEnabled = !builder.selectedTranslations.isEmpty()
        }
    }
}
