/*
 * Drives the learning-language screen. On the LearningLanguage step it lists every visible
 * language with a non-negative id, tagged with dictionary and online TTS availability and sorted,
 * then shows the current learning choice. Picks are written to learningLanguageFlow, whose
 * subscription pushes the item to the view. The presenter also watches nativeLanguageFlow, so a
 * learning language equal to the native one is replaced. The replacement is NONE, or AUTO when the
 * native language itself is NONE.
 */
package app.setup.presenter

import app.adapters.ExplanationListAdapter
import app.adapters.ExplanationListAdapter.ListItem
import app.filter.Item
import app.filter.LanguageCode
import app.filter.SelectionUtils
import io.reactivex.disposables.Disposable as Subscription
import app.setup.model.SetupStep
import app.setup.state.SetupModel
import com.syladex.fc.intro.view.IntroLearningLanguageView
import java.util.ArrayList
import java.util.Collections

class SetupPresenter(
    model: SetupModel,
    view: IntroLearningLanguageView
) {
    private var model: SetupModel? = null
    private var view: IntroLearningLanguageView? = null
    private var learningSubscription: Subscription? = null
    private var nativeSubscription: Subscription? = null
    private var stepSubscription: Subscription? = null
    private val languageItems: MutableList<ListItem> = ArrayList<ListItem>()

    init {
        bind(model, view)
    }

    fun bind(model: SetupModel, view: IntroLearningLanguageView) {
        this.model = model
        this.view = view
        view?.setPresenter(this)
        val b1 = this.model
        if (b1 != null) {
            learningSubscription =
                b1.stepFlow.subscribe { step -> onStepChanged( b1.stepFlow.getValue(), step) }

            nativeSubscription = b1.nativeLanguageFlow.subscribe { value ->
                updateLearningLanguage(value)
            }

            // Holds the learning-language subscription, while learningSubscription holds the step
            // subscription.
            stepSubscription =
                b1.learningLanguageFlow.subscribe { learningLanguage ->
                    this.showSelected(
                        learningLanguage
                    )
                }
        }

    }


    private fun showSelected(learningLanguage: Item) {
        view?.setLanguage(learningLanguage)
    }


    private fun updateLearningLanguage(nativeLanguage: Item?) {
        // Nothing to reconcile until both a native item and a learning value exist.
        if (nativeLanguage == null || !model!!.learningLanguageFlow.hasValue())
            return
        val learningLanguage = model!!.learningLanguageFlow.peekValue()
        if (learningLanguage == null) {
            return
        }

        // Languages match by id. For example, if native and learning both have id 7, learning
        // becomes NONE. If native is NONE and learning is NONE, learning becomes AUTO instead.
        if (nativeLanguage.id == learningLanguage.id) {
            // Identity check against the shared NONE object, read from the flow rather than the
            // parameter.
            if (model!!.nativeLanguageFlow.peekValue() === LanguageCode.NONE) {
                model!!.learningLanguageFlow.setValue(LanguageCode.AUTO)
            } else {
                model!!.learningLanguageFlow.setValue(LanguageCode.NONE)
            }
        }
    }

    private fun onStepChanged(
        previous: SetupStep?,
        step: SetupStep?
    ) {
        if (step === SetupStep.LearningLanguage) {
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
            // Unlike the native list, there is no isNative filter, so every visible language is
            // offered.
            if (!item.isVisible || item.id < 0 )
                continue
            val hasDictionary = table[item.id] != null
            val hasOnlineTts = available.contains(item)
            languageItems.add(ListItem(item, hasDictionary, hasOnlineTts))
        }
        val comparator = ExplanationListAdapter.getSortComparator()
        if (comparator != null)
            Collections.sort(languageItems, comparator)
        view?.setLanguages(languageItems)
        // Throws if the learning flow holds null; SetupModel seeds it with NONE or AUTO.
        view?.setLanguage(model!!.learningLanguageFlow.peekValue()!!)
    }


    fun onLanguagePicked(index: Int) {
        val item = languageItems[index].word
        // A missing model makes this a silent no-op, but an out-of-range index still throws.
        model?.learningLanguageFlow?.setValue((item));
    }

    fun onContinue() {
        view?.showLanguageDialog()
    }

}
