/*
 * Reads a CSV or spreadsheet file through an Importer, offers its column titles and the known
 * languages to a view, and on the model's closeDialog event turns the rows into a tree of
 * Description categories holding Lesson pairs. The rows are copied onto a stack and consumed by
 * the recursive buildResult, where star-prefixed word cells open nested categories and the other
 * rows become lessons. The view supplies the chosen languages and the column mapping, while
 * results, errors and the completion signal go back through ImportModel fields. Language choices
 * are compared against a PairSelection snapshot, so preferences are written only when they change.
 */
package com.syladex.fc.importing.excel

import app.auth.listener.ObservableValue
import app.backup2.AppSettings
import app.backup2.BackupFiles
import app.backup2.ContentChecker
import app.backup2.FileType
import app.filter.Gender
import app.filter.Item
import app.filter.LanguageCode
import app.filter.PairSelection
import app.filter.Slot
import app.importer.api.Importer
import app.importer.xls.FileImport
import app.importer.xls.XlsImporter
import app.model.Description
import app.model.Lesson
import app.model.StorageFactory
import app.util.CommonUtils
import app.util.Logger
import app.util.Logger2
import com.syladex.fc.importing.ImportPresenter
import com.syladex.fc.importing.listeners.TextFileImportView
import com.syladex.fc.importing.model.ImportModel
import com.syladex.fc.importing.ui.LanguageDescription
import com.syladex.fc.importing.ui.LongTaskRunner
import com.syladex.flashcards.main.AppContextHolder
import io.reactivex.disposables.Disposable
import java.util.LinkedList
import java.util.regex.Pattern

/**
 * attach must run before loadFile or startImport, since both dereference model with !!, and
 * setImportPresenter must run before onCsvDialogClosed because importPresenter is lateinit;
 * without setProgressDialogView, startImport prepares the rows but never builds anything.
 */
class ExcelImportPresenter(private val log: Logger, private val preferences: AppSettings) {

    private var view: TextFileImportView? = null

    private var model: ImportModel? = null

    /**
     * Base name of the imported file, used as both language names of the root category; reset to
     * null at the start of each read.
     */
    private var filePath: String? = null

    /**
     * Chosen per file type in readFileContent; it stays null for other types, which makes getRows,
     * columnCount and getColumnTitle yield empty results.
     */
    private var fileReader: Importer? = null

    private var progressDialog: LongTaskRunner? = null

    private lateinit var importPresenter: ImportPresenter

    /**
     * This slot pair is fixed once at the root of buildResult and reused by every nested level and
     * by getIndentLevel, so it must be set before any row is inspected.
     */
    private var firstIndexType: Slot? = null

    private var secondIndexType: Slot? = null

    /**
     * Loaded from preferences, then recomputed from the language ids at the start of each import
     * and saved by finishImport.
     */
    private var languagesSwapped = false

    /**
     * Counts rows missing a word in either language during the current import; it is reset only at
     * the root level, so nested categories add to the same total.
     */
    private var skippedRows = 0

    private val languages = mutableMapOf<Slot, Item?>()

    /**
     * Column mapping from the view, keyed by slot; each LanguageDescription carries 1-based column
     * ids for the word, transcription, gender and sample.
     */
    private val columns = mutableMapOf<Slot, LanguageDescription>()

    /**
     * Holds the closeDialog subscription so that detach can dispose it.
     */
    private val subscriptions: MutableList<Disposable?> = ArrayList()

    // Rows are pushed in reverse, so pollLast()/peekLast() yield them in file order
    private val pendingRows = LinkedList<List<String>>()

    /**
     * Snapshot of the languages last loaded from preferences, compared by saveLanguagesIfChanged
     * to avoid redundant writes.
     */
    private val languageSettings = PairSelection()

    /**
     * Matches runs of one or more brackets, so both patterns together strip all four brackets from
     * "[[abc]]".
     */
    private val leftBracketPattern = Pattern.compile("\\[+")

    private val rightBracketPattern = Pattern.compile("\\]+")

    /**
     * Returns true only when the importer reported DONE; on failure the error is logged or pushed
     * to the model, and fileReader may be left null.
     */
    fun readFileContent(): Boolean {
        filePath = null
        val descriptionFile = model!!.mFileInformation

        val uri = descriptionFile.uri
        val context = AppContextHolder.getInstance().context
        val isBackup = BackupFiles.fileExists(uri, context)
        val isValidContent = ContentChecker.isFileExist(descriptionFile.uri, AppContextHolder.getInstance().context)
        
        // Proceeds when the uri is found either as a backup file or as readable content; the read
        // is abandoned only when both checks fail.
        if (!isBackup && !isValidContent) {
            val msg = "---> ExcelImportPresenter::readFileContent, uri = ${descriptionFile.uri}, obj=$descriptionFile"
            Logger2.error(msg, Exception(msg))
            return false
        }
        val type = descriptionFile.fileType
        filePath = descriptionFile.getBaseName()
        fileReader = null

        when (type) {
            FileType.CSV -> fileReader = FileImport()
            FileType.XLS, FileType.XLSX, FileType.GOOGLE_SPREAD_SHEET -> fileReader = XlsImporter()
            else -> {
            }
        }

        // A null reader, from an unsupported file type, is treated the same as a corrupted file,
        // so the user still sees the wrong-file message.
        val result = fileReader?.importContent(descriptionFile) ?: Importer.ImportResult.FILE_WRONG_OR_CORRUPTED
        return handleReadResult(result)
    }

    /**
     * Maps the importer status to success; statuses other than the three listed return false
     * without showing anything.
     */
    private fun handleReadResult(result: Importer.ImportResult): Boolean {
        return when (result) {
            Importer.ImportResult.DONE -> true
            Importer.ImportResult.FILE_WRONG_OR_CORRUPTED -> {
                showError(view!!.getWrongFileMessage())
                false
            }
            Importer.ImportResult.NOT_ALL_PARAMETERS_SETTED -> {
                showError("Please ask developers to fix that error. Thank you!")
                false
            }
            else -> false
        }
    }

    /**
     * Returns the importer's rows with trailing blank rows removed, or an empty list when nothing
     * was read.
     */
    private fun getRows(): List<List<String>> {
        val rows = fileReader?.content ?: return emptyList()
        return trimEmptyRows(rows)
    }

    /**
     * Removes only trailing rows whose cells are all empty, changing and returning the given list;
     * blank rows in the middle stay, so [a],[],[b],[],[] ends as [a],[],[b].
     */
    private fun trimEmptyRows(list: ArrayList<ArrayList<String>>): ArrayList<ArrayList<String>> {
        while (list.isNotEmpty() && isRowEmpty(list.last())) {
            list.removeAt(list.lastIndex)
        }
        return list
    }

    private fun isRowEmpty(list: ArrayList<String>): Boolean {
        for (cell in list) {
            if (CommonUtils.isNotEmpty(cell)) {
                return false
            }
        }
        return true
    }

    /**
     * Drops trailing empty titles so that unused columns at the right edge are not offered;
     * ["Word","","Note","",""] becomes ["Word","","Note"].
     */
    private fun trimEmptyStrings(list: MutableList<CharSequence>) {
        while (list.isNotEmpty()) {
            if (list.last().isNotEmpty()) {
                break
            }
            list.removeAt(list.lastIndex)
        }
    }

    /**
     * Loads the saved language pair, or the English and Russian types from the database when none
     * is saved, and records the pair and the swap flag in languageSettings for later comparison.
     */
    private fun initLanguages() {
        val mgr = preferences
        if (AppSettings.getInstance().isLanguagesSaved) {
            languages[Slot.FIRST] = mgr.getLanguage(Slot.FIRST)
            languages[Slot.SECOND] = mgr.getLanguage(Slot.SECOND)
        } else {
            languages[Slot.FIRST] = model!!.entireDataBase.getTypeById(LanguageCode.ENG.id)
            languages[Slot.SECOND] = model!!.entireDataBase.getTypeById(LanguageCode.RUS.id)
        }
        languagesSwapped = mgr.languagesAreSwapped

        languageSettings.setItemAt(Slot.FIRST, languages[Slot.FIRST])
        languageSettings.setItemAt(Slot.SECOND, languages[Slot.SECOND])
        languageSettings.setSwapped(languagesSwapped)
    }

    /**
     * Persists the pair only when it differs from the snapshot taken by initLanguages; the swapped
     * flag decides which slot's language is stored as first.
     */
    private fun saveLanguagesIfChanged(swapped: Boolean) {
        val lang1 = languages[Slot.FIRST.flip(swapped)]
        val lang2 = languages[Slot.SECOND.flip(swapped)]

        if (languageSettings.containsBoth(lang1, lang2)) {
            return
        }

        val mgr = preferences

        mgr.setLanguage(Slot.FIRST, lang1)
        mgr.setLanguage(Slot.SECOND, lang2)
        mgr.setLanguagesSwapped(swapped)
    }

    /**
     * Sends every known language type and one title per header column to the view, together with
     * the current language selection.
     */
    private fun sendDataToView() {
        val keys = ArrayList<Item>()

        val size = model!!.entireDataBase.types.size()
        if (size > 0) {
            for (i in 0 until size) {
                keys.add(model!!.entireDataBase.types.valueAt(i))
            }
        }

        val colTitles = ArrayList<CharSequence>()
        val count = columnCount
        if (count > 0) {
            for (i in 0 until count) {
                colTitles.add(getColumnTitle(i))
            }
        }

        trimEmptyStrings(colTitles)

        view?.showLanguages(keys, colTitles, languages)
    }

    /**
     * An empty cell gives an empty set; otherwise Gender.parse fills an insertion-ordered set, so
     * the tags keep the order of the cell.
     */
    private fun parseTranslations(translations: String): Set<Gender> {
        val result = LinkedHashSet<Gender>()

        if(CommonUtils.isEmpty(translations)) {
            return result
        }

        Gender.parse(result, translations, true)
        return result
    }

    // Rows whose word starts with stars open a nested category one level deeper
    private fun buildResult(lessonId: Int, levelOfStars: Int): Description {
        // Builds one category level: the root at level 0 is named after the file, and deeper
        // levels take their name from the star row they consume first. The languages are re-read
        // from the view on each call.
        val result = StorageFactory.getInstance().createDescription()
        languages[Slot.FIRST] = view!!.getLanguage(Slot.FIRST)!!
        languages[Slot.SECOND] = view!!.getLanguage(Slot.SECOND)!!

        if (levelOfStars == 0) languagesSwapped = false
        // At the root, the language with the larger id decides the swap, and the slot pair chosen
        // here is shared by all nested calls; for example, ids 5 and 2 make languagesSwapped true.
        if(levelOfStars == 0) {
            languagesSwapped = languages[Slot.FIRST]!!.id > languages[Slot.SECOND]!!.id

            firstIndexType = Slot.FIRST.flip(languagesSwapped)
            secondIndexType = Slot.SECOND.flip(languagesSwapped)

            result.setLangName(Slot.FIRST, filePath)
            result.setLangName(Slot.SECOND, filePath)

        } else {
            // The star row that triggered this call becomes the category name after getCleanCell
            // strips its stars.
            var data = pendingRows.pollLast()
            if (data != null) {
                result.setLangName(Slot.FIRST, getCleanCell(data, firstIndexType!!))
                result.setLangName(Slot.SECOND, getCleanCell(data, secondIndexType!!))
            }
        }

        val store = model!!.entireDataBase
        result.fillLessons(Slot.FIRST, store.getTypeById(languages[firstIndexType]!!.id))
        result.fillLessons(Slot.SECOND, store.getTypeById(languages[secondIndexType]!!.id))

        var counter = 0
        if (levelOfStars == 0) skippedRows = 0
        // Consumes rows in file order: plain rows become lessons, a deeper star row opens a child
        // category, and a star row at this level or shallower ends this category so that the
        // caller handles it. Under the root, "*A", x, "**B", y, "*C" gives child A (holding x and
        // child B with y) and child C.
        while(true) {
            if(pendingRows.isEmpty()) {
                break
            }
            val data = pendingRows.peekLast()!!
            val level = getIndentLevel(data)
            if(level == null) {
                val dataObj = pendingRows.pollLast()!!
                val record = createRecord(dataObj, firstIndexType!!, secondIndexType!!, counter)
                if (record != null ) {
                    result.addLesson(record)
                }
                counter++
            } else {
                if (level > levelOfStars) {
                    // The child is always built exactly one level deeper than this one, whatever
                    // its star count, so "***X" directly under the root becomes a level-1
                    // category.
                    result.addChild(buildResult(lessonId, levelOfStars+1))
                } else {
                    break
                }
            }
        }

        return result
    }

    /**
     * Returns null and counts a skipped row when either word cell is empty; the transcription,
     * gender and sample cells may be empty.
     */
    private fun createRecord(data: List<String>, firstSlot: Slot, secondSlot: Slot, lessonId: Int): Lesson? {
        val storage = StorageFactory.getInstance()
        val result = storage.createLesson()

        val word1 = getCell(data, columns[firstSlot]!!.wordId)
        val transc1 = removeBrackets(getCell(data, columns[firstSlot]!!.transcId))
        val translations1 = parseTranslations(getCell(data, columns[firstSlot]!!.genderId))
        val sample1 = getCell(data, columns[firstSlot]!!.sampleId)

        val word2 = getCell(data, columns[secondSlot]!!.wordId)
        val transc2 = removeBrackets(getCell(data, columns[secondSlot]!!.transcId))
        val translations2 = parseTranslations(getCell(data, columns[secondSlot]!!.genderId))
        val sample2 = getCell(data, columns[secondSlot]!!.sampleId)
        
        var skippSign = false
        if(CommonUtils.isEmpty(word1) || CommonUtils.isEmpty(word2)){
            skippSign = true
            skippedRows++
        }

        if(skippSign) {
            return null
        }

        val word = storage.createCardFrom(word1, transc1, "", sample1)
        val word3 = storage.createCardFrom(word2, transc2, "", sample2)

        // Tags are assigned only when parsing found something; otherwise the card keeps whatever
        // tags createCardFrom gave it.
        if(!CommonUtils.isCollectionEmpty(translations1)){
            word.tags = translations1
        }
        if(!CommonUtils.isCollectionEmpty(translations2)){
            word3.tags = translations2
        }

        result.setCardFor(Slot.FIRST, word)
        result.setCardFor(Slot.SECOND, word3)

        return result
    }

    /**
     * Returns the star depth of a row whose first-slot word, or failing that its second-slot word,
     * starts with '*'. A star elsewhere in the text, as in "a*b", counts as zero, so null is
     * returned and the row is treated as a plain lesson.
     */
    private fun getIndentLevel(data: List<String>): Int? {
        var word1 = getCell(data, columns[firstIndexType]!!.wordId)
        var word2 = getCell(data, columns[secondIndexType]!!.wordId)
        var level: Int? = null

        if(!CommonUtils.isEmpty(word1)) {
            if(word1.trim { it <= ' ' }.contains("*")) {
                level = countStars(word1.trim { it <= ' ' })
                if(level == 0) {
                    level = null
                }
            }
        }
        if (level == null && !CommonUtils.isEmpty(word2)) {
            if (word2.trim { it <= ' ' }.contains("*")) {
                level = countStars(word2.trim { it <= ' ' })
                if (level == 0) {
                    level = null
                }
            }
        }
        
        return level
    }

    // Number of leading '*' characters
    private fun countStars(value: String): Int {
        // The leading spaces are trimmed first and counting stops at the first other character, so
        // "  ** *A" gives 2.
        val simpleText = value.trim { it <= ' ' }
        var index = 0
        while (index < simpleText.length && simpleText[index] == '*') {
            index++
        }
        return index
    }

    /**
     * Writes to the model's message only when both the model and its messageText exist; a null
     * message is replaced by the view's wrong-file text.
     */
    private fun showError(message: CharSequence?) {
        if (model != null && model!!.messageText != null) {
            var messgToView = message
            if (message == null) {
                messgToView = view!!.getWrongFileMessage()
            }
            model!!.messageText.setValue(messgToView)
        }
    }

    /**
     * Sets showProgress to true once the category has been stored; this is the only completion
     * signal this class emits.
     */
    private fun notifyFinished() {
        if (model != null && model!!.showProgress != null) {
            model!!.showProgress.setValue(true)
        }
    }

    // Column ids are 1-based; 0 means the column is not assigned
    private fun getCell(data: List<String>, id: Int): String {
        // For example, id 3 reads data[2], while id 0 or an id past the end of a short row gives
        // "".
        if (id == 0) {
            return ""
        }
        val index = id - 1
        if (index >= data.size) {
            return ""
        }

        val cellValue = data[index]

        return cellValue
    }

    /**
     * The title of column i is its first non-blank cell found by scanning down all rows. If that
     * cell is in the first row it is shown plainly, and if it is in a later row the view wraps it
     * as disabled text. A column with no content falls back to its header name.
     */
    private fun getColumnTitle(i: Int): CharSequence {
        var result: CharSequence? = CommonUtils.getEmptyString()
        if (fileReader != null) {
            val columnsNames = fileReader!!.headers
            val rows = fileReader!!.content
            var j = 0
            val indexMax = rows.size - 1
            while (j <= indexMax) {
                val row = rows[j]
                if (row!!.size > i) {
                    val value = row[i]
                    if (value != null) {
                        val name = value.trim { it <= ' ' }
                        if (name.isNotEmpty()) {
                            result = name
                            if (j > 0) {
                                result = view!!.makeDisabledText(name)
                            }
                            break
                        }
                    }
                }
                j++
            }

            if (CommonUtils.isNullOrEmpty(result) && columnsNames != null) {
                result = columnsNames[i]
            }
        }

        return result!!
    }
    
    /**
     * Returns the slot's word cell with every '*' removed and the outer spaces trimmed; "**
     * Animals " becomes "Animals".
     */
    private fun getCleanCell(data: List<String>, i: Slot): String {
        val str = getCell(data, columns[i]!!.wordId)
        if(CommonUtils.isEmpty(str)){
            return CommonUtils.getEmptyString()
        }
        return str.trim { it <= ' ' }.replace("*","").trim { it <= ' ' }
    }

    /**
     * The count comes from the header list only, so sendDataToView ignores the extra cells of rows
     * that are longer than the headers.
     */
    private val columnCount: Int
        get() {
            if (fileReader == null) {
                return 0
            }
            val columnsName = fileReader!!.headers
            return if (columnsName != null) columnsName.size else 0
        }

    private fun removeBrackets(value: String): String{
        if(CommonUtils.isEmpty(value)) {
            return CommonUtils.getEmptyString()
        }
        var result = value
        result = leftBracketPattern.matcher(result).replaceAll("")
        result = rightBracketPattern.matcher(result).replaceAll("")
        return result
    }

    /**
     * Logs the failure and forwards the message to the model, if one is attached; unlike
     * showError, a null message is passed through unchanged.
     */
    fun onImportError(message: CharSequence?, throwable: Exception) {
        log.error("Exception", throwable)
        model?.messageText?.setValue(message)
    }

    fun setImportPresenter(importPresenter: ImportPresenter) {
        this.importPresenter = importPresenter
    }

    fun setProgressDialogView(progressDialogView: LongTaskRunner.ProgressView) {
        progressDialog = LongTaskRunner(progressDialogView)
    }

    /**
     * Replaces the view and model, subscribes startImport to the model's closeDialog stream, then
     * hands this presenter to the view.
     */
    fun attach(model: ImportModel, view: TextFileImportView) {
        this.view = view
        this.model = model

        subscriptions.clear()
        subscriptions.add(this.model!!.closeDialog.subscribe {
            this.startImport()
        })

        view.onValue(this)
    }

    /**
     * Disposes the subscriptions and drops the view but keeps the model, so later calls that reach
     * view!! throw.
     */
    fun detach() {
        subscriptions.forEach { it?.dispose() }
        view = null
    }

    /**
     * With importDb true, stores the first built category, closes it, saves the language choice
     * and reloads the snapshot; with false nothing happens.
     */
    fun finishImport(importDb: Boolean) {
        if(importDb) {
            val store = model!!.entireDataBase

            val category: Description = model!!.categories.first()
            store.addDescription(category)
            category.close()

            saveLanguagesIfChanged(languagesSwapped)
            initLanguages()

            notifyFinished()
        }
    }

    /**
     * Rebuilds the column mapping and the row stack, then runs buildResult(0, 0) through the
     * progress runner; exceptions thrown while preparing, including a null view or field map, are
     * shown through showError.
     */
    fun startImport() {
        try {
            model!!.categories.clear()
            columns.clear()
            columns.putAll(view?.getFieldDescriptions()!!)

            pendingRows.clear()
            for (row in getRows()) {
                pendingRows.push(row.toList())
            }
            // Captured before buildResult consumes the stack, so the skip ratio below uses the
            // full row count.
            val pendingRowsCount = pendingRows.size

            progressDialog?.let { progress ->
                progress.execute(object : LongTaskRunner.Task2<Description> {
                    override fun compute(): Description {
                        return buildResult(0, 0)
                    }
                }, object : LongTaskRunner.TaskListener<Description> {
                    override fun onError(message: CharSequence?, throwable: Exception) {
                        onImportError(message, throwable)
                    }

                    override fun onSuccess(category: Description) {
                        model!!.categories.add(category)

                        // If more than a tenth of the rows were skipped, by integer division, the
                        // user is asked through a dialog instead of the import finishing; with 25
                        // rows, 3 skipped rows trigger the dialog and 2 do not.
                        if(skippedRows > 0 && skippedRows > (pendingRowsCount/10)) {
                            view?.showEmptyFirstRowDialog()
                        } else {
                            finishImport(true)
                        }
                    }
                })
            }

        }
        catch (throwable: Exception) {
            showError(throwable.message)
        }
    }

    /**
     * Stores the do-not-show choice when requested, then always lets the import presenter
     * continue.
     */
    fun onCsvDialogClosed(notShowAgain: Boolean) {
        if (notShowAgain) {
            preferences.setBoolean(AppSettings.PreferenceKey.NOT_SHOW_MESSAGE_FOR_CSV_IMPORT_DIALOG, true)
        }

        importPresenter.onImportRequested()
    }

    /**
     * Loads the languages and the file, and sends the titles only when reading succeeded; the
     * description dialog is shown unless the user opted out, even after a failed read.
     */
    fun loadFile() {
        initLanguages()

        if (readFileContent()) {
            sendDataToView()
        }
        val notAsk = preferences.getBoolean(AppSettings.PreferenceKey.NOT_SHOW_MESSAGE_FOR_CSV_IMPORT_DIALOG, false)
        if (!notAsk) {
            view?.showSecondDescriptionDialog()
        }
    }
}
