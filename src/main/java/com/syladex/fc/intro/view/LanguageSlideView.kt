/*
 * Declares a view that gets a NativeLanguagePresenter, then shows a language list, the chosen
 * mother language, or a selection dialog.
 */
package com.syladex.fc.intro.view

import app.adapters.ExplanationListAdapter
import app.auth.listener.ValueListener
import app.setup.presenter.NativeLanguagePresenter
import app.filter.Item

interface LanguageSlideView : ValueListener<NativeLanguagePresenter> {
    fun showLanguages(list : List<ExplanationListAdapter.ListItem>)
    fun showMotherLanguage(language : Item)
    fun showLanguageDialog()
}
