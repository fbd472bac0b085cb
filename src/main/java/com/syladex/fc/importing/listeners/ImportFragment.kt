/*
 * Shows the import screen, filling its widgets with data that an ImportPresenter pushes in through
 * the ImportView methods. onCreateView inflates the layout and caches its widgets, and the
 * presenter is handed in later through onValue. On every start the fragment asks the presenter to
 * run the import. The presenter then calls showControlsInformation to set both sections and their
 * counters, and showCategories to rebuild the list adapter. If building the list fails, the error
 * goes back to the presenter's showError along with the localized cannot-import text.
 */
package com.syladex.fc.importing.listeners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.adapters.LanguagePairAdapter
import app.model.Description
import app.filter.Slot
import app.util.Localizer
import app.flash.interlan.R
import com.syladex.fc.importing.excel.ImportPresenter
import com.syladex.fc.importing.ui.ControlsInformation

class ImportFragment : Fragment(), ImportView {
    private var listView: ListView? = null
    private var adapter: LanguagePairAdapter? = null
    private var categoriesNumberView: TextView? = null
    private var languagePairView: TextView? = null
    private var statisticsNumberView: TextView? = null
    private var secondSectionLayout: LinearLayout? = null
    private var firstSectionLayout: LinearLayout? = null
    /**
     * Set only by onValue. While it is null, onStart does nothing and errors in showCategories are
     * swallowed.
     */
    private var presenter: ImportPresenter? = null

    /**
     * Runs once for each inflated view. The show methods use !! on these fields, so they may only
     * be called after onCreateView.
     */
    private fun bindViews(view: View) {
        categoriesNumberView = view.findViewById(R.id.textview_categories_number_value)
        languagePairView = view.findViewById(R.id.textview_language_pair_value)
        statisticsNumberView = view.findViewById(R.id.textview_user_statistic_number_value)
        firstSectionLayout = view.findViewById(R.id.linearlayout_whole_db_first_section)
        secondSectionLayout = view.findViewById(R.id.linearlayout_whole_db_second_section)
        listView = view.findViewById(R.id.categories_list_id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating with a null parent means layout_* attributes on the layout's root are not
        // resolved against any container.
        val mainView = inflater.inflate(R.layout.protofile_import_fragment, null)
        // Applies to the hosting activity's window. It has no effect while the fragment has no
        // activity.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        bindViews(mainView)
        return mainView
    }

    override fun showControlsInformation(controlsInformation: ControlsInformation) {
        // GONE removes both sections from the layout entirely, not just from sight.
        val linearLayoutVisibility =
            if (controlsInformation.isControlsVisible()) View.VISIBLE else View.GONE
        firstSectionLayout!!.visibility = linearLayoutVisibility
        secondSectionLayout!!.visibility = linearLayoutVisibility
        // For example, 3 categories out of a total of 10 gives "3 / 10". The counter is written
        // even when the sections are hidden.
        val categoriesNumber = String.format(
            "%d / %d",
            controlsInformation.categoriesNumber, controlsInformation.totalNumber
        )
        categoriesNumberView!!.text = categoriesNumber
        // When the controls are hidden, these two texts keep whatever they showed before.
        if (controlsInformation.isControlsVisible()) {
            languagePairView!!.text = controlsInformation.languagePairName.toString()
            statisticsNumberView!!.text = controlsInformation.statisticsNumber.toString()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every start, so returning to this fragment calls onImportClicked again.
        presenter?.apply { onImportClicked() }
    }

    override fun onValue(presenter: ImportPresenter) {
        this.presenter = presenter
    }

    override fun getCannotImportMessage(): CharSequence =
        Localizer.getInstance().getString(R.string.dialog_cannot_import_the_file)

    override fun showCategories(categories: List<Description>) {
        try {
            // A fresh adapter on each call replaces the earlier list instead of appending to it.
            adapter = LanguagePairAdapter(activity, 0)
            listView?.adapter = adapter
            categories.forEach { category ->
                val languages = mapOf(
                    Slot.FIRST to category.getLangName(Slot.FIRST),
                    Slot.SECOND to category.getLangName(Slot.SECOND)
                )
                adapter?.apply { add(LanguagePairAdapter.LanguagePair(category.id, category.languagePair, languages)) }
            }
        } catch (e: Exception) {
            // Any exception thrown while filling the list is reported through the presenter with
            // the cannot-import message.
            presenter?.apply { showError(getCannotImportMessage(), e) }
        }
    }
}
