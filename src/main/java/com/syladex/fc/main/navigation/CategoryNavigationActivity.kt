package com.syladex.fc.main.navigation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.TextUtilsCompat
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.syladex.fc.editing.WordEditActivity
import com.syladex.fc.game.learn.listeners.SpeechRatePopup
import com.syladex.fc.game.learn.sort.LearnSortSettings
import com.syladex.flashcards.main.BaseThemeActivity
import com.syladex.fc.statistic.model.WordStatistic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.adapters.PositionListener
import shared.kit.app.adapters.sectioned.subcategoryword.SubCategoryRowItem
import app.tts.ui.holder.WordListAdapter
import app.tts.ui.holder.WordRowItem
import app.storage.callback.DatabaseHelper
import app.storage.callback.ResultCallback
import shared.kit.app.billing.product.ProductId
import app.model.Description
import app.model.Lesson
import shared.kit.app.data.model.Word
import app.ui.dialog.CategoryAction
import app.ui.dialog.CategoryDialog
import shared.kit.app.dialogs.CategoryDialogResult
import app.ui.dialog.CategoryResult
import app.ui.dialog.CategoryScope
import app.ui.dialog.DialogButton2
import shared.kit.app.dialogs.DialogResult2
import app.ui.dialog.EnumListDialog
import app.ui.dialog.EnumSelection
import app.ui.dialog.ExportStatus
import shared.kit.app.dialogs.MessageDialogBuilder
import app.ui.dialog.ResultAction
import shared.kit.app.dialogs.SelectionDialog
import app.learning.config.CategorySortingType
import app.dialogs.DefaultCategoriesHelper
import app.dialogs.DialogHelper
import shared.kit.app.helpers.EventLogger
import app.dialogs.GameMenu
import shared.kit.app.helpers.LocaleHelper
import app.dialogs.ServiceProvider
import app.dialogs.SortHelper
import app.dialogs.TextHelper
import ViewListeners.AdUnitResolver
import ViewListeners.BannerAdManager
import TalreRix.PurchaseListener
import app.backup2.AppSettings
import app.dialogs2.ConfigStore
import app.dialogs2.ProgressTask
import shared.kit.language.Language
import app.filter.SelectionUtils
import app.filter.Slot
import app.tts.TtsManager
import app.util.CommonUtils
import app.util.Logger2
import java.util.ArrayList
import java.util.Locale
import java.util.Stack

class CategoryNavigationActivity : BaseThemeActivity(), ResultCallback {

    enum class ExtraKey {
        BASE_ID, RECORD_ID, AFTER_CATEGORY_CREATION
    }

    enum class ToolbarItem(val id: Int) {
        SPEECH_SETTINGS(app.flash.interlan.R.id.edit_base_speech_rate_menu_item)
    }

    /**
     * Tracks what the caller is told when this screen finishes. TRYING_ADDING_WORD lasts only
     * while the word editor is open.
     */
    enum class PendingResult {
        NONE,
        TRYING_ADDING_WORD,
        WORDS_ADDED,
        IMPORTED_WORDS
    }

    /**
     * Drives which of the show and hide menu items appears for the checked rows.
     */
    enum class SelectionState {
        NORMAL,
        HIDDEN,
        MIXED,
    }

    private var wordsList: ListView? = null
    private var wordsAdapter: WordListAdapter? = null

    private var adCloseButton: ImageView? = null
    private var searchQuery: String? = null
    /**
     * -1 means no word to scroll to.
     */
    private var scrollRecordId: Int = 0
    private var recordScrollPosition: Int = 0
    /**
     * -1 means no sub-category to scroll to.
     */
    private var categoryIdToSelect: Int = -1
    private var categoryScrollPosition: Int = -1
    private var base: Description? = null
    private var baseId: Int = 0
    private var afterCategoryCreation: Boolean = false
    private var baseDirectionView: TextView? = null
    private var wordSearchEdit: EditText? = null
    private var wordSearchHint: TextView? = null
    private var sortTypeButton: ImageView? = null
    private var actionMode: ActionMode? = null
    private var addWordButton: FloatingActionButton? = null
    private var addSubCategoryLayout: LinearLayout? = null

    private var bannerAd: BannerAdManager? = null
    private var adContainer: FrameLayout? = null
    private var bannerShown: Boolean = false

    private val adManager: AdUnitResolver
    private var speechRatePopup: SpeechRatePopup? = null

    private var pendingResult: PendingResult

    init {
        adManager = ServiceProvider.adUnitResolver()
        pendingResult = PendingResult.NONE
    }

    private val filteredRecords = ArrayList<Lesson>()
    private val filteredCategories = ArrayList<Description>()
    private val sortingPreference = LearnSortSettings()

    private val billingListener = object : PurchaseListener {
        override fun onBuyClicked(skuProductId: ProductId) {
            DialogHelper.showBuyDialog(this@CategoryNavigationActivity, skuProductId)
        }
    }

    /**
     * Rebinds views, the adapter and listeners for the current baseId. It runs again on every move
     * into or out of a sub-category, on direction swap and on engine refresh. Any exception is
     * logged and swallowed, which can leave the screen partly bound. selfCall is false only from
     * refreshEngine.
     */
    private fun setupViews(selfCall: Boolean = true) {
        // base must be resolved first: initCategoryPath, rebuildWordList and getCategoryLanguage
        // all read it.
        base = session.database.findCategory(baseId)
        recoverLanguages()
        baseDirectionView = findViewById(app.flash.interlan.R.id.textview_base_direction)
        wordSearchEdit = findViewById(app.flash.interlan.R.id.edittext_word_search)
        wordSearchHint = findViewById(app.flash.interlan.R.id.textview_word_search_hint)
        sortTypeButton = findViewById(app.flash.interlan.R.id.imageview_word_sort_type)
        // Loaded before the first rebuild so the sort order and collapsed state apply to it.
        sortingPreference.load(AppSettings.getInstance())
        initCategoryPath()

        wordsList = findViewById<ListView?>(app.flash.interlan.R.id.words_list_id)
        adContainer = findViewById<FrameLayout?>(app.flash.interlan.R.id.ad_view_container)
        adCloseButton = findViewById<ImageView?>(app.flash.interlan.R.id.imageview_ad_close_button)?.apply {
            setOnClickListener { hideAd() }
        }
        addWordButton = findViewById(app.flash.interlan.R.id.button_add_word)
        addSubCategoryLayout = findViewById(app.flash.interlan.R.id.linearlayout_add_sub_category)
        addWordButton?.setOnClickListener { openAddWordEditor() }
        addSubCategoryLayout?.setOnClickListener { showAddSubCategoryDialog() }

        initSpeakerLanguage()

        try {
            baseDirectionView!!.setOnClickListener { onSwapDirectionClick() }
            //load adapter
            wordsAdapter = WordListAdapter(
                themeContext,
                { _, event ->
                    // remember whether the excluded section is collapsed
                    if (event != null && event.type == 1) {
                        val section = event.section
                        if (section != null) {
                            sortingPreference.setExcludedCollapsed(section.collapsed)
                            sortingPreference.save(AppSettings.getInstance())
                        }
                    }
                },
                object : PositionListener<WordListAdapter> {
                    override fun onItemAction(parentAdapter: WordListAdapter, position: Int) {
                        // Category actions open only when nothing is checked, so a tap during a
                        // multi-selection does not open them.
                        if (parentAdapter.selectedCount == 0) {
                            val subBase = wordsAdapter?.getCategory(position)
                            GameMenu.showCategoryActions(this@CategoryNavigationActivity, subBase!!,
                                    { rebuildWordList() }, false)
                        }
                    }
                }, this)

            rebuildWordList()

            updateAdapterFlags()

            updateCyrillicWarning()

            wordsList!!.setAdapter(wordsAdapter)
            wordsList!!.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL)
            wordsList!!.setMultiChoiceModeListener(object : AbsListView.MultiChoiceModeListener {
                override fun onItemCheckedStateChanged(
                        mode: ActionMode,
                        position: Int,
                        id: Long,
                        checked: Boolean
                ) {
                    // Only word rows (0) and sub-category rows (3) can be checked. Checking any
                    // other row, such as a section header, ends the whole action mode, and that
                    // clears the selection.
                    val viewType = wordsAdapter!!.getItemViewType(position)
                    // 0 is a word row, 3 is a sub-category row
                    if (viewType == 0 || viewType == 3) {
                        wordsAdapter!!.setChecked(position, checked)

                        // actionMode is set in onCreateActionMode, which runs before the first
                        // checked-state callback.
                        val showWord: MenuItem? = actionMode!!.menu.findItem(app.flash.interlan.R.id.menu_item_show_word)
                        val hideWord: MenuItem? = actionMode!!.menu.findItem(app.flash.interlan.R.id.menu_item_hide_word)
                        actionMode!!.menu.findItem(app.flash.interlan.R.id.menu_item_move_words)
                        val selectedRecords = wordsAdapter!!.selectedRecords
                        val selectedSubBases = wordsAdapter!!.selectedSubCategories
                        val selectionState = selectionState(selectedRecords, selectedSubBases)
                        // With a MIXED selection both items are hidden, so one action cannot show
                        // some rows and hide others.
                        showWord?.setVisible(selectionState == SelectionState.HIDDEN)
                        hideWord?.setVisible(selectionState == SelectionState.NORMAL)

                        val selected = wordsAdapter!!.selectedCount
                        mode.title = localizer.getFormattedString(app.flash.interlan.R.string.toolbar_selected, selected)
                        Logger2.debug("setMultiChoice " + selected + " selected")
                    } else {
                        mode.finish()
                    }
                }

                override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                    // A new action mode starts from an empty adapter selection, so checks left
                    // from an earlier mode do not carry over.
                    wordsAdapter!!.clearSelection()

                    val inflater = menuInflater
                    inflater.inflate(app.flash.interlan.R.menu.edit_base_context_menu, menu)
                    actionMode = mode
                    return true
                }

                // One normal word plus one hidden sub-category gives MIXED. An empty selection
                // counts as NORMAL.
                private fun selectionState(selectedRecords: List<WordRowItem>, selectedSubBases: List<SubCategoryRowItem>): SelectionState {
                    val normalRecords = selectedRecords.any{item: WordRowItem -> item.record.state.exclusionMode == WordStatistic.ExclusionMode.NORMAL}
                    val hiddenRecords = selectedRecords.any{item: WordRowItem -> item.record.state.exclusionMode == WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING}
                    val normalSubBases = selectedSubBases.any{item: SubCategoryRowItem -> item.category.visibility == Description.Visibility.NORMAL}
                    val hiddenSubBases = selectedSubBases.any{item: SubCategoryRowItem -> item.category.visibility == Description.Visibility.HIDED}
                    val normalSelected = normalRecords || normalSubBases
                    val hiddenSelected = hiddenRecords || hiddenSubBases
                    return if(normalSelected && hiddenSelected) {
                        SelectionState.MIXED
                    } else if(hiddenSelected) {
                        SelectionState.HIDDEN
                    } else {
                        SelectionState.NORMAL
                    }
                }

                override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                    val menuItemMove = menu.findItem(app.flash.interlan.R.id.menu_item_move_words)
                    val menuItemDelete = menu.findItem(app.flash.interlan.R.id.menu_item_delete_word)
                    val menuItemSelectAll = menu.findItem(app.flash.interlan.R.id.menu_item_select_all)
                    setMenuItemEnabled(menuItemMove, false)
                    setMenuItemEnabled(menuItemDelete, false)
                    setMenuItemEnabled(menuItemSelectAll, false)
                    return true
                }

                override fun onDestroyActionMode(mode: ActionMode) {
                    actionMode = null
                }

                override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                    when (item.itemId) {
                        app.flash.interlan.R.id.menu_item_select_all -> selectAllItems()
                        app.flash.interlan.R.id.menu_item_delete_word -> startDeleteWords()
                        app.flash.interlan.R.id.menu_item_move_words -> showCopyWordsDialog()
                        app.flash.interlan.R.id.menu_item_show_word -> toggleVisibility(mode, false)
                        app.flash.interlan.R.id.menu_item_hide_word -> toggleVisibility(mode, true)
                        app.flash.interlan.R.id.menu_item_learn_again -> resetStatistics()
                        else -> return false
                    }
                    return true
                }
            })

            wordsList!!.setOnItemClickListener { parent, view, position, id ->
                handleItemClick(parent, view, position, id)
            }

            wordsList!!.setOnScrollListener(object : AbsListView.OnScrollListener {
                override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                    // Any scroll state change moves focus to the list and hides the keyboard.
                    updateSearchFocus()
                }

                override fun onScroll(
                        view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int,
                        totalItemCount: Int
                ) {
                }
            })

            // Must follow rebuildWordList, which computed the positions against the current rows.
            restoreScrollPosition()

            registerForContextMenu(wordsList)

            wordSearchEdit!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                        s: CharSequence, start: Int, before: Int,
                        count: Int
                ) {
                    // Trims from both ends every character at or below a space. fl flips after the
                    // first non-blank from the start, and the scan then moves in from the end.
                    // Example: "  ab " gives st=2 and en=3, so the query is "ab". All-blank input
                    // pushes st past en, giving an empty query.
                    val text = s.toString()
                    var st = 0
                    var en = text.length - 1
                    var fl = false
                    while (st <= en) { // trim input string
                        val checkCh = if (!fl) text[st] else text[en]
                        if (checkCh <= ' ') {
                            if (!fl) st++ else en--
                        } else if (!fl)
                            fl = true
                        else
                            break
                    }

                    searchQuery = text.subSequence(st, en + 1).toString()
                    rebuildWordList()

                    updateHintGravity(searchQuery)
                }

                override fun beforeTextChanged(
                        s: CharSequence, start: Int, count: Int,
                        after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {}

                // Places the count hint on the side away from the typed text. In an LTR interface
                // an LTR query puts it at END and an RTL query at START. When the query gives no
                // direction (null), the interface direction is used. When the query already
                // matches the interface, gravity keeps its last value.
                private fun updateHintGravity(query: String?) {
                    // Without an interface locale the hint keeps its current gravity.
                    val locale = LocaleHelper.getInterfaceLocale() ?: return

                    var rtl = TextHelper.isRtl(query)
                    val isRtlLocale = TextUtilsCompat.getLayoutDirectionFromLocale(locale) ==
                            View.LAYOUT_DIRECTION_RTL
                    var needUpdate = false
                    if (rtl == null) {
                        rtl = isRtlLocale
                        needUpdate = true
                    } else {
                        if (rtl != isRtlLocale) {
                            needUpdate = true
                        }
                    }

                    if (wordSearchHint != null && needUpdate) {
                        Logger2.debug("---> updated${rtl}")
                        val right = if (isRtlLocale) Gravity.END else Gravity.START
                        val left = if (isRtlLocale) Gravity.START else Gravity.END
                        wordSearchHint!!.setGravity(if (!rtl) left else right)
                    }
                }
            })

            sortTypeButton!!.setOnClickListener {
                showSortPopup()
            }

            updateSearchFocus()
            // The sub-category hint is marked shown at once, so it appears at most once across
            // setupViews calls.
            val store = ConfigStore.getInstance()
            if (store != null) {
                val sorting = findViewById<View?>(app.flash.interlan.R.id.imageview_word_sort_type)
                if (sorting != null) {
                    if (!store.isShown(ConfigStore.ConfigKey.SORT_WORDS_IN_CATEGORY)) {
                        store.showHint(ConfigStore.ConfigKey.SORT_WORDS_IN_CATEGORY, this, sorting)
                    }
                }
                if (addSubCategoryLayout != null) {
                    val key = ConfigStore.ConfigKey.SHOW_SUB_CATEGORY_HINT
                    if (!store.isShown(key)) {
                        if (store.isEnabled(key)) {
                            DialogHelper.showSubCategoryHint(this)
                            store.setShown(key, true)
                        }
                    }
                }
            }
            // Only an engine refresh drops a pending result. Navigation calls keep whatever the
            // caller should be told on exit.
            if (!selfCall) {
                pendingResult = PendingResult.NONE
            }
            // Consumed once, so later setupViews calls during navigation do not set it again. On
            // exit the caller is told words were imported.
            if (afterCategoryCreation) {
                afterCategoryCreation = false
                pendingResult = PendingResult.IMPORTED_WORDS
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Exception", e)
        }
    }

    /**
     * Builds the title from root to current. Each ancestor shows as ".." and only the current
     * category shows its name. Example: root > A > B gives "..\..\B".
     */
    private fun initCategoryPath() {
        val stack = Stack<Description>()
        val str = StringBuilder()
        stack.push(base)
        // Walks parent links only while the parent is a Description; any other parent type ends
        // the chain.
        while (stack.peek().getParent() != null && stack.peek().getParent() is Description) {
            stack.push(stack.peek().getParent() as Description)
        }
        while (!stack.isEmpty()) {
            if (str.length > 0) {
                str.append("\\")
            }
            val category = stack.pop()
            if (stack.isEmpty()) {
                str.append(formatCategoryName(category))
            } else {
                str.append("..")
            }
        }
        setActionBarTitle(str.toString())
        updateTitle()
    }

    /**
     * Finds the adapter row whose record id is scrollRecordId and stores it in
     * recordScrollPosition. It stays -1 when the list is empty, no id is set or the record was
     * filtered out.
     */
    private fun updateCategoryScrollIndex() {
        recordScrollPosition = -1
        if (wordsAdapter!!.count <= 0) return
        if (scrollRecordId <= -1) return
        val count = wordsAdapter!!.count
        if (count > 0) {
            var i = 0
            while (true) {
                val item = wordsAdapter!!.getRecord(i)
                if (item != null) {
                    if (item.id == scrollRecordId) {
                        recordScrollPosition = i
                        break
                    }
                }
                i++
                if (i >= count) {
                    break
                }
            }
        }
    }

    /**
     * Finds the adapter row of the sub-category categoryIdToSelect and stores it in
     * categoryScrollPosition. It stays -1 when that category is not listed.
     */
    private fun updateRecordScrollIndex() {
        categoryScrollPosition = -1
        if (wordsAdapter!!.count <= 0) return
        if (categoryIdToSelect <= -1) return
        val count = wordsAdapter!!.count
        if (count > 0) {
            var i = 0
            while (true) {
                val item = wordsAdapter!!.getCategory(i)
                if (item != null) {
                    if (item.id == categoryIdToSelect) {
                        categoryScrollPosition = i
                        break
                    }
                }
                i++
                if (i >= count) {
                    break
                }
            }
        }
    }

    /**
     * Each pending scroll is consumed once: position and id both go back to -1, so a later rebuild
     * does not jump again. setSelection jumps at once and the smooth scroll settles the row.
     */
    private fun restoreScrollPosition() {
        if (scrollRecordId != -1) {
            wordsList!!.setSelection(recordScrollPosition)
            wordsList!!.smoothScrollToPosition(recordScrollPosition)
            recordScrollPosition = -1
            scrollRecordId = -1
        }
        if (categoryScrollPosition != -1) {
            wordsList!!.setSelection(categoryScrollPosition)
            wordsList!!.smoothScrollToPosition(categoryScrollPosition)
            categoryScrollPosition = -1
            categoryIdToSelect = -1
        }
    }

    /**
     * A column's play button is enabled only if the engine supports the category language and that
     * language is the column's own. When the pair has a language group, both columns are enabled.
     * Example: pair English/French with category language French enables only the second column.
     */
    private fun updateAdapterFlags() {
        val speaker = getSpeaker()
        var allowPlayLa = false
        var allowPlayLe = false

        if (speaker != null && languagePair != null) {
            val language = getCategoryLanguage()
            if (language != null) {
                val supported = speaker.isLanguageSupported(language)
                val categoryFirst = languagePair.getLanguage(Slot.FIRST)
                val categorySecond = languagePair.getLanguage(Slot.SECOND)
                allowPlayLa = supported && (languagePair.hasLanguageGroup() || language.id == categoryFirst.id)
                allowPlayLe = supported && (languagePair.hasLanguageGroup() || language.id == categorySecond.id)
            }
        }
        wordsAdapter?.setPlayEnabled(allowPlayLa, allowPlayLe)
        wordsAdapter?.notifyDataSetChanged()
    }

    /**
     * Starts from the learning language. With a language group, it takes the language paired with
     * the group side. Otherwise, if the pair contains the native language, it takes the one paired
     * with it.
     */
    private fun getCategoryLanguage(): Language {
        var language = super.getLearningLanguage()
        val defLang = AppSettings.getInstance().nativeLanguage
        val base = this.base
        if (base != null) {
            val ld = base.languagePair
            if (ld != null) {
                if (ld.hasLanguageGroup()) {
                    if (ld.firstLanguage.isLanguageGroup()) {
                        language = ld.getPairedLanguageIncludingLanguageGroup(ld.firstLanguage)
                    } else {
                        language = ld.getPairedLanguageIncludingLanguageGroup(ld.secondLanguage)
                    }
                } else if (ld.contains(defLang)) {
                    language = ld.getPairedLanguageIncludingLanguageGroup(defLang)
                }
            }
        }
        return language
    }

    /**
     * Rebuilds every row from base. The query matches either side of a word or sub-category name,
     * normalised against the first language for both sides. Filtered lists are sorted, then split
     * into normal and excluded sections.
     */
    private fun rebuildWordList() {
        wordsAdapter!!.clear()
        filteredRecords.clear()
        filteredCategories.clear()
        val filter = languagePair.firstLanguage
        val query = TextHelper.normalizeQuery(searchQuery, filter)
        if (base != null) {
            // adding SubBases
            for(subBase in base!!.subCategories) {
                if (!CommonUtils.isEmpty(query)) {
                    val item1 = subBase.getName(Slot.FIRST)
                    val item2 = subBase.getName(Slot.SECOND)
                    val firstPart = TextHelper.contains(item1, query, filter)
                    val secondPart = TextHelper.contains(item2, query, filter)
                    if (firstPart || secondPart) {
                        filteredCategories.add(subBase)
                    }
                } else {
                    filteredCategories.add(subBase)
                }
            }
            // adding recordList
            val count = base!!.recordCount
            if (count > 0) {
                for(i in 0..count - 1) {
                    val record: Lesson = base!!.getRecord(i)
                    if (!CommonUtils.isEmpty(query)) {
                        val item1 = record.getWord(Slot.FIRST).word
                        val item2 = record.getWord(Slot.SECOND).word
                        val firstPart = TextHelper.contains(item1, query, filter)
                        val secondPart = TextHelper.contains(item2, query, filter)
                        if (firstPart || secondPart) {
                            filteredRecords.add(record)
                        }
                    } else {
                        filteredRecords.add(record)
                    }
                }
            }
        }

        wordSearchHint?.let {
            // Counts only matching words; matching sub-categories are not included.
            it.text = String.format(Locale.getDefault(), "%d", filteredRecords.size)
        }

        val sortType = sortingPreference.getSortingType()
        SortHelper.sortRecords(filteredRecords, sortType, isReversed)
        SortHelper.sortCategories(filteredCategories, sortType, isReversed)

        // Both sections are created on every rebuild, even when one stays empty. The excluded
        // section starts collapsed or open according to the saved preference.
        var normalSection = wordsAdapter!!.addSection(localizer.getString(app.flash.interlan.R.string.dialog_editwords_normal_words_section), 1f, false, true)
        var excludedSection = wordsAdapter!!.addSection(
                localizer.getString(app.flash.interlan.R.string.dialog_editwords_excluded_words_section), 0.6f,
                sortingPreference.isExcludedCollapsed(), false
        )

        for (category in filteredCategories) {
            val exclude = category.visibility == Description.Visibility.HIDED
            val section = if (exclude) excludedSection else {normalSection}
            wordsAdapter?.addCategory(section, category, isReversed, false)
        }

        for (record in filteredRecords) {
            val exclude = record.state.exclusionMode == WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING
            val section = if (exclude) excludedSection else {normalSection}
            wordsAdapter?.addRecord(section, record, isReversed, false)
        }

        // These search adapter positions, so they must run after all rows are added.
        updateCategoryScrollIndex()
        updateRecordScrollIndex()

        wordsAdapter!!.notifyDataSetChanged()
    }

    /**
     * A word row opens the editor. A sub-category row is unchecked and opened, posted to the main
     * thread so the switch runs after this click callback returns.
     */
    private fun handleItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
        if (parent.adapter !is WordListAdapter) {
            Logger2.error("SectionedSimpleSubCategoryWordAdapter: error adapter")
        }
        val viewType = wordsAdapter!!.getItemViewType(position)

        // 0 is a word row, 3 is a sub-category row
        if (viewType == 0) {
            val record = wordsAdapter!!.getRecord(position)
            if (record != null) {
                openWordEditor(record.id)
            }
        } else if (viewType == 3) {
            val subBase = wordsAdapter!!.getCategory(position)
            wordsAdapter?.setChecked(position, false)
            if (subBase != null) {
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        openSubCategory(subBase)
                    }
                }
            }
        }

    }

    private fun openWordEditor(recordId: Int) {
        val intent = Intent(this, WordEditActivity::class.java)
        intent.putExtra(WordEditActivity.ExtraKey.CATEGORY_ID.name, base!!.id)
        intent.putExtra(WordEditActivity.ExtraKey.RECORD_ID.name, recordId)
        intent.putExtra(WordEditActivity.ExtraKey.MODE_ID.name, WordEditActivity.Mode.EDIT.id2)
        // Request code 30 routes the editor's result to the refresh and extras handling in
        // onActivityResult.
        startActivityForResult(intent, 30)
    }

    private fun openAddWordEditor() {
        EventLogger.logEvent(application, EventLogger.Event.ADD_WORD_LIST)
        val intent = Intent(this, WordEditActivity::class.java)
        intent.putExtra(WordEditActivity.ExtraKey.CATEGORY_ID.name, base!!.id)
        // RECORD_ID -1 with CREATE mode asks for a new word. TRYING_ADDING_WORD is set before
        // launch so a returned RECORD_ID can turn it into WORDS_ADDED.
        intent.putExtra(WordEditActivity.ExtraKey.RECORD_ID.name, -1)
        intent.putExtra(WordEditActivity.ExtraKey.MODE_ID.name, WordEditActivity.Mode.CREATE.id2)
        pendingResult = PendingResult.TRYING_ADDING_WORD
        startActivityForResult(intent, 30)
    }

    /**
     * Navigation stays inside this activity. Back returns to the parent through navigateBack, not
     * through the activity stack.
     */
    private fun openSubCategory(category: Description) {
        baseId = category.id
        setupViews()
    }

    private fun startDeleteWords() {
        val items = selectedItems
        confirmDeleteWords(items)
    }

    /**
     * The selection is captured when the dialog opens, and deletion runs on that snapshot.
     * Deletion runs in the background; the list is refreshed only in onPostExecute.
     */
    private fun confirmDeleteWords(items: SelectedItems) {
        if (items.hasItems()) {
            MessageDialogBuilder(this)
                    .setTitle(localizer.getString(app.flash.interlan.R.string.dialog_caption_delete_words))
                    .setMessage(localizer.getStringForPlurals(app.flash.interlan.R.plurals.dialog_message_delete_words, items.size, items.size))
                    .setNegativeButtonVisible(true)
                    .setPositiveButtonText(localizer.getString(app.flash.interlan.R.string.dialog_yes_button))
                    .setNegativeButtonText(localizer.getString(app.flash.interlan.R.string.dialog_no_button))
                    .setOnResult { dialog: Dialog, resultObject: DialogResult2 ->
                        val work = object : ProgressTask.Work {
                            override fun onPostExecute(result: Boolean?) {
                                clearSelection()
                                rebuildWordList()
                                updateSearchFocus()
                            }

                            override fun doInBackground() {
                                base!!.deleteItems(items.records, items.categories)
                            }
                        }
                        val progressDialog = ProgressTask(work, this@CategoryNavigationActivity,
                                localizer,
                                app.flash.interlan.R.string.progressdialog_deleting_words
                        )
                        progressDialog.execute()
                    }
                    .show()
        }
    }


    private fun resetStatistics() {
        resetStatisticDialog(selectedItems)
    }

    private fun resetStatisticDialog(items: SelectedItems) {
        if (items.hasItems()) {
            MessageDialogBuilder(this)
                    .setTitle(localizer.getString(app.flash.interlan.R.string.dialog_caption_resetstatistic_words))
                    .setMessage(
                            localizer.getStringForPlurals(app.flash.interlan.R.plurals.dialog_message_resetstatistic_words,
                                    items.size, items.size))
                    .setNegativeButtonVisible(true)
                    .setPositiveButtonText(localizer.getString(app.flash.interlan.R.string.dialog_yes_button))
                    .setNegativeButtonText(localizer.getString(app.flash.interlan.R.string.dialog_no_button))
                    .setOnResult { _: Dialog, _: DialogResult2 ->
                        val work = object : ProgressTask.Work {
                            override fun onPostExecute(result: Boolean?) {
                                clearSelection()
                                rebuildWordList()
                            }

                            override fun doInBackground() {
                                // Only the selected words are reset; selected sub-categories are
                                // counted in the message but left unchanged.
                                for (record in items.records) {
                                    record.state.reset()
                                    record.state.update()
                                    record.save()
                                }
                            }
                        }
                        val progressDialog = ProgressTask(work, this,
                                localizer, app.flash.interlan.R.string.progressdialog_update_words)
                        progressDialog.execute()
                    }
                    .show()
        }
    }

    private fun showCopyWordsDialog() {
        // words can't be moved out of a non-transferable category
        if (!base!!.isTransferable()) {
            MessageDialogBuilder(this)
                    .setMessage(localizer.getStringFromHtml(app.flash.interlan.R.string.dialog_editwords_message_cannot_copy_from_not_transferable_categories))
                    .setOnResult { _: Dialog, _: DialogResult2 -> }
                    .show()
        } else {
            val selectedItems = selectedItems
            val selectedBases: MutableList<Int> = ArrayList<Int>()
            for (subBase in selectedItems.categories) {
                selectedBases.add(subBase.id)
            }

            // adding current to forbidden
            selectedBases.add(base!!.id)

            val dialog = SelectionDialog(
                    activity,
                    CategoryScope.ALL_CATEGORIES,
                    localizer.getString(app.flash.interlan.R.string.classic_categories_action_adapter_move_action_name)
            )
                    .setExcludedIds(selectedBases)
                    .setTransferableOnly(true)
            // Checked before showing, so the user gets a message instead of an empty picker.
            val hasDestinationBases = dialog.hasItems()

            if (!hasDestinationBases) {
                MessageDialogBuilder(this@CategoryNavigationActivity)
                        .setMessage(localizer.getStringFromHtml(app.flash.interlan.R.string.dialog_editwords_message_no_transferable_categories_for_copying))
                        .setOnResult { _: Dialog, _: DialogResult2 -> }
                        .show()
            } else {
                dialog.setOnResult { _: Dialog, resultObject: CategoryResult ->
                    onCopyCategoryChosen(
                            resultObject
                    )
                }
                dialog.show()
            }
        }
    }

    private fun onCopyCategoryChosen(resultObject: CategoryResult) {
        if (resultObject.button == DialogButton2.OK) {
            // Only a non-negative category id is passed on to the move dialog.
            if (resultObject.categoryId.toInt() >= 0) {
                showMoveWordsDialog(resultObject.categoryId)
            }
        }
    }

    private fun showMoveWordsDialog(categoryId: Int?) {
        val items = selectedItems
        val selectedRecords: MutableList<Int> = ArrayList<Int>()
        val selectedBases: MutableList<Int> = ArrayList<Int>()
        for (record in items.records) {
            selectedRecords.add(record.id)
        }
        for (subBase in items.categories) {
            selectedBases.add(subBase.id)
        }
        CategoryDialog(activity, CategoryAction.MOVE_WORDS)
                .setCategoryId(base!!.id)
                .setTargetCategoryId(categoryId)
                .setRecordIds(selectedRecords)
                .setSubCategoryIds(selectedBases)
                .setOnResult { resultObject ->
                    if (resultObject.status == ExportStatus.OK) {
                        clearSelection()
                        rebuildWordList()
                    }
                }
                .show()
    }

    /**
     * Without premium, sub-categories can be added only at level 0. With premium, up to level 3;
     * deeper levels are refused. A missing base counts as level 1, so it is blocked without
     * premium.
     */
    private fun showAddSubCategoryDialog() {
        EventLogger.logEvent(application, EventLogger.Event.ADD_SUB_CATEGORY)
        val isPremium = ServiceProvider.purchases().isPremium()
        val level = if (base == null) 1 else base!!.level
        if (level != 0 && !isPremium) {
            MessageDialogBuilder(this)
                    .setMessage(localizer.getStringFromHtml<Any>(app.flash.interlan.R.string.dialog_message_hierarchy_level_limit))
                    .setNegativeButtonVisible(true)
                    .setPositiveButtonText(localizer.getString(app.flash.interlan.R.string.dialog_button_next))
                    .setNegativeButtonText(localizer.getString(app.flash.interlan.R.string.dialog_later))
                    .setOnResult { _: Dialog, _: DialogResult2  ->
                        ServiceProvider.purchases().requestPurchase(billingListener)
                    }
                    .show()
        } else if (level > 3) {
            MessageDialogBuilder(this)
                    .setMessage(localizer.getStringFromHtml<Any>(app.flash.interlan.R.string.dialog_too_deep_category_hierarchy_level))
                    .setPositiveButtonText(localizer.getString(app.flash.interlan.R.string.dialog_ok_button))
                    .show()
        } else {
            CategoryDialog(activity, languagePair, CategoryAction.CREATE_SUB_CATEGORY)
                    .setCategoryId(baseId)
                    .setAllowParentChange(false)
                    .setOnResult { resultObject ->
                        this.onSubCategoryDone(resultObject)
                    }
                    .show()
        }
    }

    private fun onSubCategoryDone(resultObject: CategoryDialogResult?) {
        if (resultObject != null && resultObject.status == ExportStatus.OK) {
            val id = resultObject.category.id
            if (-1 != id) {
                // rebuildWordList turns this id into categoryScrollPosition, and
                // restoreScrollPosition then scrolls to the new sub-category.
                categoryIdToSelect = id
                rebuildWordList()
                restoreScrollPosition()
            }
        }
    }

    private fun showEditCategoryDialog() {
        val action = if (base?.isSubCategory() ?: false) CategoryAction.EDIT_SUB_CATEGORY else CategoryAction.EDIT
        CategoryDialog(activity, action)
                .setCategoryId(baseId)
                .setOnResult { resultObject ->
                    if (resultObject != null && resultObject.status == ExportStatus.OK) {
                        this.rebuildWordList()
                        this.initCategoryPath()
                    }
                }
                .show()
    }

    /**
     * A second tap dismisses the popup. If the toolbar item view is not found, the popup is
     * created but not shown, and the next tap discards it.
     */
    private fun toggleSpeechSettings() {
        if (speechRatePopup == null) {
            speechRatePopup = SpeechRatePopup(
                    themeContext, billingListener, null)
            speechRatePopup?.setOnDismissListener { dismissSpeechSettings() }
            val toolBar = findViewById<Toolbar>(app.flash.interlan.R.id.main_toolbar)
            val speedView : View? = DialogHelper.findToolbarItem(toolBar, ToolbarItem.SPEECH_SETTINGS.id)
            if (speedView != null) {
                speechRatePopup?.show(toolBar, speedView)
            }
        } else {
            speechRatePopup?.dismiss()
            speechRatePopup = null
        }
    }

    private fun dismissSpeechSettings() {
        speechRatePopup?.dismiss()
        speechRatePopup = null
    }

    private fun toggleVisibility(mode: ActionMode, booleanValue: Boolean) {
        val b = selectedItems
        if (b.hasItems()) {
            ProgressTask(object : ProgressTask.Work {
                override fun onPostExecute(result: Boolean?) {
                    clearSelection()
                    rebuildWordList()
                    updateSearchFocus()
                }

                // Auto-update is off during the batch, so base is recalculated once at the end
                // rather than once per item. true hides the items and false shows them.
                override fun doInBackground() {
                    base!!.setAutoUpdate(false)
                    for (record in b.records) {
                        record.state.exclusionMode = if (booleanValue)
                            WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING
                        else
                            WordStatistic.ExclusionMode.NORMAL
                        record.state.update()
                        record.save()
                    }
                    for (category in b.categories) {
                        category.visibility = if (booleanValue) Description.Visibility.HIDED else Description.Visibility.NORMAL
                        category.update()
                        category.save()
                    }
                    base!!.recalculate(true)
                    base!!.setAutoUpdate(true)
                }
            }, this, localizer, app.flash.interlan.R.string.progressdialog_update_words).execute()
        }
    }

    private fun showSortPopup() {
        val sortType = sortingPreference.getSortingType()
        val dialog = EnumListDialog(activity, sortTypeButton, sortType, CategorySortingType.ALPHABET_ASCENDING)
        dialog
                .setDimAmount(0.6f)
                .setCancelable(false)
                .setOnResult { dialog: Dialog, resultObject: EnumSelection -> onSortingChosen(dialog, resultObject)
                }.show()
    }

    private fun onSortingChosen(
        dialog: Dialog,
        resultObject: EnumSelection) {
        if (resultObject.action == ResultAction.OK) {
            val result = resultObject.value as CategorySortingType
            sortingPreference.setSortingType(result)
            sortingPreference.save(AppSettings.getInstance())
            clearSelection()
            rebuildWordList()
        }
    }

    /**
     * The list's checked set and the adapter's selection are separate, so both are cleared before
     * the action mode is finished.
     */
    private fun clearSelection() {
        wordsList!!.clearChoices()
        wordsAdapter!!.clearSelection()
        wordsAdapter!!.notifyDataSetChanged()
        if (actionMode != null) {
            actionMode!!.finish()
        }
    }

    /**
     * setItemChecked in modal multi-choice mode fires onItemCheckedStateChanged for each row,
     * which updates the adapter selection, the menu and the title. Header rows are skipped because
     * checking them would end the mode.
     */
    private fun selectAllItems() {
        Logger2.error(wordsAdapter!!.selectedCount.toString())
        val count = wordsList?.count!!
        for (i in 0 until count) {
            val viewType = wordsAdapter!!.getItemViewType(i)
            if (viewType == 0 || viewType == 3) {
                wordsList?.setItemChecked(i, true)
            }
        }
    }

    /**
     * The search text is cleared before switching, so the parent opens unfiltered. The child's id
     * is kept so the parent list scrolls to it.
     */
    private fun moveToParentCategory() {
        wordSearchEdit!!.setText(CommonUtils.emptyString())
        categoryIdToSelect = baseId
        baseId = (base!!.getParent() as Description).id
        setupViews()
        showAdIfLoaded()
        updateRecordScrollIndex()
    }

    /**
     * Back moves up one level while a parent category exists. Only at the top does the activity
     * finish, always with RESULT_OK and extras chosen from pendingResult.
     */
    private fun navigateBack() {
        if (base?.getParent() is Description) {
            moveToParentCategory()
            return
        }
        val resultIntent = Intent()

        if (pendingResult == PendingResult.WORDS_ADDED) {
            resultIntent.putExtra(DialogHelper.ExtraKeyB.WORDS_ADDED.name, "")
        } else if ((pendingResult == PendingResult.IMPORTED_WORDS)) {
            resultIntent.putExtra(DialogHelper.ExtraKeyB.WORDS_IMPORTED.name, "")
        }

        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun hideAd() {
        adContainer?.visibility = View.GONE
        adCloseButton?.visibility = View.GONE
    }

    private fun showAdIfLoaded() {
        if (adManager.areAdsEnabled() && bannerAd?.isLoaded() == true) {
            adContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * bannerShown marks that a load was started since onStart, so onAdEvent does not start
     * another.
     */
    private fun refreshAd() {
        if (adManager.areAdsEnabled()) {
            bannerShown = true
            bannerAd?.load()
            bannerAd?.attachTo(adContainer)
        } else {
            hideAd()
        }
    }

    override fun onAdEvent(billing: DatabaseHelper) {
        if (!bannerShown) {
            refreshAd()
        }
    }

    /**
     * When muteBasedOnSettings is true, the sound setting decides; otherwise the word is always
     * spoken.
     */
    override fun playWord(word: Word, muteBasedOnSettings: Boolean) {
        val speaker = getSpeaker()
        if (muteBasedOnSettings) {
            if (AppSettings.getInstance().isSoundEnabled()) {
                speaker.speak(word.word)
            }
        } else {
            speaker.speak(word.word)
        }
    }

    /**
     * Flips the direction, then rebinds all views so titles, names and sort order follow it.
     */
    private fun onSwapDirectionClick() {
        isReversed = !isReversed
        languagePair.setReversed(isReversed)
        applyLanguageDirection()
        initSpeakerLanguage()
        setupViews()
    }

    /**
     * An empty category disables search and hides the keyboard. Otherwise search is enabled and
     * focus moves to the list, so the edit field does not keep the keyboard open.
     */
    private fun updateSearchFocus() {
        if (base!!.recordCount == 0) {
            wordSearchEdit?.isEnabled = false

            CommonUtils.hideSoftInput(window)
        } else {
            if (!wordSearchEdit!!.isEnabled) {
                wordSearchEdit!!.isEnabled = true
            }

            wordsList!!.requestFocus()

            wordSearchEdit?.let {
                CommonUtils.hideKeyboard(this, it)
                CommonUtils.hideSoftInput(window)
            }
        }
    }

    private fun initSpeakerLanguage() {
        if (getSpeaker().isInitialized() && isSpeakerReady()) {
            getSpeaker().setLanguage(getCategoryLanguage())
            Logger2.debug("---> initSpeakerLanguage, inited: ${getSpeaker().isLanguageSet()}")
        }
    }

    /**
     * Built anew from the adapter on each read, so every use gets its own snapshot.
     */
    private val selectedItems: SelectedItems
        get() {
            val adapter = wordsList!!.adapter as WordListAdapter
            val records: MutableList<Lesson> = ArrayList<Lesson>()
            val bases: MutableList<Description> = ArrayList<Description>()
            for (item in adapter.selectedRecords) {
                records.add(item.record)
            }
            for (item in adapter.selectedSubCategories) {
                bases.add(item.category)
            }
            return SelectedItems(bases, records)
        }

    /**
     * The default category for this language pair is marked with a bullet prefix.
     */
    private fun formatCategoryName(category: Description): String {
        var str = String.format("%s", category.getName(Slot.FIRST.resolve(isReversed)))
        val defaultCategoryId : Int? = DefaultCategoriesHelper.findDefaultCategoryId(
                baseFirstLanguage,
                baseSecondLanguage, session.database,
                AppSettings.getInstance())
        if (defaultCategoryId != null) {
            if (category.getId() == defaultCategoryId.toInt()) {
                str = "\u2022 ${str}"
            }
        }
        return str
    }

    private fun updateTitle() {
        val first = SelectionUtils.getDisplayName(
                if (!isReversed) baseFirstLanguage else baseSecondLanguage,
                false)
        val second = SelectionUtils.getDisplayName(
                if (!isReversed) baseSecondLanguage else baseFirstLanguage,
                false)
        baseDirectionView!!.text = String.format("%s > %s", first, second)
    }

    private fun updateCyrillicWarning() {
        wordsAdapter?.let {
            val settings = AppSettings.getInstance()
            val key = AppSettings.PreferenceKey.WARNING_FOR_CIRILLIC_CHARS_IN_LATIN_FIELDS
            it.setCyrillicWarning(settings.getBoolean(key, true))
            it.notifyDataSetChanged()
        }
    }

    override fun onReadyChanged(engine: TtsManager, ready: Boolean) {
        super.onReadyChanged(engine, ready)
        initSpeakerLanguage()
        updateAdapterFlags()
    }

    override fun refreshEngine() {
        super.refreshEngine()
        setupViews(false)
    }

    /**
     * Request code 30 is the word editor. On OK it refreshes the list and path, then reads extras.
     * NEED_TO_BUY takes precedence, and its record or category ids are not read. Codes 200, 120,
     * 140 and 180 only refresh, whatever their result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 30) {

            // Reload categories and records
            rebuildWordList()

            // Refresh the category path
            initCategoryPath()

            updateSearchFocus()

            if (data != null) {
                val needToBuy = data.hasExtra(DialogHelper.ExtraKeyB.NEED_TO_BUY.name)
                if (needToBuy) {
                    val stringKind = data.getStringExtra(DialogHelper.ExtraKeyB.NEED_TO_BUY.name)
                    if (stringKind == DialogHelper.ProductKind.PRO_VERSION.name) {
                        val skuString = data.getStringExtra(DialogHelper.ExtraKeyB.SKU_TO_BUY.name)
                        // An absent or unrecognised product name falls back to ProductId.DEFAULT,
                        // so the buy dialog always opens for some product.
                        var sku = ProductId.DEFAULT
                        if (skuString != null) {
                            val product = ProductId.fromName(skuString)
                            if (product != null) {
                                sku = product
                            }
                        }
                        DialogHelper.showBuyDialog(this, sku)
                    }
                } else {
                    val hasRecordId = data.hasExtra(DialogHelper.ExtraKeyB.RECORD_ID.name)
                    if (hasRecordId) {
                        scrollRecordId = data.getIntExtra(DialogHelper.ExtraKeyB.RECORD_ID.name, -1)
                        if (pendingResult == PendingResult.TRYING_ADDING_WORD) {
                            pendingResult = PendingResult.WORDS_ADDED
                        }
                    }

                    val hasCategoryId = data.hasExtra(DialogHelper.ExtraKeyB.CATEGORY_ID.name)
                    if (hasCategoryId) {
                        // A returned CATEGORY_ID switches this screen to that category in place.
                        // The current baseId is the default, so a missing value leaves it
                        // unchanged.
                        baseId = data.getIntExtra(DialogHelper.ExtraKeyB.CATEGORY_ID.name, baseId)
                        setupViews()
                    }
                }
            }
            // Reached when the editor returned OK with no RECORD_ID, so an add that produced no
            // word drops back to NONE rather than reporting WORDS_ADDED.
            if (pendingResult == PendingResult.TRYING_ADDING_WORD) {
                pendingResult = PendingResult.NONE
            }
        }

        if (arrayOf(200, 120, 140, 180).contains(requestCode)) {
            // Reload categories and records
            rebuildWordList()

            // Refresh the category path
            initCategoryPath()
        }
    }

    override fun onBackPressed() {
        navigateBack()
    }

    override fun usesSpeechFeature() = true

    /**
     * Missing extras leave baseId at -1 and skip initSession. RECORD_ID is read only when present;
     * otherwise scrollRecordId stays -1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(app.flash.interlan.R.layout.action_edit_words_of_base)

        setToolbarTitleRes(app.flash.interlan.R.string.action_base_words_title)

        val intent = intent
        val bundle = intent.extras

        baseId = -1
        scrollRecordId = -1
        afterCategoryCreation = false

        if (bundle == null) {
            Logger2.error("Error create base edit form")
            baseId = -1
            return
        }
        baseId = bundle.getInt(ExtraKey.BASE_ID.name)
        if (getIntent().hasExtra(ExtraKey.RECORD_ID.name)) {
            scrollRecordId = bundle.getInt(ExtraKey.RECORD_ID.name)
        }
        // Presence of the extra alone counts; its value is ignored.
        if (getIntent().hasExtra(ExtraKey.AFTER_CATEGORY_CREATION.name)) {
            afterCategoryCreation = true
        }

        val bannerAdId = adManager.getAdUnitId(AdUnitResolver.AdUnit.WORDS_LIST_BANNER)
        bannerAd = BannerAdManager(bannerAdId, this, object : BannerAdManager.BannerAdListener{
            override fun onAdLoaded() {
                showAdIfLoaded()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            }
        })

        initSession()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(app.flash.interlan.R.menu.edit_base_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                navigateBack()
                return true
            }

            app.flash.interlan.R.id.edit_base_item -> {
                showEditCategoryDialog()
                return true
            }

            app.flash.interlan.R.id.edit_base_speech_rate_menu_item -> {
                toggleSpeechSettings()
                return true
            }

            else -> return super.onOptionsItemSelected(menuItem)
        }
    }

    /**
     * Each start hides the ad and clears bannerShown before loading, so the banner is reloaded
     * after every onStop destroys it.
     */
    override fun onStart() {
        super.onStart()

        this.title = resources.getString(app.flash.interlan.R.string.action_base_words_title)

        hideAd()
        bannerShown = false
        refreshAd()
    }

    override fun onStop() {
        super.onStop()

        bannerShown = false
        bannerAd?.destroy()
    }

    companion object
}
