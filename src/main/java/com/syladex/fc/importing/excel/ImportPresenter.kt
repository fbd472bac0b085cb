/*
 * Runs a two-stage import. onImportClicked parses the file named in the model with an LxfImporter.
 * On DONE it rebuilds the distinct language pairs and sends the view the categories and a
 * ControlsInformation summary; any other result sets the model's cannot-import message. Each later
 * emission of importDone calls runImportInBackground, which writes the parsed data into the data
 * store through a LongTaskRunner and saves the first pair as the preferred languages. attach must
 * come first, because the model is dereferenced with !!, and the field state carries the parse
 * result from the first stage to the second.
 */
package com.syladex.fc.importing.excel

import app.dialogs.ImporterHelper
import app.model.Description
import app.backup2.AppSettings
import app.importer.api.Importer
import app.importer.xls.LxfImporter
import app.filter.Slot
import app.filter.Item
import app.filter.Selection2
import app.filter.SelectionFactory
import app.util.Logger
import com.syladex.fc.importing.listeners.ImportView
import com.syladex.fc.importing.model.ImportModel
import com.syladex.fc.importing.ui.ControlsInformation
import com.syladex.fc.importing.ui.LongTaskRunner
import io.reactivex.disposables.Disposable

class ImportPresenter(private val _log: Logger, private val _preferences: AppSettings) {
    private var view: ImportView? = null
    private var model: ImportModel? = null
    private val importer = LxfImporter()
    /**
     * Only DONE lets runImportInBackground proceed, so a failed parse or no parse at all blocks
     * the write stage.
     */
    private var state = Importer.ImportResult.NONE
    private var progressDialog: LongTaskRunner? = null
    /**
     * A pair is added only if no stored pair already contains both items, so duplicates collapse:
     * three descriptions with the same two languages yield one pair.
     */
    private fun addLanguagePair(left: Item, right: Item) {
        val lp: Selection2? = model!!.languagePairs.firstOrNull { it.containsBoth(left, right) }
        if (lp == null) {
            val p = SelectionFactory.getInstance().createEmptySelection()
            p.setItemAt(Slot.FIRST, left)
            p.setItemAt(Slot.SECOND, right)
            model!!.languagePairs.add(p)
        }
    }

    private fun loadCategories(catList: MutableList<Description?>) {
        // Cleared first so pairs from an earlier parse do not survive a re-import.
        model!!.languagePairs.clear()
        // Get all unique language pairs that are supposed to be selected
        var j = 0
        while (j < catList.size) {
            val lr = catList.get(j)
            // A null description throws here because of the !!.
            val left: Item = lr!!.getLanguage(Slot.FIRST)
            val right: Item = lr!!.getLanguage(Slot.SECOND)
            addLanguagePair(left, right)
            j++
        }
    }

    private fun publishResult() {
        state = importFile()
        if (state == Importer.ImportResult.DONE) {
            loadCategories(importer.documents)
            view!!.showCategories(importer.documents)
            view!!.showControlsInformation(
                ControlsInformation(
                    model!!.importDb,
                    importer.documents.size,
                    countCards(),
                    model!!.languagePairs.size,
                    importer.learnedWords.size
                )
            )
        } else {
            publishMessage()
        }
    }

    private fun publishMessage() {
        val v = view ?: return
        model?.messageText?.setValue(
            v.getCannotImportMessage()
        )
    }

    private fun showProgress() {
        model?.showProgress?.setValue(true)
    }

    private fun countCards(): Int {
        var cards = 0
        for (lp in importer.documents) {
            // The card total is the sum of each document's getExtraStatus value; for example, 10
            // and 5 give 15.
            cards += lp.getExtraStatus()
        }
        return cards
    }

    private fun importFile(): Importer.ImportResult {
        try {
            // The target store is set before the call in both the backup and the content mode.
            importer.setDocument(model!!.entireDataBase)
            return if (model!!.importDb) {
                importer.importBackup(model!!.mFileInformation)
            } else {
                importer.importContent(model!!.mFileInformation)
            }
        } catch (e: Exception) {
            _log.error("readFile", e)
            return Importer.ImportResult.FILE_WRONG_OR_CORRUPTED;
        }
    }

    private fun saveFirstPair() {
        // Only the first pair is saved, with its selected item as the first language and its
        // unselected item as the second; with no pairs the preferences stay unchanged.
        model!!.languagePairs.firstOrNull()?.let { selection ->
            this._preferences.setLanguage(Slot.FIRST, selection.getSelectedItem())
            this._preferences.setLanguage(Slot.SECOND, selection.getUnselectedItem())
            _preferences.setDefaultLanguagesFlag(false)
        }
    }

    fun attach(model: ImportModel, view: ImportView) {
        this.view = view
        this.model = model
        subscriptions.clear()
        // The emitted value is ignored, so every emission, true or false, starts the write stage.
        val sub: Disposable = model.importDone.subscribe { value: Boolean ->
            this.runImportInBackground()
        }
        this.subscriptions.add(sub)
        view.onValue(this)
    }

    fun detach() {
        for (s in subscriptions) {
            if (s != null) s.dispose()
        }
        // The model reference is kept, so showError can still set the message text after detach.
        this.view = null
    }

    fun setProgressDialogView(progressDialogView: LongTaskRunner.ProgressView) {
        progressDialog = LongTaskRunner(progressDialogView)
    }

    /**
     * Holds the subscriptions made in attach so that detach can dispose them.
     */
    private val subscriptions: MutableList<Disposable?> = ArrayList()

    fun runImportInBackground() {
        // The call does nothing without a successful parse, and it also does nothing while no
        // progress dialog has been set.
        if (state == Importer.ImportResult.DONE) {
            progressDialog?.execute(
                object : LongTaskRunner.Task2<Boolean> {
                    override fun compute(): Boolean {
                        // The returned Boolean tells whether ImporterHelper wrote the parsed data
                        // into the store, and handleResult branches on it.
                        return ImporterHelper.importFile(importer, model!!.entireDataBase, model!!.importDb)
                    }
                }, object : LongTaskRunner.TaskListener<Boolean> {
                    override fun onSuccess(value: Boolean) {
                        this.handleResult(value)
                    }

                    override fun onError(message: CharSequence?, ex: Exception) {
                        this@ImportPresenter.showError(message, ex)
                    }

                    private fun handleResult(status: Boolean) {
                        if (status) {
                            saveFirstPair()
                            // Refilled from every description now in the data store, not only from
                            // the imported ones.
                            model!!.categories.let {
                                it.clear()
                                it.addAll(model!!.entireDataBase.descriptions)
                            }
                            this@ImportPresenter.showProgress()
                        } else {
                            this@ImportPresenter.publishMessage()
                        }
                    }
                })
        }
    }

    fun onImportClicked() {
        this.publishResult()
    }

    fun showError(message: CharSequence?, ex: Exception) {
        _log.error("Exception", ex)
        // A null message is passed on unchanged.
        model?.messageText?.setValue(message)
    }
}
