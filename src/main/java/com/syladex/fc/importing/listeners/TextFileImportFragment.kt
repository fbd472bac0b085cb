/*
 * Shows a screen where the user links the columns of an imported text file to the fields of two
 * language slots, and picks a language for each slot. The presenter arrives through onValue and
 * loads the file in onStart, then calls showLanguages. showLanguages builds one popup adapter and
 * one spinner group per slot, preselects the languages and attaches click listeners. onCreateView
 * must run before that, because it sets rootView and fills languageViews. The per-slot maps
 * (languageViews, languageAdapters, selectedIndexes, languagePairs, langSpinners) hold the shared
 * state that getFieldDescriptions and getLanguage later read back.
 */
package com.syladex.fc.importing.listeners

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.filter.Item
import app.filter.LanguageCode
import app.filter.Slot
import app.adapters.ExplanationListAdapter
import app.ui.dialog.DialogBase
import app.ui.dialog.DialogResult2
import app.ui.dialog.MessageDialogBuilder
import app.ui.dialog.PopupListDialog
import app.ui.dialog.PopupSelection
import app.ui.dialog.PurchaseResult2
import app.ui.dialog.ResultCode
import app.dialogs.TextFormatHelper
import app.util.Localizer
import app.util.Logger2
import app.util.CommonUtils
import app.flash.interlan.R
import com.syladex.fc.importing.excel.ExcelImportPresenter
import com.syladex.fc.importing.listener.ImportListener
import com.syladex.fc.importing.types.CardField
import com.syladex.fc.importing.ui.ImportSpinnerGroup
import com.syladex.fc.importing.ui.LanguageDescription
import java.util.Locale

class TextFileImportFragment : Fragment(), TextFileImportView {
	private lateinit var rootView: View
	private var presenter: ExcelImportPresenter? = null
	private val languageViews = HashMap<Slot, TextView>(2)
	private val languageAdapters = HashMap<Slot, ExplanationListAdapter>(2)
	/**
	 * Adapter position of the chosen language per slot. A missing or negative entry means no
	 * choice.
	 */
	private val selectedIndexes = HashMap<Slot, Int>(2)
	/**
	 * Language currently assigned to each slot. getLanguageName reads it, so both slots need an
	 * entry before any label is drawn.
	 */
	private var languagePairs =  HashMap<Slot, Item?>();
	private var ready = false;
	private var langSpinners =  HashMap<Slot, ImportSpinnerGroup>();

	private var localizer = Localizer.getInstance();


	override fun makeDisabledText(str: String): CharSequence {
		val text = SpannableString(str)
		// Without an attached context the text comes back unstyled.
		val context = context ?: return text
		val color = CommonUtils.getThemeAttrData(context, R.attr.colorForDisabledText)
		text.setSpan(RelativeSizeSpan(0.85f), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		text.setSpan(ForegroundColorSpan(color), 0, str.length, 0)
		return text
	}

	override fun onValue(presenter: ExcelImportPresenter) {
		this.presenter = presenter
	}

	/**
	 * Builds each slot's field ids in Slot order, which the LinkedHashMap keeps. If a slot has no
	 * spinner group yet, the !! throws. The error is logged and whatever was filled so far is
	 * returned.
	 */
	override fun getFieldDescriptions(): MutableMap<Slot, LanguageDescription> {
		val map: MutableMap<Slot, LanguageDescription> =  LinkedHashMap();

		try {
			for (slot in Slot.values()) {
				val importGroupe = langSpinners[slot]

				val description = LanguageDescription(
					importGroupe!!.getSelectedId(CardField.WORD),
					importGroupe.getSelectedId(CardField.TRANSC),
					importGroupe.getSelectedId(CardField.GENDER),
					importGroupe.getSelectedId(CardField.SAMPLE)
				)

				map.put(slot, description)
			}
		} catch (e: Exception) {
			Logger2.getInstance().error("TextFileImportFragment::getFieldDescriptions", e);
		}

		return map;
	}

	override fun getWrongFileMessage(): CharSequence {
		return localizer.getString(R.string.dialog_import_file_wrong);
	}

	override fun getLanguage(type: Slot): Item? {
		// A stored index is looked up in the current adapter, so it is only meaningful while that
		// adapter has not been rebuilt.
		val index = selectedIndexes[type]
		if (index == null || index <= -1) {
			return null
		}
		val adapter = languageAdapters[type] ?: return null
		val item = adapter.getItem(index) as ExplanationListAdapter.ListItem?
		return item?.word
	}

	/**
	 * Rebuilds all per-slot state from the presenter's data. Any exception, including a failed !!
	 * on a missing view or language, is handed to presenter.onImportError instead of propagating.
	 */
	override fun showLanguages(
		languages: List<Item>,
		contentColumns: List<CharSequence>,
		languagePair: MutableMap<Slot, Item?>
	) {
		try {
			var list =  ArrayList<CharSequence>();

			languageAdapters.clear()

			languageAdapters.put(Slot.FIRST, ExplanationListAdapter(activity, R.layout.item_language_dropdown, false))
			languageAdapters.put(Slot.SECOND, ExplanationListAdapter(activity, R.layout.item_language_dropdown, false))

			// Hidden languages are left out of both slot lists.
			for (i in 0..languages.size - 1) {
				var item = languages[i];
				if (item.isVisible) {
					languageAdapters[Slot.FIRST]!!.addWord(languages[i])
					languageAdapters[Slot.SECOND]!!.addWord(languages[i])
				}
			}

			languagePairs.clear();
			languagePairs.put(Slot.FIRST, languagePair[Slot.FIRST])
			languagePairs.put(Slot.SECOND, languagePair[Slot.SECOND])

			languageAdapters[Slot.FIRST]?.sort();
			languageAdapters[Slot.SECOND]?.sort();

			// Explanations are set after sorting, so they apply to the final item order.
			updateAdapters(languagePair);

			// Create Non select item
			val noButtonText = localizer.getString(R.string.dialog_no_button)
			// Entry 0 is a "<...>" choice built from the localized no-button text. Column i of
			// contentColumns therefore sits at spinner index i+1.
			val noButtonLowerCaseText = noButtonText.lowercase(Locale.getDefault())
			list.add("<$noButtonLowerCaseText>")
			list.addAll(contentColumns);

			activity?.let { activity ->
				langSpinners.put(
                        Slot.FIRST,
                        ImportSpinnerGroup(
                                activity, rootView,
                                R.id.textview_first_lang_name,
                                R.id.spFirstLangWord,
                                R.id.spFirstLangTransc,
                                R.id.spinner_first_language_gender,
                                R.id.spinner_first_language_sample,
                                list, 1
                        )
				);

				// With list ["<no>", "A", "B"], the first group starts on index 1 ("A") and the
				// second on index 2 ("B"). With only the placeholder, both use 1.
				var id = if (list.size > 1) { 2 } else { 1 };
				langSpinners.put(
                        Slot.SECOND,
                        ImportSpinnerGroup(
                                activity, rootView,
                                R.id.textview_second_lang_name,
                                R.id.spSecondLangWord,
                                R.id.spSecondLangTransc,
                                R.id.spinner_second_language_gender,
                                R.id.spinner_second_language_sample,
                                list, id
                        )
				);
			}

			// selectCurrentItems must fill selectedIndexes first, because updateLanguages reads
			// them through getLanguage and uses !! on the result.
			selectCurrentItems()
			updateLanguages()
			for (slot in Slot.values()) {
				var button = languageViews[slot];
				// languageViews was filled by bindViews in onCreateView.
				button!!.setOnClickListener(ImportButtonListener(slot))
			}
		} catch (e: Exception) {
			presenter?.onImportError(e.message, e);
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The layout is inflated without a parent. rootView must be set before showLanguages
		// builds the spinner groups on it.
		rootView = inflater.inflate(R.layout.textfile_import_fragment, null)
		activity?.window?.apply {
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
		}
		bindViews()
		return rootView
	}

	override fun onStart() {
		super.onStart()
		// Loading is triggered on every start, and only once a presenter has been supplied.
		presenter?.loadFile();
	}

	override fun showSecondDescriptionDialog() {
		val activity = requireActivity()
		val messageDialog = MessageDialogBuilder(activity)
		val text = localizer.getStringFromHtml<Any>(R.string.dialog_import_second_description)
						messageDialog.setMessage(text)
			.setLightFont(true)
			.setSmallText(true)
			.setCancelable(true)
			.setPositiveListener(object : DialogBase.ResultListener<DialogResult2> {
				override fun onResult(dialog: Dialog, resultObject: DialogResult2) {
					// Only the ResultCode.باشه result reaches the presenter, carrying the dialog's
					// checkbox state.
					if (resultObject.result == ResultCode.باشه) {
						presenter?.let {
							it.onCsvDialogClosed(resultObject.isChecked)
						}
					}
				}
			})
			.show()
	}

	override fun showEmptyFirstRowDialog() {
		val activity = requireActivity()
		val messageDialog = MessageDialogBuilder(activity)
		val text = Localizer.getInstance().getStringFromHtml<Any>(R.string.dialog_export_xls_first_row_is_empty)
		messageDialog.setMessage(text)
			.enableNegativeButton()
			.setNegativeButtonText(Localizer.getInstance().getString(R.string.dialog_cancel_button))
			.setPositiveButtonText(Localizer.getInstance().getString(R.string.dialog_button_continue))
			.setPositiveListener(object : DialogBase.ResultListener<DialogResult2> {
				override fun onResult(dialog: Dialog, resultObject: DialogResult2) {
					// Cancelling leaves the import untouched. The positive result finishes it with
					// true.
					if (resultObject.result == ResultCode.باشه) {
						presenter?.let {
							it.finishImport(true)
						}
					}
				}
			})
			.show()
	}

	private fun bindViews() {
		languageViews.put(Slot.FIRST, rootView.findViewById(R.id.textview_first_language))
		languageViews.put(Slot.SECOND, rootView.findViewById(R.id.textview_second_language))
	}

	/**
	 * Throws if either this slot, or the paired slot of a flagged language, has no language yet.
	 */
	private fun getLanguageName(index: Slot): String {
		val language = languagePairs[index];
		if (language!!.isFlagged) {
			// an explanatory language is named after its paired language
			val languageFrom = languagePairs[index.flip(true)]!!;
			return TextFormatHelper.getExplanation(languageFrom, false)
		} else {
			return language.label
		}
	}

	/**
	 * The popup shows the slot's own adapter, and the chosen entry is reported back through
	 * ImportActionListener.
	 */
	private fun showLanguageDialog(adapter: ExplanationListAdapter, listener: ImportListener) {
		val activity = requireActivity()
		PopupListDialog(activity, adapter)
			.setWidthRatio(CommonUtils.getTypedValue(activity, R.dimen.roundGameDialogSize).float)
			.setShowCloseButton(false)
			.setDimAmount(0.8f)
			.setShowDividers(false)
			.setListener(ImportActionListener(adapter, listener))
			.show()
	}

	/**
	 * For each slot, scans its adapter for the item equal to languagePairs[slot.flip(ready)], then
	 * marks that position and labels the view. If nothing matches, the old selectedIndexes entry
	 * stays. If several match, the last one wins.
	 */
	private fun selectCurrentItems() {
		for (slot in Slot.values()) {
			languageAdapters[slot]!!.clearSelection()

			var adapter = languageAdapters[slot]!!;
			val adapterLength = adapter.count;
			for (i in 0..adapterLength - 1) {
				if ((languageAdapters[slot]!!.getItem(i) as ExplanationListAdapter.ListItem).word == languagePairs[slot.flip(ready)]) {

					var view = languageViews[slot];
					if (view != null) {
						view!!.text = getLanguageName(slot.flip(ready));
					}

					languageAdapters[slot]!!.setSelectedPosition(i);
					selectedIndexes[slot] = i;
				}
			}
		}
	}


	private fun updateLanguages() {
		for (slot in Slot.values()) {
			// Copies the adapter choice back into languagePairs. A slot with no valid index makes
			// the !! throw.
			languagePairs[slot] = getLanguage(slot)!!;

			// The label is only set once the slot's spinner group exists.
			val spInfo = langSpinners[slot] ?: continue

			spInfo!!.setLanguageName(getLanguageName(slot));
		}
	}

	/**
	 * If either slot is LanguageCode.EXPL, that slot's adapter explains the other slot's language.
	 * For example, FIRST=EXPL with SECOND=x gives the first adapter setExplanation(x). Otherwise
	 * the second adapter always explains the first language.
	 */
	private fun updateAdapters(languagePair: MutableMap<Slot, Item?>) {

		languageAdapters[Slot.FIRST]?.clearExplanation()
		languageAdapters[Slot.SECOND]?.clearExplanation()

		if (languagePair.containsValue(LanguageCode.EXPL)) {

			if (languagePair[Slot.FIRST]!! == LanguageCode.EXPL) {
				// set the explanation language for the first language
				languageAdapters[Slot.FIRST]?.setExplanation(languagePair[Slot.SECOND]!!)
				languageAdapters[Slot.FIRST]?.notifyDataSetChanged()
			}

			if (languagePair[Slot.SECOND]!! == LanguageCode.EXPL) {
				// set the explanation language for the second language
				languageAdapters[Slot.SECOND]?.setExplanation(languagePair[Slot.FIRST]!!)
				languageAdapters[Slot.SECOND]?.notifyDataSetChanged()
			}
		} else {
			languageAdapters[Slot.SECOND]?.setExplanation(languagePair[Slot.FIRST]!!)
			languageAdapters[Slot.SECOND]?.notifyDataSetChanged()
		}

		languageAdapters[Slot.FIRST]?.notifyDataSetChanged()
		languageAdapters[Slot.SECOND]?.notifyDataSetChanged()
	}

	companion object {
		@JvmStatic
		fun invokeItemSelected(adapter: ExplanationListAdapter, listener: ImportListener, r: PopupSelection) {
			// Forwards the position and word only for a PurchaseResult2.باشه code with an existing
			// item at that position.
			if (r.code == PurchaseResult2.باشه) {
				val item = adapter.getItem(r.position) as ExplanationListAdapter.ListItem?
				if (item != null) {
					listener.onPairParsed(r.position, item.word)
				}
			}
		}

		@JvmStatic
		fun invokeLanguageClick(fragment: TextFileImportFragment, slot: Slot, view: View) {
			// Behaves exactly like tapping the slot's language view.
			fragment.ImportButtonListener(slot).onClick(view)
		}
	}

	/**
	 * After a pick, the index is stored first so that updateLanguages can read it back. Changing
	 * FIRST also re-explains the SECOND list with the new item. Both labels are refreshed because
	 * a flagged language is named after its partner.
	 */
	private inner class ImportButtonListener(var slot: Slot) : View.OnClickListener {
		override fun onClick(v: View) {
			showLanguageDialog(languageAdapters[slot]!!, object : ImportListener {
				override fun onPairParsed(i: Int, item: Item?) {
					if (item != null) {
						selectedIndexes.put(slot, i);

						if (slot == Slot.FIRST) {
							val adapter = languageAdapters[slot.flip(true)]
							adapter?.setExplanation(item);
							adapter?.notifyDataSetChanged();
						}

						languageAdapters[slot]!!.setSelectedPosition(i);

						updateLanguages();
						languageViews[slot]!!.text = getLanguageName(slot);
						languageViews[slot.flip(true)]!!.text = getLanguageName(slot.flip(true));
					}
				}

			})
		}
	}
}
