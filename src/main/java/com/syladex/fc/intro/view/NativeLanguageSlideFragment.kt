/*
 * Shows a slide with the chosen mother language as clickable text and offers the language list in
 * a popup dialog. The presenter arrives through onValue and gets both the continue click and any
 * picked position. The text view and the list adapter exist only after onCreateView. showLanguages
 * and the dialog therefore need the view to be created first, while showMotherLanguage checks for
 * it.
 */
package com.syladex.fc.intro.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.flash.interlan.R
import app.adapters.ExplanationListAdapter
import app.ui.dialog.PopupListDialog
import app.ui.dialog.PurchaseResult2
import app.setup.model.SetupStep
import app.setup.presenter.NativeLanguagePresenter
import app.filter.Item
import app.util.CommonUtils

class NativeLanguageSlideFragment(private var slideType: SetupStep) : Fragment(), LanguageSlideView {
    private lateinit var languageTextView: TextView
    private lateinit var adapter : ExplanationListAdapter
    /**
     * Set only by onValue; a click or a dialog pick before that throws, because it is lateinit.
     */
    private lateinit var presenter: NativeLanguagePresenter

    companion object Factory {
        fun create(slideType: SetupStep): NativeLanguageSlideFragment {
            return NativeLanguageSlideFragment(slideType)
        }

        /**
         * Click entry point that forwards to onLanguageClicked.
         */
        @JvmStatic
        fun handleClick(screen: NativeLanguageSlideFragment, view: View) = screen.onLanguageClicked(view)
    }

    override fun onValue(presenter: NativeLanguagePresenter) {
        this.presenter = presenter
    }

    override fun showLanguages(list: List<ExplanationListAdapter.ListItem>) {
        // Replaces the adapter's whole content, so repeated calls do not pile up items.
        adapter.clear()
        list.forEach { adapter.addItem(it) }
        adapter.notifyDataSetChanged()
    }

    override fun showMotherLanguage(language: Item) {
        // The view may not have been created yet
        if (this::languageTextView.isInitialized) {
            languageTextView.text = language.getName()
        }
    }

    override fun showLanguageDialog() {
        // context!! throws when the fragment is not attached; the dimension is used as the
        // dialog's width ratio.
        val dialogSize = CommonUtils.getTypedValue(context!!, R.dimen.roundGameDialogSize)
        PopupListDialog(context, adapter)
            .setWidthRatio(dialogSize.float)
            .setShowCloseButton(false)
            .setDimAmount(0f)
            .setShowDividers(false)
            .setListener { choice ->
                if (choice != null && choice.code == PurchaseResult2.باشه && choice.position >= 0) {
                    presenter.onLanguagePicked(choice.position)
                }
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_intro_native_language_slide, container, false)
        languageTextView = view.findViewById<TextView>(R.id.textview_motherlanguage)
        // A new adapter is built each time the view is created, so the list stays empty until
        // showLanguages runs again.
        adapter = ExplanationListAdapter(this.requireContext(), R.layout.item_language_dropdown, true)
        adapter.disable()
        languageTextView.setOnClickListener(IntroButtonListener(this))

        // Return the view to be displayed.
        return view
    }

    /**
     * The clicked view is not used; every click just asks the presenter to continue.
     */
    private fun onLanguageClicked(view: View) {
        presenter.onContinue()
    }
}
