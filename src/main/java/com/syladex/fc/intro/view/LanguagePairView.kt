/*
 * Declares a view that receives an AppSetupPresenter and shows a pair of two Items.
 */
package com.syladex.fc.intro.view

import app.auth.listener.ValueListener
import app.setup.presenter.AppSetupPresenter
import app.filter.Item

interface LanguagePairView : ValueListener<AppSetupPresenter> {
    fun showLanguagePair(first : Item, second: Item)
}
