/*
 * Coordinates an import: it keeps the file details in an attached ImportModel, picks proto or
 * Excel import from the file type, and gates the final step behind a rewarded ad when ads are
 * allowed. attachView must come before the other calls, since most read the model or view and
 * several dereference them with !!. Model events come back as view calls: a message ends the
 * screen with an error, and a true progress value ends it with the model's categories. Two flags,
 * rewardEarned and adClosed, follow the ad from loading to its reward status.
 */
package com.syladex.fc.importing

import ViewListeners.AdUnitResolver
import app.model.DataStore
import app.backup2.AppSettings
import app.backup2.BackupFiles
import app.backup2.ContentChecker
import app.backup2.FileInfo
import app.util.Logger
import io.reactivex.disposables.Disposable
import com.syladex.fc.importing.model.ImportModel
import com.syladex.fc.importing.types.ImportFormat

class ImportPresenter(
    adsHelper: AdUnitResolver,
    log: Logger,
    preferences: AppSettings
) {
    private val adsHelper: AdUnitResolver
    private val log: Logger
    private val preferences: AppSettings
    /**
     * Set by detectFileType; NONE makes markSelectedType do nothing.
     */
    private var importType: ImportFormat
    /**
     * Filled by attachView, then disposed and cleared by detachView.
     */
    private val subscriptions: MutableList<Disposable?>
    private var view: ImportView? = null
    private var model: ImportModel? = null
    /**
     * Set once an ad has loaded; while true, onImportRequested requests no further ad.
     */
    private var rewardEarned: Boolean
    /**
     * Last reward status passed to setRewardEarnedStatus; when true, menu clicks mark the type
     * instead of showing the ad.
     */
    private var adClosed: Boolean

    init {
        rewardEarned = false
        adClosed = false
        this.adsHelper = adsHelper
        this.log = log
        this.preferences = preferences
        importType = ImportFormat.NONE
        subscriptions = ArrayList()
    }

    /**
     * Resets rewardEarned but keeps adClosed from any earlier attach.
     */
    fun attachView(model: ImportModel, view: ImportView) {
        this.view = view
        this.model = model
        rewardEarned = false
        subscriptions.add(model.messageText.subscribe { charSequence: CharSequence? ->
            showError(
                charSequence.toString()
            )
        })
        subscriptions.add(model.showProgress.subscribe { loaded: Boolean ->
            onLoaded(
                loaded
            )
        })
    }

    private fun showError(sequence: CharSequence) {
        view?.finishWithError(sequence.toString())
    }

    /**
     * Only a true value ends the import, returning the model's categories.
     */
    private fun onLoaded(loaded: Boolean) {
        if (loaded) {
            view?.finishWithCategories(model!!.categories)
        }
    }

    /**
     * Signals the chosen sub-import through the model: closeDialog for Excel, importDone for
     * proto.
     */
    private fun markSelectedType() {
        when (importType) {
            ImportFormat.EXCEL -> model!!.closeDialog.setValue(true)
            ImportFormat.PROTO -> model!!.importDone.setValue(true)
            else -> {}
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            view?.showProgress()
        } else {
            view?.hideProgress()
        }
    }

    fun applyImportFileInfo(
        entireDataBase: DataStore,
        wholeDbImport: Boolean,
        fileInformation: FileInfo
    ) {
        model?.mFileInformation = fileInformation
        model?.importDb = wholeDbImport
        model?.entireDataBase = entireDataBase
    }

    fun onErrorReceived(errorText: String) {
        log.errorWithThrowable(errorText, Exception())
        rewardEarned = false
        adClosed = false
        setProgressVisible(false)
    }

    fun onRewardEarned() {
        rewardEarned = true
        setProgressVisible(false)
    }

    /**
     * When neither BackupFiles nor ContentChecker finds the file, or the ordinal falls outside 1
     * to 6, importType stays NONE and no fragment is shown.
     */
    fun detectFileType() {
        importType = ImportFormat.NONE
        val uri = model!!.mFileInformation.uri
        if (BackupFiles.fileExists(uri) || ContentChecker.isFileExist(uri)) {
            // by file type ordinal: 5 and 6 use the proto import, 1 (CSV) to 4 the Excel import
            when (model!!.mFileInformation.fileType.ordinal) {
                5, 6 -> {
                    importType = ImportFormat.PROTO
                    view?.showProtoImport()
                }
                1, 2, 3, 4 -> {
                    importType = ImportFormat.EXCEL
                    view?.showExcelImport()
                }
                else -> {}
            }
        }
    }

    /**
     * With ads off this does nothing; otherwise it stops while progress is showing or once an ad
     * has loaded, else shows progress and asks the view to load an ad.
     */
    fun onImportRequested() {
        if (adsHelper.canShowAds()) {
            if (view!!.isCancelled) {
                return
            }
            if (rewardEarned) {
                return
            }
            rewardEarned = false
            setProgressVisible(true)
            view?.showRewardedAd()
        }
    }

    fun setRewardEarnedStatus(adClosed: Boolean) {
        this.adClosed = adClosed
        markSelectedType()
    }

    /**
     * Example: ads allowed, ad loaded and adClosed false shows the ad; after a true reward status
     * the same click marks the type directly.
     */
    fun onImportMenuClicked() {
        if (adsHelper.canShowAds()) {
            if (rewardEarned && !adClosed) {
                view?.showRewardedAdForFile()
            } else {
                markSelectedType()
            }
        } else {
            markSelectedType()
        }
    }

    /**
     * attachView sets model together with view and detachView clears both, so model is non-null
     * here.
     */
    fun onResumeView() {
        if (view != null) {
            view!!.updateTitle(model!!.importDb)
        }
    }

    fun releaseView() {
        detachView()
    }

    fun detachView() {
        view = null
        model = null
        for (subscription in subscriptions) {
            subscription?.dispose()
        }
        subscriptions.clear()
    }

    /**
     * Setting messageText makes the attached subscription finish the view with this text; once
     * detached, only the log entry is written.
     */
    fun showImportError(text: CharSequence?, ex: Exception) {
        setProgressVisible(false)
        log.errorWithThrowable("Exception", ex)
        model?.messageText?.setValue(text)
    }
}
