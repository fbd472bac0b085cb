/*
 * Shows one category's subcategories and word lessons in a sectioned, searchable and sortable
 * list, and lets the user edit, delete, move, hide, reset and play them while walking up and down
 * the category tree inside the same activity. setupViews is the hub: it reloads base from baseId,
 * wires the views and listeners, and calls rebuildWordList, which filters by searchQuery, sorts,
 * and splits rows into a normal section and an excluded section. Navigation changes baseId and
 * runs setupViews again, and scroll targets are kept across rebuilds in scrollRecordId and
 * categoryIdToSelect, which are turned into list positions after each rebuild. Multi-select
 * actions run through the list's modal action mode: they collect selectedItems, confirm in a
 * dialog and apply the change in a ProgressTask whose onResult clears the selection and rebuilds.
 * pendingResult follows word adding and imports so navigateBack can report them to the caller, and
 * a banner ad is created in onStart and destroyed in onStop.
 */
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
import app.words.adapter.SectionedAdapter
import app.tts.ui.holder.SelectionPresenter
import app.tts.ui.holder.WordListAdapter
import app.tts.ui.holder.WordRowItem
import app.billing.BillingManager
import app.storage.callback.ResultCallback
import app.billing.ProductId
import app.model.Description
import app.model.Lesson
import app.model.Card
import app.ui.dialog.CategoryAction
import app.ui.dialog.CategoryDialog
import app.ui.dialog.DialogResult6
import app.ui.dialog.CategoryResult
import app.ui.dialog.CategoryScope
import app.ui.dialog.DialogButton2
import app.ui.dialog.DialogResult2
import app.ui.dialog.EnumListDialog
import app.ui.dialog.EnumSelection
import app.ui.dialog.ExportStatus
import app.ui.dialog.MessageDialogBuilder
import app.ui.dialog.ResultAction
import app.ui.dialog.CategoryListDialog
import app.learning.config.CategorySortingType
import app.dialogs.DefaultCategoriesHelper
import app.dialogs.DialogHelper
import app.dialogs.FirebaseEventsHelper
import app.dialogs.GameMenu
import app.dialogs.TextFormatHelper
import app.dialogs.ServiceProvider
import app.dialogs.SortHelper
import app.dialogs.TextHelper
import ViewListeners.AdUnitResolver
import ViewListeners.BannerAdManager
import TalreRix.PurchaseListener
import app.backup2.AppSettings
import app.dialogs2.ConfigStore
import app.dialogs2.ProgressTask
import app.filter.Item
import app.filter.SelectionUtils
import app.filter.Slot
import app.tts.TtsManager
import app.util.CommonUtils
import app.util.Logger2
import java.util.ArrayList
import java.util.Locale
import java.util.Stack

class CategoryNavigationActivity : BaseThemeActivity(), ResultCallback {

    /**
     * Intent extra names read in onCreate: BASE_ID is the category to open, RECORD_ID is an
     * optional lesson id to scroll to, and for AFTER_CATEGORY_CREATION only the presence of the
     * extra is checked, never its value.
     */
    enum class ExtraKey {
        BASE_ID, RECORD_ID, AFTER_CATEGORY_CREATION
    }

    /**
     * Maps toolbar entries to menu ids; toggleSpeechSettings uses SPEECH_SETTINGS to find the
     * toolbar view that the speech rate popup is anchored to.
     */
    enum class ToolbarItem(val id: Int) {
        SPEECH_SETTINGS(app.flash.interlan.R.id.edit_base_speech_rate_menu_item)
    }

    /**
     * Tracks what navigateBack reports: openAddWordEditor sets TRYING_ADDING_WORD, an OK editor
     * result carrying RECORD_ID turns it into WORDS_ADDED and any other OK result turns it back
     * into NONE, and setupViews sets IMPORTED_WORDS once after category creation.
     */
    enum class PendingResult {
        NONE,
        TRYING_ADDING_WORD,
        WORDS_ADDED,
        IMPORTED_WORDS
    }

    /**
     * Result of selectionState over the checked rows; the action mode shows the show item only for
     * HIDDEN, shows the hide item only for NORMAL, and shows neither for MIXED.
     */
    enum class SelectionState {
        NORMAL,
        HIDDEN,
        MIXED,
    }

    private var wordsList: ListView? = null
    private var wordsAdapter: WordListAdapter? = null

    private var adCloseButton: ImageView? = null
    /**
     * Trimmed search text set by the watcher; rebuildWordList keeps every row when the normalized
     * query is empty according to CommonUtils.isEmpty.
     */
    private var searchQuery: String? = null
    /**
     * Lesson id to scroll to after the next rebuild, with -1 meaning none; restoreScrollPosition
     * clears it whether or not a matching row was found.
     */
    private var scrollRecordId: Int = 0
    /**
     * List position derived from scrollRecordId by updateCategoryScrollIndex, or -1 when no row
     * matched.
     */
    private var recordScrollPosition: Int = 0
    /**
     * Subcategory id to scroll to; unlike scrollRecordId, it stays set until restoreScrollPosition
     * actually scrolls to it.
     */
    private var categoryIdToSelect: Int = -1
    /**
     * List position derived from categoryIdToSelect by updateRecordScrollIndex, or -1 when there
     * is nothing to scroll to.
     */
    private var categoryScrollPosition: Int = -1
    /**
     * The shown category, looked up again from session.dataStore by baseId at the start of each
     * setupViews.
     */
    private var base: Description? = null
    /**
     * Id of the shown category; a new value only takes effect once setupViews runs.
     */
    private var baseId: Int = 0
    /**
     * One-shot flag from the intent; setupViews clears it and sets pendingResult to
     * IMPORTED_WORDS.
     */
    private var afterCategoryCreation: Boolean = false
    private var baseDirectionView: TextView? = null
    private var wordSearchEdit: EditText? = null
    /**
     * Kept so setupViews can remove the previous watcher before adding a new one; setupViews runs
     * again on each navigation and would otherwise stack watchers that each rebuild the list.
     */
    private var searchWatcher: TextWatcher? = null
    private var wordSearchHint: TextView? = null
    private var sortTypeButton: ImageView? = null
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode, so it is non-null only while
     * rows are being multi-selected; clearSelection finishes it.
     */
    private var actionMode: ActionMode? = null
    private var addWordButton: FloatingActionButton? = null
    private var addSubCategoryLayout: LinearLayout? = null

    private var bannerAd: BannerAdManager? = null
    private var adContainer: FrameLayout? = null
    /**
     * True once refreshAd has created the banner in the current start cycle; onStart and onStop
     * reset it, so onAdEvent creates the banner at most once per cycle.
     */
    private var bannerShown: Boolean = false

    private val adManager: AdUnitResolver
    private var speechRatePopup: SpeechRatePopup? = null

    /**
     * Starts at NONE in init; the PendingResult values describe how it changes.
     */
    private var pendingResult: PendingResult

    init {
        adManager = ServiceProvider.getManager()
        pendingResult = PendingResult.NONE
    }

    /**
     * Buffers reused on every rebuildWordList: they are cleared, filled with the lessons and
     * subcategories that pass the search filter, then sorted in place.
     */
    private val filteredRecords = ArrayList<Lesson>()
    private val filteredCategories = ArrayList<Description>()
    /**
     * Holds the sort type and the fold state of the excluded section; loaded in setupViews and
     * saved to AppSettings whenever the user changes either of them.
     */
    private val sortingPreference = LearnSortSettings()

    /**
     * Only a buy click does anything: it opens the purchase dialog for the given product, while
     * completed and failed purchases are ignored here. Used by the subcategory purchase prompt and
     * the speech rate popup.
     */
    private val billingListener = object : PurchaseListener {
        override fun onBuyClicked(skuProductId: ProductId) {
            DialogHelper.showBuyDialog(this@CategoryNavigationActivity, skuProductId)
        }

        override fun onPurchaseCompleted(productId: ProductId) {}

        override fun onPurchaseFailed(productId: ProductId) {}
    }

    /**
     * Rebuilds the screen for baseId: reloads base, the title path, the speaker language, the
     * adapter and listeners, then the rows and scroll position. Callers that change the category
     * use the default true; refreshEngine passes false, which also resets pendingResult to NONE.
     * Steps from the adapter onward run inside a try, so an exception there is logged and the
     * remaining steps are skipped.
     */
    private fun setupViews(selfCall: Boolean = true) {
        base = session.dataStore.findDescription(baseId)
        recoverLanguages()
        baseDirectionView = findViewById(app.flash.interlan.R.id.textview_base_direction)
        wordSearchEdit = findViewById(app.flash.interlan.R.id.edittext_word_search)
        wordSearchHint = findViewById(app.flash.interlan.R.id.textview_word_search_hint)
        sortTypeButton = findViewById(app.flash.interlan.R.id.imageview_word_sort_type)
        // Loaded before rebuildWordList, which reads the sort type and the fold state of the
        // excluded section from it.
        sortingPreference.loadFrom(AppSettings.getInstance())
        // Needs base already reloaded and baseDirectionView already found, because it ends by
        // calling updateTitle.
        initCategoryPath()

        wordsList = findViewById<ListView?>(app.flash.interlan.R.id.words_list_id)
        adContainer = findViewById<FrameLayout?>(app.flash.interlan.R.id.ad_view_container)
        adCloseButton = findViewById<ImageView?>(app.flash.interlan.R.id.imageview_ad_close_button)?.apply {
            setOnClickListener(CategoryNavClickListener(this@CategoryNavigationActivity))
        }
        addWordButton = findViewById(app.flash.interlan.R.id.button_add_word)
        addSubCategoryLayout = findViewById(app.flash.interlan.R.id.linearlayout_add_sub_category)
        addWordButton?.setOnClickListener(CategoryNavSecondClickListener(this))
        addSubCategoryLayout?.setOnClickListener(CategoryNavThirdClickListener(this))

        // Points the speaker at getCategoryLanguage for the newly loaded base before any row can
        // be spoken.
        initSpeakerLanguage()

        try {
            baseDirectionView!!.setOnClickListener(CategoryNavFourthClickListener(this))
            //load adapter
            wordsAdapter = WordListAdapter(
                getTtsController(),
                CategoryNavChoiceListener(this),
                object : PositionListener<WordListAdapter> {
                    // Plays the acted-on subcategory only when no row is checked, so actions
                    // during a multi-selection don't start a game.
                    override fun onItemAction(parentAdapter: WordListAdapter, position: Int) {
                        if (parentAdapter.countChecked() == 0) {
                            val subBase = wordsAdapter?.getGroupAt(position)
                            GameMenu.startPlayCategory(this@CategoryNavigationActivity, subBase!!,
                                    CategoryActionCallback(this@CategoryNavigationActivity, subBase), false)
                        }
                    }
                }, this)

            // Rows are filled before updateAdapterFlags and setAdapter, so the list is attached
            // with its content already present.
            rebuildWordList()

            updateAdapterFlags()

            updateCyrillicWarning()

            wordsList!!.setAdapter(wordsAdapter)
            // Modal multiple choice: a long press starts an action mode driven by the listener
            // below, and each check change is reported to onItemCheckedStateChanged.
            wordsList!!.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL)
            wordsList!!.setMultiChoiceModeListener(object : AbsListView.MultiChoiceModeListener {
                override fun onItemCheckedStateChanged(
                        mode: ActionMode,
                        position: Int,
                        id: Long,
                        checked: Boolean
                ) {
                    // Checking a row of any other view type, such as a section header, ends the
                    // action mode instead of selecting the row.
                    val viewType = wordsAdapter!!.getItemViewType(position)
                    // 0 is a word row, 3 is a sub-category row
                    if (viewType == 0 || viewType == 3) {
                        // The adapter keeps its own checked set, which wordRows, groupRows,
                        // countChecked and selectedItems read back.
                        wordsAdapter!!.setChecked(position, checked)

                        // Relies on onCreateActionMode having stored actionMode before the first
                        // check change is reported.
                        val showWord: MenuItem? = actionMode!!.menu.findItem(app.flash.interlan.R.id.menu_item_show_word)
                        val hideWord: MenuItem? = actionMode!!.menu.findItem(app.flash.interlan.R.id.menu_item_hide_word)
                        actionMode!!.menu.findItem(app.flash.interlan.R.id.menu_item_move_words)
                        val selectedRecords = wordsAdapter!!.wordRows
                        val selectedSubBases = wordsAdapter!!.groupRows
                        // For example, one NORMAL word plus one HIDED subcategory gives MIXED, and
                        // both the show item and the hide item are hidden.
                        val selectionState = selectionState(selectedRecords, selectedSubBases)
                        showWord?.setVisible(selectionState == SelectionState.HIDDEN)
                        hideWord?.setVisible(selectionState == SelectionState.NORMAL)

                        val selected = wordsAdapter!!.countChecked()
                        // The mode title shows how many rows the adapter counts as checked.
                        mode.title = stringProvider.getString(app.flash.interlan.R.string.toolbar_selected, selected)
                        Logger2.debug("setMultiChoice " + selected + " selected")
                    } else {
                        mode.finish()
                    }
                }

                override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                    // Clears checks left over from an earlier selection so the new mode starts
                    // from zero.
                    wordsAdapter!!.uncheckAll()

                    val inflater = menuInflater
                    inflater.inflate(app.flash.interlan.R.menu.edit_base_context_menu, menu)
                    actionMode = mode
                    return true
                }

                // Any normal row sets normalSelected and any hidden row sets hiddenSelected. Both
                // set gives MIXED, only hidden gives HIDDEN, and everything else gives NORMAL,
                // including an empty selection, because neither flag is set then.
                private fun selectionState(selectedRecords: List<WordRowItem>, selectedSubBases: List<SelectionPresenter>): SelectionState {
                    val normalRecords = selectedRecords.any{item: WordRowItem -> item.rowView.state.wordType == WordStatistic.ExclusionMode.NORMAL}
                    val hiddenRecords = selectedRecords.any{item: WordRowItem -> item.rowView.state.wordType == WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING}
                    val normalSubBases = selectedSubBases.any{item: SelectionPresenter -> item.selection.visibility == Description.Visibility.NORMAL}
                    val hiddenSubBases = selectedSubBases.any{item: SelectionPresenter -> item.selection.visibility == Description.Visibility.HIDED}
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

                // Runs tintMenuItem with false on the move, delete and select-all items each time
                // the menu is prepared.
                override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                    val menuItemMove = menu.findItem(app.flash.interlan.R.id.menu_item_move_words)
                    val menuItemDelete = menu.findItem(app.flash.interlan.R.id.menu_item_delete_word)
                    val menuItemSelectAll = menu.findItem(app.flash.interlan.R.id.menu_item_select_all)
                    tintMenuItem(menuItemMove, false)
                    tintMenuItem(menuItemDelete, false)
                    tintMenuItem(menuItemSelectAll, false)
                    return true
                }

                override fun onDestroyActionMode(mode: ActionMode) {
                    actionMode = null
                }

                // Returns false for unhandled items so the system may process them; show passes
                // false and hide passes true as the excluded flag to toggleVisibility.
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

            wordsList!!.setOnItemClickListener(CategoryNavItemClickListener(this))

            wordsList!!.setOnScrollListener(object : AbsListView.OnScrollListener {
                // Any change in scroll state moves focus to the list and hides the keyboard
                // through updateSearchFocus.
                override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                    updateSearchFocus()
                }

                override fun onScroll(
                        view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int,
                        totalItemCount: Int
                ) {
                }
            })

            // Uses the positions computed at the end of rebuildWordList above.
            restoreScrollPosition()

            registerForContextMenu(wordsList)

            searchWatcher?.let { wordSearchEdit!!.removeTextChangedListener(it) }
            val watcher = object : TextWatcher {
                // Each edit trims the text, filters the list again and realigns the hint.
                override fun onTextChanged(
                        s: CharSequence, start: Int, before: Int,
                        count: Int
                ) {
                    val text = s.toString()
                    var st = 0
                    var en = text.length - 1
                    var fl = false
                    // Trims characters up to and including space from both ends: st walks forward
                    // until a visible character sets fl, then en walks back. For "  ab " this
                    // gives st=2 and en=3, so the query is "ab".
                    while (st <= en) { // trim input string
                        val checkCh = if (!fl) text[st] else text[en]
                        if (checkCh <= ' ') {
                            if (!fl) st++ else en--
                        } else if (!fl)
                            fl = true
                        else
                            break
                    }

                    // Text that is entirely blank ends with st past en, for example "   " gives
                    // st=3 and en=2, so subSequence(3, 3) yields an empty query.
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

                // Aligns the hint by comparing the text direction of the query with the layout
                // direction of the locale. Nothing changes when the two agree. When the direction
                // of the query is unknown, the direction of the locale is used and the gravity is
                // set anyway: in a left-to-right locale that gives END, and right-to-left text
                // there gives START. Returns early when TextFormatHelper has no locale.
                private fun updateHintGravity(query: String?) {
                    val locale = TextFormatHelper.getLocale() ?: return

                    var rtl = TextHelper.getDirection(query)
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
            }
            searchWatcher = watcher
            wordSearchEdit!!.addTextChangedListener(watcher)

            // The sort icon opens the sort popup through CategoryNavFifthClickListener; the
            // sorting is applied in onSortingChosen.
            sortTypeButton!!.setOnClickListener(CategoryNavFifthClickListener(this))

            updateSearchFocus()
            // One-time hints from ConfigStore, skipped entirely when no store instance exists.
            val store = ConfigStore.getInstance()
            if (store != null) {
                val sorting = findViewById<View?>(app.flash.interlan.R.id.imageview_word_sort_type)
                if (sorting != null) {
                    // The sort hint is requested on every setup while SORT_WORDS_IN_CATEGORY is
                    // still false.
                    if (!store.getBoolean(ConfigStore.ConfigKey.SORT_WORDS_IN_CATEGORY)) {
                        store.showHint(ConfigStore.ConfigKey.SORT_WORDS_IN_CATEGORY, this, sorting)
                    }
                }
                if (addSubCategoryLayout != null) {
                    val key = ConfigStore.ConfigKey.SHOW_SUB_CATEGORY_HINT
                    // The subcategory hint appears at most once: it needs the key enabled and
                    // unset, and the key is set to true right after it is shown.
                    if (!store.getBoolean(key)) {
                        if (store.isEnabled(key)) {
                            DialogHelper.showSubCategoriesHint(this)
                            store.setBoolean(key, true)
                        }
                    }
                }
            }
            if (!selfCall) {
                pendingResult = PendingResult.NONE
            }
            // Runs after the selfCall reset, so IMPORTED_WORDS survives even a call from
            // refreshEngine.
            if (afterCategoryCreation) {
                afterCategoryCreation = false
                pendingResult = PendingResult.IMPORTED_WORDS
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Exception", e)
        }
    }

    /**
     * Remembers whether the excluded section is collapsed when its header is tapped.
     */
    fun onSectionRowClick(event: SectionedAdapter<*, *>.Row?) {
        // Only rows of type 1 are handled; the hideItems value of their section is stored and read
        // back by rebuildWordList as the fold state of the excluded header.
        if (event != null && event.type == 1) {
            val section = event.sectionInfo
            if (section != null) {
                sortingPreference.setFoldHidden(section.hideItems)
                sortingPreference.saveTo(AppSettings.getInstance())
            }
        }
    }

    /**
     * Builds the toolbar title from the chain of Description parents: base and its ancestors are
     * pushed, then popped from the top ancestor down. Only the last popped entry, base itself,
     * gets its name and the others show "..", so a base two levels deep reads "..\..\name". Then
     * updateTitle refreshes the direction text.
     */
    private fun initCategoryPath() {
        val stack = Stack<Description>()
        val str = StringBuilder()
        stack.push(base)
        // Climbing stops at the first parent that is missing or isn't a Description.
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
     * Converts scrollRecordId into recordScrollPosition by scanning the adapter rows for a word
     * row with that id; rows for which getWordView returns null are skipped. The position stays -1
     * when the adapter is empty, no id is set, or no row matches.
     */
    private fun updateCategoryScrollIndex() {
        recordScrollPosition = -1
        if (wordsAdapter!!.count <= 0) return
        if (scrollRecordId <= -1) return
        val count = wordsAdapter!!.count
        if (count > 0) {
            var i = 0
            while (true) {
                val item = wordsAdapter!!.getWordView(i)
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
     * Same scan as updateCategoryScrollIndex, but it matches subcategory rows from getGroupAt
     * against categoryIdToSelect and writes categoryScrollPosition.
     */
    private fun updateRecordScrollIndex() {
        categoryScrollPosition = -1
        if (wordsAdapter!!.count <= 0) return
        if (categoryIdToSelect <= -1) return
        val count = wordsAdapter!!.count
        if (count > 0) {
            var i = 0
            while (true) {
                val item = wordsAdapter!!.getGroupAt(i)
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
     * setSelection jumps to the row and smoothScrollToPosition then animates to it. When both
     * positions are set, the category position is applied second and wins. Record targets are
     * always cleared, while category targets are cleared only once they are used.
     */
    private fun restoreScrollPosition() {
        if (recordScrollPosition != -1) {
            wordsList!!.setSelection(recordScrollPosition)
            wordsList!!.smoothScrollToPosition(recordScrollPosition)
        }
        recordScrollPosition = -1
        scrollRecordId = -1
        if (categoryScrollPosition != -1) {
            wordsList!!.setSelection(categoryScrollPosition)
            wordsList!!.smoothScrollToPosition(categoryScrollPosition)
            categoryScrollPosition = -1
            categoryIdToSelect = -1
        }
    }

    /**
     * Enables speaking per side. Each side is on only when the speaker supports the category
     * language and either the language pair has a flagged selection or the language is the item in
     * that side's slot. For example, with no flagged selection and a language equal to the FIRST
     * item, only the first side is on. Without a speaker or a language pair both sides stay off.
     */
    private fun updateAdapterFlags() {
        val speaker = getSpeaker()
        var allowPlayLa = false
        var allowPlayLe = false

        if (speaker != null && languagePair != null) {
            val language = getCategoryLanguage()
            if (language != null) {
                val supported = speaker.isLanguageAvailable(language)
                val categoryFirst = languagePair.getItemAt(Slot.FIRST)
                val categorySecond = languagePair.getItemAt(Slot.SECOND)
                allowPlayLa = supported && (languagePair.hasFlaggedSelection() || language.id == categoryFirst.id)
                allowPlayLe = supported && (languagePair.hasFlaggedSelection() || language.id == categorySecond.id)
            }
        }
        wordsAdapter?.setSideEnabled(allowPlayLa, allowPlayLe)
        wordsAdapter?.notifyDataSetChanged()
    }

    /**
     * Starts from resolveLanguage and overrides it from the language pair of base. With a flagged
     * selection it takes the partner of the selected item if that item is flagged, and otherwise
     * the partner of the unselected item. Without one it takes the partner of the native language,
     * if the pair contains it.
     */
    private fun getCategoryLanguage(): Item {
        var language = resolveLanguage()
        val defLang = AppSettings.getInstance().nativeLanguage
        val base = this.base
        if (base != null) {
            val ld = base.languagePair
            if (ld != null) {
                if (ld.hasFlaggedSelection()) {
                    if (ld.selectedItem.isFlagged()) {
                        language = ld.getPartner(ld.selectedItem)
                    } else {
                        language = ld.getPartner(ld.unselectedItem)
                    }
                } else if (ld.contains(defLang)) {
                    language = ld.getPartner(defLang)
                }
            }
        }
        return language
    }

    /**
     * Rebuilds every row from base: it clears the adapter and buffers, filters subcategories and
     * lessons by the accent-folded query, sorts both with the current sort type and direction,
     * then adds each to the normal or excluded section. Scroll positions are recomputed only after
     * the rows exist, which is why callers run restoreScrollPosition afterwards.
     */
    private fun rebuildWordList() {
        wordsAdapter!!.clearAll()
        filteredRecords.clear()
        filteredCategories.clear()
        // The selected item of the pair drives both the diacritic removal and the
        // accent-insensitive matching below.
        val filter = languagePair.selectedItem
        val query = TextHelper.removeDiacritics(searchQuery, filter)
        if (base != null) {
            // adding SubBases
            for(subBase in base!!.children) {
                // A subcategory matches when either of its two language names contains the query.
                if (!CommonUtils.isEmpty(query)) {
                    val item1 = subBase.getLangName(Slot.FIRST)
                    val item2 = subBase.getLangName(Slot.SECOND)
                    val firstPart = TextHelper.containsIgnoringAccents(item1, query, filter)
                    val secondPart = TextHelper.containsIgnoringAccents(item2, query, filter)
                    if (firstPart || secondPart) {
                        filteredCategories.add(subBase)
                    }
                } else {
                    filteredCategories.add(subBase)
                }
            }
            // adding recordList
            val count = base!!.lessonCount
            if (count > 0) {
                // Visits lessons by index from 0 to lessonCount - 1; the count check above skips
                // the loop when there are none.
                for(i in 0..count - 1) {
                    val record: Lesson = base!!.getLessonAt(i)
                    if (!CommonUtils.isEmpty(query)) {
                        /**
                         * A lesson matches on the first text of the card in either slot.
                         */
                        val item1 = record.getCardFor(Slot.FIRST).firstText
                        val item2 = record.getCardFor(Slot.SECOND).firstText
                        val firstPart = TextHelper.containsIgnoringAccents(item1, query, filter)
                        val secondPart = TextHelper.containsIgnoringAccents(item2, query, filter)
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
            // The hint shows only the number of matching lessons; matching subcategories are not
            // counted.
            it.text = String.format(Locale.getDefault(), "%d", filteredRecords.size)
        }

        val sortType = sortingPreference.getSortType()
        SortHelper.sortRecords(filteredRecords, sortType, autoDetect)
        SortHelper.sortCategories(filteredCategories, sortType, autoDetect)

        // Two headers are added on each rebuild: the normal one with weight 1f, and the excluded
        // one with weight 0.6f, collapsed when the stored fold state says so.
        var normalSection = wordsAdapter!!.addHeader(stringProvider.getString(app.flash.interlan.R.string.dialog_editwords_normal_words_section), 1f, false, true)
        var excludedSection = wordsAdapter!!.addHeader(
                stringProvider.getString(app.flash.interlan.R.string.dialog_editwords_excluded_words_section), 0.6f,
                sortingPreference.isFoldHidden(), false
        )

        // Subcategories are added before lessons, so within each section subcategory rows come
        // before word rows; HIDED categories go to the excluded section.
        for (category in filteredCategories) {
            val exclude = category.visibility == Description.Visibility.HIDED
            val section = if (exclude) excludedSection else {normalSection}
            wordsAdapter?.addGroup(section, category, autoDetect, false)
        }

        for (record in filteredRecords) {
            // Lessons whose state is EXCLUDED_FROM_LEARNING go to the excluded section and all
            // others go to the normal one.
            val exclude = record.state.wordType == WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING
            val section = if (exclude) excludedSection else {normalSection}
            wordsAdapter?.addWordRow(section, record, autoDetect, false)
        }

        // Must run after the rows are added, because both scans read adapter positions.
        updateCategoryScrollIndex()
        updateRecordScrollIndex()

        wordsAdapter!!.notifyDataSetChanged()
    }

    /**
     * A word row opens the editor for that lesson. A subcategory row is unchecked and a
     * CategoryNavRunnable for it is posted to the list, so it runs after the current click
     * handling finishes. Other view types do nothing.
     */
    fun handleItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
        if (parent.adapter !is WordListAdapter) {
            Logger2.error("SectionedSimpleSubCategoryWordAdapter: error adapter")
        }
        val viewType = wordsAdapter!!.getItemViewType(position)

        // 0 is a word row, 3 is a sub-category row
        if (viewType == 0) {
            val record = wordsAdapter!!.getWordView(position)
            if (record != null) {
                openWordEditor(record.id)
            }
        } else if (viewType == 3) {
            val subBase = wordsAdapter!!.getGroupAt(position)
            wordsAdapter?.setChecked(position, false)
            if (subBase != null) {
                wordsList!!.post(CategoryNavRunnable(this, subBase))
            }
        }

    }

    /**
     * Edits one lesson of base in WordEditActivity; request code 30 routes the result to the first
     * branch of onActivityResult.
     */
    private fun openWordEditor(recordId: Int) {
        val intent = Intent(this, WordEditActivity::class.java)
        intent.putExtra(WordEditActivity.ExtraKey.CATEGORY_ID.name, base!!.id)
        intent.putExtra(WordEditActivity.ExtraKey.RECORD_ID.name, recordId)
        intent.putExtra(WordEditActivity.ExtraKey.MODE_ID.name, WordEditActivity.Mode.EDIT.id)
        startActivityForResult(intent, 30)
    }

    /**
     * Opens the editor in create mode with record id -1. TRYING_ADDING_WORD lets onActivityResult
     * tell whether a word was actually saved.
     */
    fun openAddWordEditor() {
        FirebaseEventsHelper.logSelectContent(application, FirebaseEventsHelper.ContentType.ADD_WORD_LIST)
        val intent = Intent(this, WordEditActivity::class.java)
        intent.putExtra(WordEditActivity.ExtraKey.CATEGORY_ID.name, base!!.id)
        intent.putExtra(WordEditActivity.ExtraKey.RECORD_ID.name, -1)
        intent.putExtra(WordEditActivity.ExtraKey.MODE_ID.name, WordEditActivity.Mode.CREATE.id)
        pendingResult = PendingResult.TRYING_ADDING_WORD
        startActivityForResult(intent, 30)
    }

    /**
     * Descends into a subcategory by switching baseId and rebuilding the whole screen;
     * moveToParentCategory goes the opposite way.
     */
    fun openSubCategory(category: Description) {
        baseId = category.id
        setupViews()
    }

    private fun startDeleteWords() {
        val items = selectedItems
        confirmDeleteWords(items)
    }

    /**
     * Asks for confirmation with a plural message based on itemCount, then removes the captured
     * lessons and subcategories from base in a ProgressTask. onResult clears the selection,
     * rebuilds the list and updates the search state. Nothing happens for an empty selection.
     */
    fun confirmDeleteWords(items: SelectedItems) {
        if (items.isNotEmpty) {
            MessageDialogBuilder(this)
                    .setTitle(stringProvider.getString(app.flash.interlan.R.string.dialog_caption_delete_words))
                    .setMessage(stringProvider.getPlural(app.flash.interlan.R.plurals.dialog_message_delete_words, items.itemCount, items.itemCount))
                    .enableNegativeButton()
                    .setPositiveButtonText(stringProvider.getString(app.flash.interlan.R.string.dialog_yes_button))
                    .setNegativeButtonText(stringProvider.getString(app.flash.interlan.R.string.dialog_no_button))
                    .setPositiveAction { dialog: Dialog, resultObject: DialogResult2 ->
                        val work = object : ProgressTask.BackgroundWork {
                            override fun onResult(result: Boolean?) {
                                clearSelection()
                                rebuildWordList()
                                updateSearchFocus()
                            }

                            override fun doWork() {
                                // Uses the items captured when the dialog opened, not the
                                // selection at the time of confirmation.
                                for (record in items.records) base!!.removeLesson(record)
                                for (category in items.subCategories) base!!.removeChild(category)
                            }
                        }
                        val progressDialog = ProgressTask(work, this@CategoryNavigationActivity,
                                stringProvider,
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

    /**
     * Confirms and then resets, updates and closes the state of each selected lesson; selected
     * subcategories count in the message but doWork does not touch them.
     */
    fun resetStatisticDialog(items: SelectedItems) {
        if (items.isNotEmpty) {
            MessageDialogBuilder(this)
                    .setTitle(stringProvider.getString(app.flash.interlan.R.string.dialog_caption_resetstatistic_words))
                    .setMessage(
                            stringProvider.getPlural(app.flash.interlan.R.plurals.dialog_message_resetstatistic_words,
                                    items.itemCount, items.itemCount))
                    .enableNegativeButton()
                    .setPositiveButtonText(stringProvider.getString(app.flash.interlan.R.string.dialog_yes_button))
                    .setNegativeButtonText(stringProvider.getString(app.flash.interlan.R.string.dialog_no_button))
                    .setPositiveAction { _: Dialog, _: DialogResult2 ->
                        val work = object : ProgressTask.BackgroundWork {
                            override fun onResult(result: Boolean?) {
                                clearSelection()
                                rebuildWordList()
                            }

                            override fun doWork() {
                                for (record in items.records) {
                                    record.state.reset()
                                    record.state.update()
                                    record.close()
                                }
                            }
                        }
                        val progressDialog = ProgressTask(work, this,
                                stringProvider, app.flash.interlan.R.string.progressdialog_update_words)
                        progressDialog.execute()
                    }
                    .show()
        }
    }

    /**
     * First step of a move: when base is root, it opens a category picker that excludes base and
     * the selected subcategories. The choice goes to onCopyCategoryChosen, then
     * showMoveWordsDialog, then onMoveWordsDone. A message is shown instead when base isn't root
     * or no destination remains.
     */
    private fun showCopyWordsDialog() {
        // words can't be moved out of a non-transferable category
        if (!base!!.isRoot()) {
            MessageDialogBuilder(this)
                    .setMessage(stringProvider.getHtmlFormatted<Any>(app.flash.interlan.R.string.dialog_editwords_message_cannot_copy_from_not_transferable_categories))
                    .setPositiveAction { _: Dialog, _: DialogResult2 -> }
                    .show()
        } else {
            val selectedItems = selectedItems
            val selectedBases: MutableList<Int> = ArrayList<Int>()
            for (subBase in selectedItems.subCategories) {
                selectedBases.add(subBase.id)
            }

            // adding current to forbidden
            selectedBases.add(base!!.id)

            val dialog = CategoryListDialog(
                    getTtsController(),
                    CategoryScope.ALL_CATEGORIES,
                    stringProvider.getString(app.flash.interlan.R.string.classic_categories_action_adapter_move_action_name)
            )
                    .setExcludedIds(selectedBases)
            // reloadCategories reports whether any category is left after the exclusions.
            val hasDestinationBases = dialog.reloadCategories()

            if (!hasDestinationBases) {
                MessageDialogBuilder(this@CategoryNavigationActivity)
                        .setMessage(stringProvider.getHtmlFormatted<Any>(app.flash.interlan.R.string.dialog_editwords_message_no_transferable_categories_for_copying))
                        .setPositiveAction { _: Dialog, _: DialogResult2 -> }
                        .show()
            } else {
                dialog.setListener(CategoryNavConfirmListener(this))
                dialog.show()
            }
        }
    }

    /**
     * Moves on only for the باشه status and a non-negative category id; any other result ends the
     * flow silently.
     */
    fun onCopyCategoryChosen(resultObject: CategoryResult) {
        if (resultObject.status == DialogButton2.باشه) {
            if (resultObject.categoryId.toInt() >= 0) {
                showMoveWordsDialog(resultObject.categoryId)
            }
        }
    }

    /**
     * Reads the current selection again and passes the ids of the lessons and subcategories,
     * together with the source and target categories, to a MOVE_WORDS dialog, whose result arrives
     * in onMoveWordsDone.
     */
    private fun showMoveWordsDialog(categoryId: Int?) {
        val items = selectedItems
        val selectedRecords: MutableList<Int> = ArrayList<Int>()
        val selectedBases: MutableList<Int> = ArrayList<Int>()
        for (record in items.records) {
            selectedRecords.add(record.id)
        }
        for (subBase in items.subCategories) {
            selectedBases.add(subBase.id)
        }
        CategoryDialog(getTtsController(), CategoryAction.MOVE_WORDS)
                .setCategoryId(base!!.id)
                .setTargetCategoryId(categoryId)
                .setWordIds(selectedRecords)
                .setSourceCategoryIds(selectedBases)
                .setListener(CategoryNavActionListener(this))
                .show()
    }

    /**
     * Refreshes only on the باشه result, so a cancelled move keeps the selection.
     */
    fun onMoveWordsDone(resultObject: DialogResult6) {
        if (resultObject.result == ExportStatus.باشه) {
            clearSelection()
            rebuildWordList()
        }
    }

    /**
     * Gates subcategory creation. Level is base.quality, or 1 without a base. A non-premium user
     * with a level other than 0 gets a purchase prompt; a premium user with a level above 3 gets a
     * depth message; anything else opens the create dialog. For example, quality 2 without premium
     * prompts a purchase, and quality 4 with premium shows the depth message.
     */
    fun showAddSubCategoryDialog() {
        FirebaseEventsHelper.logSelectContent(application, FirebaseEventsHelper.ContentType.ADD_SUB_CATEGORY)
        val isPremium = ServiceProvider.getLoader().isPremium()
        val level = if (base == null) 1 else base!!.quality
        if (level != 0 && !isPremium) {
            MessageDialogBuilder(this)
                    .setMessage(stringProvider.getHtmlFormatted<Any>(app.flash.interlan.R.string.dialog_message_hierarchy_level_limit))
                    .enableNegativeButton()
                    .setPositiveButtonText(stringProvider.getString(app.flash.interlan.R.string.dialog_button_next))
                    .setNegativeButtonText(stringProvider.getString(app.flash.interlan.R.string.dialog_later))
                    .setPositiveAction { _: Dialog, _: DialogResult2  ->
                        ServiceProvider.getLoader().requestPurchase(billingListener)
                    }
                    .show()
        } else if (level > 3) {
            MessageDialogBuilder(this)
                    .setMessage(stringProvider.getHtmlFormatted<Any>(app.flash.interlan.R.string.dialog_too_deep_category_hierarchy_level))
                    .setPositiveButtonText(stringProvider.getString(app.flash.interlan.R.string.dialog_ok_button))
                    .show()
        } else {
            CategoryDialog(getTtsController(), languagePair, CategoryAction.CREATE_SUB_CATEGORY)
                    .setCategoryId(baseId)
                    .setListener(CategoryNavRefreshListener(this))
                    .show()
        }
    }

    /**
     * With a valid new id, it selects that subcategory: the rebuild turns categoryIdToSelect into
     * a position and restoreScrollPosition scrolls to it.
     */
    fun onSubCategoryDone(resultObject: DialogResult6?) {
        if (resultObject != null && resultObject.result == ExportStatus.باشه) {
            val id = resultObject.option.id
            if (-1 != id) {
                categoryIdToSelect = id
                rebuildWordList()
                restoreScrollPosition()
            }
        }
    }

    private fun showEditCategoryDialog() {
        // A null base, or one that isn't editable, uses EDIT; an editable one uses
        // EDIT_SUB_CATEGORY.
        val action = if (base?.isEditable() ?: false) CategoryAction.EDIT_SUB_CATEGORY else CategoryAction.EDIT
        CategoryDialog(getTtsController(), action)
                .setCategoryId(baseId)
                .setListener(CategoryNavUpdateListener(this))
                .show()
    }

    /**
     * Rebuilds the rows and recomputes the title path from the category names after a successful
     * edit.
     */
    fun onEditCategoryDone(resultObject: DialogResult6?) {
        if (resultObject != null && resultObject.result == ExportStatus.باشه) {
            this.rebuildWordList()
            this.initCategoryPath()
        }
    }

    /**
     * Toggles the speech rate popup: the first call creates it and shows it anchored to the speech
     * menu item in the toolbar, and the next call dismisses it and drops the reference.
     */
    private fun toggleSpeechSettings() {
        if (speechRatePopup == null) {
            speechRatePopup = SpeechRatePopup(
                    getTtsController(), billingListener, null)
            speechRatePopup?.setDismissListener(CategoryNavDismissListener(this))
            val toolBar = findViewById<Toolbar>(app.flash.interlan.R.id.main_toolbar)
            val speedView : View? = DialogHelper.findMenuItemView(toolBar, ToolbarItem.SPEECH_SETTINGS.id)
            if (speedView != null) {
                speechRatePopup?.showAt(toolBar, speedView)
            }
        } else {
            speechRatePopup?.dismiss()
            speechRatePopup = null
        }
    }

    /**
     * Also lets the dismiss listener drop the popup, so the next toggle creates a new one.
     */
    fun dismissSpeechSettings() {
        speechRatePopup?.dismiss()
        speechRatePopup = null
    }

    /**
     * Sets the excluded flag on the selected lessons and the visibility of the selected
     * subcategories in a ProgressTask, then clears the selection and rebuilds so rows move between
     * sections.
     */
    private fun toggleVisibility(mode: ActionMode, booleanValue: Boolean) {
        val b = selectedItems
        if (b.isNotEmpty) {
            ProgressTask(object : ProgressTask.BackgroundWork {
                override fun onResult(result: Boolean?) {
                    clearSelection()
                    rebuildWordList()
                    updateSearchFocus()
                }

                override fun doWork() {
                    // base is marked not dirty while its children are changed and dirty again only
                    // after base.recalculate has run.
                    base!!.setDirty(false)
                    for (record in b.records) {
                        record.state.wordType = if (booleanValue)
                            WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING
                        else
                            WordStatistic.ExclusionMode.NORMAL
                        record.state.update()
                        record.close()
                    }
                    for (category in b.subCategories) {
                        category.visibility = if (booleanValue) Description.Visibility.HIDED else Description.Visibility.NORMAL
                        category.recalculate()
                        category.close()
                    }
                    base!!.recalculate()
                    base!!.setDirty(true)
                }
            }, this, stringProvider, app.flash.interlan.R.string.progressdialog_update_words).execute()
        }
    }

    /**
     * Opens the sort type list anchored to the sort icon, preselecting the current type, with
     * ALPHABET_ASCENDING also passed in; the choice arrives in onSortingChosen.
     */
    fun showSortPopup() {
        val sortType = sortingPreference.getSortType()
        val dialog = EnumListDialog(getTtsController(), sortTypeButton, sortType, CategorySortingType.ALPHABET_ASCENDING)
        dialog
                .setCancelable(false)
                .setListener(CategoryNavDialogListener(this)).show()
    }

    /**
     * On the باشه action it stores the new sort type, saves it, and rebuilds with the selection
     * cleared, since row positions change.
     */
    fun onSortingChosen(
        dialog: Dialog,
        resultObject: EnumSelection<*>) {
        if (resultObject.selectedAction == ResultAction.باشه) {
            val result = resultObject.selectedItem as CategorySortingType
            sortingPreference.setSortType(result)
            sortingPreference.saveTo(AppSettings.getInstance())
            clearSelection()
            rebuildWordList()
        }
    }

    /**
     * Clears the checks in both the ListView and the adapter, because each keeps its own record,
     * then ends the action mode if one is open.
     */
    private fun clearSelection() {
        wordsList!!.clearChoices()
        wordsAdapter!!.uncheckAll()
        wordsAdapter!!.notifyDataSetChanged()
        if (actionMode != null) {
            actionMode!!.finish()
        }
    }

    /**
     * Checks every word row and subcategory row through the ListView, which reports each change to
     * onItemCheckedStateChanged and so keeps the adapter and the mode title in step.
     */
    private fun selectAllItems() {
        Logger2.error(wordsAdapter!!.countChecked().toString())
        val count = wordsList?.count!!
        for (i in 0 until count) {
            val viewType = wordsAdapter!!.getItemViewType(i)
            if (viewType == 0 || viewType == 3) {
                wordsList?.setItemChecked(i, true)
            }
        }
    }

    /**
     * Goes up one level: clears the search, marks the current category as the row to scroll to in
     * the parent, and rebuilds for the parent.
     */
    private fun moveToParentCategory() {
        wordSearchEdit!!.setText(CommonUtils.getEmptyString())
        categoryIdToSelect = baseId
        // Callers reach this only when the parent is a Description, as navigateBack checks.
        baseId = (base!!.getParent() as Description).id
        setupViews()
        showAdIfLoaded()
        // categoryIdToSelect is -1 by now if setupViews already scrolled, so this only resets
        // categoryScrollPosition to -1.
        updateRecordScrollIndex()
    }

    /**
     * Back and the home button first climb the category tree; only from a category without a
     * Description parent does the activity finish, always with RESULT_OK. An extra is added only
     * for WORDS_ADDED or IMPORTED_WORDS.
     */
    private fun navigateBack() {
        if (base?.getParent() is Description) {
            moveToParentCategory()
            return
        }
        val resultIntent = Intent()

        if (pendingResult == PendingResult.WORDS_ADDED) {
            resultIntent.putExtra(DialogHelper.IntentExtra.WORDS_ADDED.name, "")
        } else if ((pendingResult == PendingResult.IMPORTED_WORDS)) {
            resultIntent.putExtra(DialogHelper.IntentExtra.WORDS_IMPORTED.name, "")
        }

        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    fun hideAd() {
        adContainer?.visibility = View.GONE
        adCloseButton?.visibility = View.GONE
    }

    /**
     * Shows the banner only when ads are allowed and the banner reports that it has loaded; the ad
     * listener and moveToParentCategory call this.
     */
    private fun showAdIfLoaded() {
        if (adManager.canShowAds() && bannerAd?.isLoaded() == true) {
            adContainer?.visibility = View.VISIBLE
            adCloseButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Creates the banner and attaches it to the container when ads are allowed, and hides the ad
     * views otherwise.
     */
    private fun refreshAd() {
        if (adManager.canShowAds()) {
            bannerShown = true
            bannerAd?.create()
            bannerAd?.attachTo(adContainer)
        } else {
            hideAd()
        }
    }

    /**
     * Creates the banner on an ad event only if it wasn't already created in this start cycle.
     */
    override fun onAdEvent(billing: BillingManager?) {
        if (!bannerShown) {
            refreshAd()
        }
    }

    /**
     * Speaks the first text of the card and returns for a null card or text. With
     * muteBasedOnSettings, it speaks only while sound is enabled in AppSettings.
     */
    override fun onLanguageSelected(word: Card?, muteBasedOnSettings: Boolean) {
        val speaker = getSpeaker()
        val text = word?.firstText ?: return
        if (muteBasedOnSettings) {
            if (AppSettings.getInstance().isSoundEnabled()) {
                speaker.speak(text)
            }
        } else {
            speaker.speak(text)
        }
    }

    /**
     * Flips the language direction, stores it in the pair and saves it, then points the speaker at
     * the new category language and rebuilds, so names, sorting and the title follow the new
     * direction.
     */
    fun onSwapDirectionClick() {
        autoDetect = !autoDetect
        languagePair.setSwapped(autoDetect)
        saveLanguages()
        initSpeakerLanguage()
        setupViews()
    }

    /**
     * With no lessons in base, the search field is disabled and the keyboard hidden; otherwise the
     * field is enabled, focus moves to the list and the keyboard is hidden.
     */
    private fun updateSearchFocus() {
        if (base!!.lessonCount == 0) {
            wordSearchEdit?.isEnabled = false

            CommonUtils.setKeyboardHidden(window)
        } else {
            if (!wordSearchEdit!!.isEnabled) {
                wordSearchEdit!!.isEnabled = true
            }

            wordsList!!.requestFocus()

            wordSearchEdit?.let {
                CommonUtils.hideKeyboard(this, it)
                CommonUtils.setKeyboardHidden(window)
            }
        }
    }

    /**
     * Does nothing while speaking is unavailable; onReadyChanged calls it again when the engine's
     * readiness changes.
     */
    private fun initSpeakerLanguage() {
        if (getSpeaker().isSpeakingAvailable) {
            getSpeaker().setLanguage(getCategoryLanguage())
            Logger2.debug("---> initSpeakerLanguage, inited: ${getSpeaker().currentLanguage != null}")
        }
    }

    /**
     * Builds the selection from the adapter's wordRows and groupRows, the same rows selectionState
     * inspects, as lesson and subcategory lists for the bulk actions.
     */
    private val selectedItems: SelectedItems
        get() {
            val adapter = wordsList!!.adapter as WordListAdapter
            val records: MutableList<Lesson> = ArrayList<Lesson>()
            val bases: MutableList<Description> = ArrayList<Description>()
            for (item in adapter.wordRows) {
                records.add(item.rowView)
            }
            for (item in adapter.groupRows) {
                bases.add(item.selection)
            }
            return SelectedItems(bases, records)
        }

    private fun formatCategoryName(category: Description): String {
        var str = String.format("%s", category.getLangName(Slot.FIRST.flip(autoDetect)))
        val defaultCategoryId : Int? = DefaultCategoriesHelper.getDefaultCategoryId(
                firstLanguage,
                secondLanguage, session.dataStore,
                AppSettings.getInstance())
        if (defaultCategoryId != null) {
            if (category.getId() == defaultCategoryId.toInt()) {
                str = "\u2022 ${str}"
            }
        }
        return str
    }

    /**
     * Writes "first > second" into the direction view, with the two languages swapped when
     * autoDetect is true.
     */
    private fun updateTitle() {
        val first = SelectionUtils.getCaseLabel(
                if (!autoDetect) firstLanguage else secondLanguage,
                false)
        val second = SelectionUtils.getCaseLabel(
                if (!autoDetect) secondLanguage else firstLanguage,
                false)
        baseDirectionView!!.text = String.format("%s > %s", first, second)
    }

    /**
     * Reads the Cyrillic warning preference, which defaults to true, and applies it to the
     * adapter's highlighting.
     */
    private fun updateCyrillicWarning() {
        wordsAdapter?.let {
            val settings = AppSettings.getInstance()
            val key = AppSettings.PreferenceKey.WARNING_FOR_CIRILLIC_CHARS_IN_LATIN_FIELDS
            it.setHighlightWarnings(settings.getBoolean(key, true))
            it.notifyDataSetChanged()
        }
    }

    /**
     * Re-syncs the speaker language and the per-side speak flags whenever the engine becomes ready
     * or stops being ready.
     */
    override fun onReadyChanged(engine: TtsManager, ready: Boolean) {
        super.onReadyChanged(engine, ready)
        initSpeakerLanguage()
        updateAdapterFlags()
    }

    /**
     * Rebuilds with selfCall false, which also resets pendingResult to NONE.
     */
    override fun refreshEngine() {
        super.refreshEngine()
        setupViews(false)
    }

    /**
     * Request code 30 is the word editor. Its OK result rebuilds the list, then either forwards a
     * purchase request or takes a new scroll target and category from the extras. Codes 200, 120,
     * 140 and 180 refresh the rows and title for any result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 30) {

            // Reload categories and records
            rebuildWordList()

            // Refresh the category path
            initCategoryPath()

            // Runs after the rebuild because the lesson count may have changed, which enables or
            // disables the search field.
            updateSearchFocus()

            if (data != null) {
                val needToBuy = data.hasExtra(DialogHelper.IntentExtra.NEED_TO_BUY.name)
                if (needToBuy) {
                    val stringKind = data.getStringExtra(DialogHelper.IntentExtra.NEED_TO_BUY.name)
                    if (stringKind == DialogHelper.ProductKind.PRO_VERSION.name) {
                        val skuString = data.getStringExtra(DialogHelper.IntentExtra.SKU_TO_BUY.name)
                        // The product is looked up by enum name; a missing or unknown name keeps
                        // DEFAULT.
                        var sku = ProductId.DEFAULT
                        if (skuString != null) {
                            val product = ProductId.values().firstOrNull { it.name == skuString }
                            if (product != null) {
                                sku = product
                            }
                        }
                        DialogHelper.finishWithPurchase(this, sku)
                    }
                } else {
                    val hasRecordId = data.hasExtra(DialogHelper.IntentExtra.RECORD_ID.name)
                    if (hasRecordId) {
                        // The rebuild above ran before this id was known, so the scroll position
                        // has to be computed again below.
                        scrollRecordId = data.getIntExtra(DialogHelper.IntentExtra.RECORD_ID.name, -1)
                        if (pendingResult == PendingResult.TRYING_ADDING_WORD) {
                            pendingResult = PendingResult.WORDS_ADDED
                        }
                    }

                    // A returned category id switches the screen to that category through
                    // setupViews, which also scrolls to scrollRecordId.
                    val hasCategoryId = data.hasExtra(DialogHelper.IntentExtra.CATEGORY_ID.name)
                    if (hasCategoryId) {
                        baseId = data.getIntExtra(DialogHelper.IntentExtra.CATEGORY_ID.name, baseId)
                        setupViews()
                    } else if (hasRecordId) {
                        updateCategoryScrollIndex()
                        restoreScrollPosition()
                    }
                }
            }
            // An add that came back OK without a RECORD_ID counts as nothing added.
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
     * Reads the target category and optional scroll targets from the extras. Without extras it
     * logs and returns before the banner manager is built and initSession runs, leaving baseId at
     * -1.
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
        // Bundle.getInt returns 0 when BASE_ID is absent.
        baseId = bundle.getInt(ExtraKey.BASE_ID.name)
        if (getIntent().hasExtra(ExtraKey.RECORD_ID.name)) {
            scrollRecordId = bundle.getInt(ExtraKey.RECORD_ID.name)
        }
        if (getIntent().hasExtra(ExtraKey.AFTER_CATEGORY_CREATION.name)) {
            afterCategoryCreation = true
        }

        // The banner uses the localized unit id for the word list; when loading succeeds it is
        // shown through showAdIfLoaded, and failures are ignored.
        val bannerAdId = adManager.getLocalizedUnitId(AdUnitResolver.AdUnit.WORDS_LIST_BANNER)
        bannerAd = BannerAdManager(bannerAdId, this, object : BannerAdManager.BannerAdListener{
            override fun onAdLoaded() {
                showAdIfLoaded()
            }

            override fun onAdLoadFailed(loadAdError: LoadAdError?) {
            }
        })

        initSession()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(app.flash.interlan.R.menu.edit_base_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home behaves like back, climbing to the parent category before finishing; the edit and
     * speech items open their dialog or popup.
     */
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
     * Each start hides the ad views and recreates the banner, which appears only once it has
     * loaded.
     */
    override fun onStart() {
        super.onStart()

        this.title = resources.getString(app.flash.interlan.R.string.action_base_words_title)

        hideAd()
        bannerShown = false
        refreshAd()
    }

    /**
     * Destroys the banner and resets bannerShown so the next onStart or onAdEvent creates a new
     * one.
     */
    override fun onStop() {
        super.onStop()

        bannerShown = false
        bannerAd?.destroy()
    }

    companion object
}
