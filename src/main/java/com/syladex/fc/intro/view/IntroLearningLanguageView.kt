/*
 * Defines what SetupPresenter can do to the learning-language slide. It fills the dropdown items,
 * shows the chosen language and opens the picker dialog. The presenter arrives through
 * ValueListener.
 */
package com.syladex.fc.intro.view

import app.adapters.ExplanationListAdapter
import app.auth.listener.ValueListener
import app.setup.presenter.SetupPresenter
import app.filter.Item

interface IntroLearningLanguageView : ValueListener<SetupPresenter>{
    fun setLanguages(languages: List<ExplanationListAdapter.ListItem>)
    fun setLanguage(learningLanguage: Item)
    fun showLanguageDialog()
}
