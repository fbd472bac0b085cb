/*
 * Operations the import presenter calls on its screen: choosing an import fragment, loading or
 * showing the rewarded ad, setting the title, and finishing with categories or an error.
 */
package com.syladex.fc.importing

import app.auth.listener.ValueListener
import app.model.Description
import com.syladex.fc.importing.ui.LongTaskRunner

interface ImportView : ValueListener<ImportPresenter?>, LongTaskRunner.ProgressView {
    fun showExcelImport()
    fun showRewardedAd()
    fun showRewardedAdForFile()
    fun showProtoImport()
    fun updateTitle(importDb: Boolean)
    fun finishWithCategories(categories: List<Description>)
    fun finishWithError(errorText: String?)
}
