/*
 * Contract between ExcelImportPresenter and the import screen: the presenter is handed in through
 * ValueListener, pushes languages and dialogs to the view, and reads back the chosen languages and
 * column fields.
 */
package com.syladex.fc.importing.listeners

import app.filter.Item
import app.filter.Slot
import app.auth.listener.ValueListener
import com.syladex.fc.importing.excel.ExcelImportPresenter
import com.syladex.fc.importing.ui.LanguageDescription

interface TextFileImportView : ValueListener<ExcelImportPresenter> {

	fun makeDisabledText(str: String): CharSequence

	fun getFieldDescriptions(): Map<Slot, LanguageDescription>
	fun getLanguage(type: Slot): Item?;

	fun getWrongFileMessage(): CharSequence

	fun showLanguages(
		languages: List<Item>,
		contentColumns: List<CharSequence>,
		languagePair: MutableMap<Slot, Item?>
	)

	fun showSecondDescriptionDialog()
	fun showEmptyFirstRowDialog()
}
