/*
 * Drives the native-language slide. When stepFlow reaches NativeLanguage, it builds a list of
 * visible native languages, tags each with dictionary and online TTS availability, sorts it, and
 * shows it with the current native choice. A picked index is mapped back through that cached list
 * and written to nativeLanguageFlow. That flow's subscription then shows the choice on the view.
 * The list must be loaded before onLanguagePicked runs, or indexing fails.
 */
package app.setup.presenter

import app.adapters.ExplanationListAdapter
import app.adapters.ExplanationListAdapter.ListItem
import app.filter.Item
import app.filter.SelectionUtils
import io.reactivex.disposables.Disposable as Subscription
import app.setup.model.SetupStep
import app.setup.state.SetupModel
import com.syladex.fc.intro.view.LanguageSlideView
import java.util.ArrayList
import java.util.Collections

class NativeLanguagePresenter (
    model: SetupModel,
    view: LanguageSlideView
) {
    private var model: SetupModel? = null
    private var view: LanguageSlideView? = null
    private var learningSubscription: Subscription? = null
    private var nativeSubscription: Subscription? = null
    /**
     * Indices reported by the view refer into this list, which is cleared and rebuilt on every
     * load.
     */
    private val languageItems: MutableList<ListItem> = ArrayList<ListItem>()

    init {
        bind(model, view)
    }

    fun bind(model: SetupModel, view: LanguageSlideView) {
        this.model = model
        this.view = view
        view?.setPresenter(this)
        val b1 = this.model
        if (b1 != null) {
            learningSubscription =
                b1.stepFlow.subscribe { step -> onStepChanged(b1.stepFlow.getValue(), step) }

            nativeSubscription = b1.nativeLanguageFlow.subscribe { value ->
                showSelected(value)
            }
        }

    }


    private fun showSelected(learningLanguage: Item?) {
        // Throws if the native flow emits null.
        view?.showMotherLanguage(learningLanguage!!)
    }

    private fun onStepChanged(
        previous: SetupStep?,
        step: SetupStep?
    ) {
        if (step === SetupStep.NativeLanguage) {
            loadLanguages()
        }
    }

    private fun loadLanguages() {
        val languages: MutableList<Item> = SelectionUtils.getAllItems()
        val dictionary = this.model!!.getDictionaryData()
        val repo = this.model!!.getRepository()

        val table = dictionary.getListOfLanguages()
        val available = repo.availableLanguages

        languageItems.clear()
        for (item in languages) {
            // Drops hidden items, items with negative ids such as -1, and languages not marked
            // native.
            if (!item.isVisible || item.id < 0 || !item.isNative())
                continue
            // A language counts as having a dictionary when the table holds a non-null entry under
            // its id.
            val hasDictionary = table[item.id] != null
            val hasOnlineTts = available.contains(item)
            languageItems.add(ListItem(item, hasDictionary, hasOnlineTts))
        }

        val comparator = ExplanationListAdapter.getSortComparator()
        // Without a comparator, the order returned by getAllItems is kept.
        if (comparator != null)
            Collections.sort(languageItems, comparator)
        view?.showLanguages(languageItems)
        // Relies on SetupModel's init having seeded the native language.
        view?.showMotherLanguage(model!!.nativeLanguageFlow.peekValue()!!)
    }

    fun onLanguagePicked(index: Int) {
        val item = languageItems[index].word
        // Throws if no model is bound or the index is outside the last loaded list.
        model!!.nativeLanguageFlow.setValue((item));
    }

    fun onContinue() {
        view?.showLanguageDialog()
    }

}
