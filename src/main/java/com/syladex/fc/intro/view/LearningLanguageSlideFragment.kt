/*
 * Lets the user pick the language to learn on an intro slide. onCreateView binds the row views,
 * builds a disabled ExplanationListAdapter and hands the row's clicks to IntroClickListener.
 * SetupPresenter drives the slide after onValue: setLanguages refills the adapter, setLanguage
 * shows a label, and showLanguageDialog opens a popup over that adapter. The popup returns the
 * picked position to onLanguagePicked. presenter and adapter are lateinit, so any use of them
 * before onValue or onCreateView throws.
 */
package com.syladex.fc.intro.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.adapters.ExplanationListAdapter
import app.ui.dialog.PopupListDialog
import app.ui.dialog.PopupSelection
import app.ui.dialog.PopupSelectionListener
import app.ui.dialog.PurchaseResult2
import app.setup.model.SetupStep
import app.setup.presenter.SetupPresenter
import app.filter.Item
import app.util.CommonUtils
import app.flash.interlan.R

class LearningLanguageSlideFragment(private val slideType: SetupStep) : Fragment(), IntroLearningLanguageView {
    private lateinit var languageLayout : LinearLayout
    private lateinit var languageTextView : TextView
    private lateinit var ttsSupportIcon : ImageView
    private lateinit var ttsSupportLabel : TextView
    private lateinit var presenter: SetupPresenter
    private lateinit var adapter: ExplanationListAdapter

    companion object Factory {
        fun newInstance(slideType: SetupStep): LearningLanguageSlideFragment =
            LearningLanguageSlideFragment(slideType)

        /**
         * Static entry point that forwards a click to the presenter's onContinue. It throws if
         * onValue has not run yet.
         */
        @JvmStatic
        fun dispatchLayoutClick(screen: LearningLanguageSlideFragment, view: View) = screen.presenter.onContinue()
    }

    override fun onValue(presenter: SetupPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_intro_learning_language_slide, container, false)
        languageLayout = view.findViewById(R.id.linearlayout_learninglanguage)
        languageTextView = view.findViewById(R.id.textview_learninglanguage)
        ttsSupportIcon = view.findViewById(R.id.imageview_tts_support)
        ttsSupportLabel = view.findViewById(R.id.textview_tts_support_label)
        // A new adapter is built on each onCreateView, so items set earlier are not carried over
        // to it.
        adapter = ExplanationListAdapter(activity, R.layout.item_language_dropdown, true)
        adapter.disable()
        languageLayout.setOnClickListener(IntroClickListener(this))
        return view
    }

    override fun setLanguages(languages: List<ExplanationListAdapter.ListItem>) {
        // Clears the list, adds every item, and then notifies the adapter once.
        adapter.clear()
        languages.forEach { item -> adapter.addItem(item) }
        adapter.notifyDataSetChanged()
    }

    override fun setLanguage(language: Item) {
        // The language may be set before the view has been created
        if (this::languageTextView.isInitialized) {
            languageTextView.text = language.label
        }
    }

    override fun showLanguageDialog() {
        // context!! throws if the fragment is not attached. The popup's width ratio is read from a
        // dimension resource as a float, and a dim amount of 0 leaves the background undimmed.
        PopupListDialog(context, adapter)
            .setWidthRatio(CommonUtils.getTypedValue(context!!, R.dimen.roundGameDialogSize).float)
            .setShowCloseButton(false)
            .setDimAmount(0f)
            .setShowDividers(false)
            .setListener(object : PopupSelectionListener {
                override fun onResult(r: PopupSelection?) {
                    // Only the PurchaseResult2.باشه code with a non-negative position picks a
                    // language. A null result, any other code or a negative position is ignored.
                    // The code is compared by identity.
                    if (r != null && r.code === PurchaseResult2.باشه && r.position >= 0) {
                        // The position indexes the list most recently passed to setLanguages.
                        presenter.onLanguagePicked(r.position)
                    }
                }
            })
            .show()
    }
}
