/*
 * Runs the simple flashcard repeat game for one base, picked from the intent extras, using the
 * last exercise type saved for simple flashcards. onCreate binds the views and starts the session;
 * refreshEngine then loads the Description and hands its statistics to the mode's presenter. It
 * posts a start runnable to the pager, which leads through initPagerView to addPagerView and
 * startGame, where the presenter loads words. The presenter reports back through the
 * LearnStateListener and LearnHost methods, which drive the progress bar, the status header and
 * the menu. Popups and dialogs opened from the toolbar report back through listener classes that
 * call the companion functions, and the end of each utterance is passed to the presenter.
 */
package com.syladex.fc.game.simple_mode

import android.animation.AnimatorInflater
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.flash.interlan.R
import com.bumptech.glide.Glide
import app.model.Card
import app.model.Description
import app.model.Lesson
import app.setup.contract.Speakable
import com.syladex.fc.controls.ProgressSeekBar
import app.ui.dialog.MessageDialogBuilder
import app.dialog.gamesettings.DialogFactory
import com.syladex.fc.game.learn.GameActivity
import com.syladex.fc.game.learn.callback.LearnHost
import com.syladex.fc.game.learn.callback.LearnStateListener
import com.syladex.fc.game.learn.listeners.FontSizePopup
import com.syladex.fc.game.learn.listeners.SpeechRatePopup
import com.syladex.fc.game.learn.sort.GameVisualizationSettings
import com.syladex.fc.game.learn.view.LearnBaseView
import app.dialogs.ColorSpanHelper
import app.dialogs.DialogHelper
import TalreRix.PurchaseListener
import app.dialogs2.ConfigStore
import com.syladex.flashcards.main.BaseThemeActivity
import app.learning.config.LearningMode
import app.learning.config.RepeatMode
import app.billing.ProductId
import app.backup2.AppSettings
import com.syladex.fc.statistic.model.ExerciseType
import com.syladex.fc.statistic.model.WordStatistic
import app.learning.status.ElapsedType
import app.tts.TtsManager
import app.util.CommonUtils
import app.util.Localizer
import app.util.Logger2

/**
 * SimpleModeActivity — Activity for the simple flashcard repeat mode.
 */
class SimpleModeActivity : BaseThemeActivity(), LearnStateListener, LearnHost {

    /** Keys of the intent extras read by this activity. */
    enum class Extra { BASEINDEX, MODE }

    // ---------------------------------------------------------------------
    // Options-menu item groups used for icon tinting.
    // ---------------------------------------------------------------------
    private val mainMenuItemIds: List<Int> = listOf(
        R.id.game_settings_menu_item,
        R.id.game_help_menu_item,
        R.id.game_copy_current_word_menu_item
    )
    /**
     * These ids also appear in ToolbarButton, because both items can show as toolbar buttons that
     * a popup anchors to.
     */
    private val subMenuItemIds: List<Int> = listOf(
        R.id.game_font_size_menu_item,
        R.id.game_speech_rate_menu_item
    )

    /**
     * Maps each popup's menu item id to the view id that findToolbarButton looks for among the
     * toolbar's ActionMenuView children; a view exists only while the item is shown as an action
     * button.
     */
    enum class ToolbarButton(val id: Int) {
        SPEECH_RATE(R.id.game_speech_rate_menu_item),
        FONT_SIZE(R.id.game_font_size_menu_item)
    }

    // --- UI references ----------------------------------------------------
    private var currentWordBar: ProgressSeekBar? = null
    /**
     * These lateinit views are assigned in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _linearLayoutStatusHeader: LinearLayout
    private lateinit var statusHeaderContainer: ConstraintLayout
    private lateinit var _progressBar: ProgressBar
    private lateinit var _textViewProgressLabel: TextView
    private lateinit var _textViewStatus: TextView
    private lateinit var separatorLabel: TextView
    /**
     * Holds the inflated mode view, receives the posted start runnable and is searched by
     * getVisibleGameView.
     */
    private var gamePager: FrameLayout? = null
    private var mainToolbar: Toolbar? = null
    /**
     * Set in onCreateOptionsMenu; showStatistics dereferences it with !!, so it must not run
     * before the menu exists.
     */
    private var optionsMenu: Menu? = null

    /**
     * Each popup field is non-null only while its popup is open; the toggle methods treat null as
     * closed, and the companion clear functions reset it on dismiss.
     */
    private var fontSizePopup: FontSizePopup? = null
    private var speechRatePopup: SpeechRatePopup? = null
    /**
     * Decimal string of the Description index, parsed in refreshEngine; a bundle without the
     * BASEINDEX key leaves it null, which fails the !! there.
     */
    private var baseIndex: String? = null
    /**
     * Filled in by refreshEngine; until then resumeRepeat records nothing.
     */
    private var currentBase: Description? = null
    private val localizer: Localizer = Localizer.getInstance()
    /**
     * Passed negated to presenter.setEnabled in refreshEngine.
     */
    private var wordsHidden: Boolean = false
    /**
     * Replaced in onCreate by the factory result, which can be null; most methods here dereference
     * it with !!.
     */
    private var currentMode: SimpleMode? = SimpleMode.DEFAULT
    /**
     * Process-wide settings store; reloaded in onCreate and onStart, and given to the presenter as
     * its callback and to the settings dialog.
     */
    private val gameDataStore: GameVisualizationSettings =
        GameVisualizationSettings.getInstance()

    // --- Purchase callback handed to the speech-rate popup ---------------
    private val ttsListener = object : PurchaseListener {
        // A completed purchase is handed to DialogHelper.finishWithPurchase with this activity and
        // the product id.
        override fun onPurchaseCompleted(skuProductId: ProductId) {
            DialogHelper.finishWithPurchase(this@SimpleModeActivity, skuProductId)
        }

        override fun onPurchaseFailed(productId: ProductId) {
        }

        override fun onBuyClicked(productId: ProductId) {
        }
    }

    // ---------------------------------------------------------------------
    // BaseThemeActivity hooks
    // ---------------------------------------------------------------------

    override fun getNavigator(): Speakable = this
    fun isTtsEnabled(): Boolean = false
    override fun setTouchListener(onTouchListener: View.OnTouchListener) { /* no-op */ }
    override fun usesSpeechFeature(): Boolean = true

    // ---------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.repeat_view_pager)
        setToolbarTitleRes(R.string.repeat_recallit_simple_mode_title)

        val extras: Bundle? = intent.extras
        if (extras == null) {
            Logger2.error("Error get base from game" + SimpleModeActivity::class.java.simpleName)
            // With no extras at all the base index falls back to "0". The index must be a decimal
            // integer string because refreshEngine parses it with Integer.valueOf.
            baseIndex = "0"
        } else {
            // getString returns null when the key is missing.
            baseIndex = extras.getString(Extra.BASEINDEX.name)
        }

        // The mode is chosen before the views are bound; setCurrentMode also attaches this
        // activity as the view's host.
        setCurrentMode(loadLastGameMode())

        // The word bar is updated later from showWordSelection.
        currentWordBar = findViewById(R.id.pb_current_word)
        _linearLayoutStatusHeader = findViewById<View>(R.id.layout_bottom_toolbar) as LinearLayout
        statusHeaderContainer = findViewById<View>(R.id.constrainlayout_status_header) as ConstraintLayout
        _progressBar = findViewById<View>(R.id.progressbar_progress) as ProgressBar
        _textViewProgressLabel = findViewById<View>(R.id.textview_progress_text) as TextView
        _textViewStatus = findViewById<View>(R.id.textview_learned_box) as TextView
        separatorLabel = findViewById<View>(R.id.textview_separator_one) as TextView
        gamePager = findViewById(R.id.game_pager)
        mainToolbar = findViewById(R.id.main_toolbar)

        // Settings are loaded before initSession starts the session.
        gameDataStore.loadAll()
        DialogHelper.applyKeepScreenOn(this)
        initSession()
    }

    /**
     * At most one cleanup step runs: an open speech-rate popup is dismissed, else an open
     * font-size popup, and only when neither is open is the mode's view deactivated.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (speechRatePopup != null) {
            speechRatePopup!!.dismiss()
            return
        }
        if (fontSizePopup != null) {
            fontSizePopup!!.dismiss()
            return
        }
        currentMode!!.view.deactivate()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with resumeRepeat in onResume, which calls ensurePendingUtterance again.
        releasePendingUtterance()
    }

    override fun onResume() {
        super.onResume()
        resumeRepeat()
    }

    override fun onStart() {
        super.onStart()
        gameDataStore.loadAll()
        // Registers this activity as the presenter's result listener on every start; startGame
        // does the same on first launch.
        if (currentMode?.presenter != null) {
            currentMode!!.presenter.setResultListener(this)
        }
    }

    override fun onStop() {
        super.onStop()
        currentMode!!.presenter.startLearning()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only logs the new orientation and keyboard state; no layout is rebuilt here.
        Logger2.info(
            "onConfigurationChanged: orientation " + newConfig.orientation
                    + " keyboard " + newConfig.keyboardHidden
        )
    }

    override fun onBackPressed() {
        // Back leaves through refresh, so the caller always gets RESULT_OK.
        refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.game_menu, menu)
        optionsMenu = menu
        // The settings item starts visible; showStatistics may hide it later.
        menu.findItem(R.id.game_settings_menu_item).isVisible = true
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs each time the menu is shown: tints icons, shows the TTS items only while the
        // speaker is ready, then tints the TTS item by the stored setting.
        tintMenuIcons(menu)
        updateTtsMenuItems(menu)
        val ttsItem = menu.findItem(R.id.game_tts_menu_item)
        if (ttsItem != null) {
            tintMenuItemEnabled(ttsItem, isTtsEnabledInSettings())
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returns false, so the item is not consumed and default handling continues.
            R.id.action_settings_item -> { refreshHideWordMenu(); false }
            R.id.game_speech_rate_menu_item -> { toggleSpeechRatePopup(); true }
            R.id.game_font_size_menu_item -> { toggleFontSizePopup(); true }
            R.id.game_tts_menu_item -> { toggleTts(); true }
            R.id.game_hide_word_menu_item -> { toggleHideWords(); true }
            R.id.game_settings_menu_item -> { openGameSettings(); true }
            R.id.game_help_menu_item -> { showHelpDialog(); true }
            R.id.game_copy_current_word_menu_item -> { copyCurrentWord(); true }
            // The toolbar Up arrow takes the same path as back.
            android.R.id.home -> { onBackPressed(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // ---------------------------------------------------------------------
    // Menu helpers
    // ---------------------------------------------------------------------

    private fun refreshHideWordMenu() {
        // Sets the hide item's visibility and tints it by the current word's exclusion state.
        setHideMenuVisible(findHideWordItem())
        updateHideWordIcon(isWordExcluded())
    }

    /** Whether the hide-word action is available in this game. */
    private fun canHideWords(): Boolean = true

    private fun isTtsEnabledInSettings(): Boolean = AppSettings.getInstance().isTtsEnabled()

    private fun tintMenuIcons(menu: Menu?) {
        if (menu == null) return
        val subColor = CommonUtils.getThemeAttrData(this, R.attr.toolbarSubIconColor)
        val mainColor = CommonUtils.getThemeAttrData(this, R.attr.toolbarIconColor)
        for (id in subMenuItemIds) {
            // Items missing from this menu are skipped.
            val mi = menu.findItem(id) ?: continue
            CommonUtils.tintMenuIcon(mi, mainColor)
        }
        for (id in mainMenuItemIds) {
            val mi = menu.findItem(id) ?: continue
            CommonUtils.tintMenuIcon(mi, subColor)
        }
    }

    /**
     * On uses toolbarSubIconOnColor, off uses toolbarSubIconColor.
     */
    private fun tintMenuItem2(mi: MenuItem?, status: Boolean) {
        if (mi == null) return
        val colorAttr = if (status) R.attr.toolbarSubIconOnColor else R.attr.toolbarSubIconColor
        val color = CommonUtils.getThemeAttrData(this, colorAttr)
        CommonUtils.tintMenuIcon(mi, color)
    }

    private fun tintMenuItemEnabled(mi: MenuItem?, status: Boolean) {
        if (mi == null) return
        val colorAttr =
            if (status) R.attr.toolbarSubIconOnColor else R.attr.toolbarSubIconColor
        val color = CommonUtils.getThemeAttrData(this, colorAttr)
        CommonUtils.tintMenuIcon(mi, color)
    }

    private fun updateTtsMenuItems(menu: Menu?) {
        if (menu == null) return
        val miTts = menu.findItem(R.id.game_tts_menu_item)
        val miSpeech = menu.findItem(R.id.game_speech_rate_menu_item)
        // The TTS and speech-rate items are shown or hidden together.
        if (miTts != null) miTts.isVisible = isSpeakerAvailable()
        if (miSpeech != null) miSpeech.isVisible = isSpeakerAvailable()
    }

    /**
     * speaker is dereferenced with !!, so a null speaker throws here.
     */
    private fun isSpeakerAvailable(): Boolean =
        speaker!!.isSpeakingAvailable && speaker.isReady

    // ---------------------------------------------------------------------
    // Toolbar button helpers
    // ---------------------------------------------------------------------

    private fun findToolbarButton(type: ToolbarButton): View? {
        // Two-level search: first the toolbar's first ActionMenuView child, then that view's child
        // whose id equals the menu item id. Null results when the toolbar has no children, has no
        // ActionMenuView, or the item sits in the overflow.
        if (mainToolbar!!.childCount > 0) {
            val cntMenu = mainToolbar!!.childCount
            var actionMenuView: ActionMenuView? = null
            for (i in 0 until cntMenu) {
                val view = mainToolbar!!.getChildAt(i)
                if (view is ActionMenuView) {
                    actionMenuView = view
                    break
                }
            }
            if (actionMenuView != null) {
                val cntBtn = actionMenuView.childCount
                for (i in 0 until cntBtn) {
                    val view = actionMenuView.getChildAt(i)
                    if (view.id == type.id) return view
                }
            }
        }
        return null
    }

    private fun findHideWordItem(): MenuItem? =
        mainToolbar?.menu?.findItem(R.id.game_hide_word_menu_item)

    private fun findTtsItem(): MenuItem? =
        mainToolbar?.menu?.findItem(R.id.game_tts_menu_item)

    private fun getToolbarMenu(): Menu? = mainToolbar?.menu

    // ---------------------------------------------------------------------
    // Popups
    // ---------------------------------------------------------------------

    private fun toggleSpeechRatePopup() {
        // A second tap on the item closes the open popup instead of opening another.
        if (speechRatePopup != null) {
            speechRatePopup?.dismiss()
            speechRatePopup = null
            return
        }
        speechRatePopup = SpeechRatePopup(getTtsController(), ttsListener, null)
        // On dismiss the listener clears the field through clearSpeechRateDialog.
        speechRatePopup?.setDismissListener(SimpleModeDismissListener(this))
        // From the overflow menu the item has no button: the popup points at the toolbar.
        speechRatePopup?.showAt(mainToolbar, findToolbarButton(ToolbarButton.SPEECH_RATE) ?: mainToolbar)
    }

    /**
     * Same toggle pattern as the speech-rate popup; size changes reach applyModifier through
     * handleFontSizeChanged.
     */
    private fun toggleFontSizePopup() {
        if (fontSizePopup != null) {
            fontSizePopup!!.dismiss()
            fontSizePopup = null
            return
        }
        fontSizePopup = FontSizePopup(this)
        fontSizePopup!!.setDismissListener(SimpleModeHelpDismissListener(this))
        fontSizePopup!!.setProgressListener(SimpleModePageListener(this))
        // From the overflow menu the item has no button: the popup points at the toolbar.
        fontSizePopup!!.showAtAnchor(mainToolbar, findToolbarButton(ToolbarButton.FONT_SIZE) ?: mainToolbar)
    }

    /**
     * The popup's value is passed unchanged to the view's applyTextSize.
     */
    private fun applyModifier(value: Int) {
        currentMode!!.view!!.applyTextSize(value)
    }

    // ---------------------------------------------------------------------
    // Menu / dialog actions
    // ---------------------------------------------------------------------

    private fun openGameSettings() {
        // GameSession.of can return null; the !! below then throws before any dialog is shown.
        val session = GameActivity.GameSession.of(currentMode!!.modeId)
        DialogFactory.DialogBuilder(
            this,
            gameDataStore,
            localizer,
            session!!.exerciseType,
            LearningMode.SIMPLE_FLASHCARDS,
            defaultLanguage
        ).setListener(SimpleModeResultListener(this)).show()
        // The game is paused while the dialog is open; the result goes through handleResult, which
        // resumes the view.
        pauseGameView()
    }

    private fun showHelpDialog() {
        // Any failure is only logged; if show throws, pauseGameView is not reached and the game
        // keeps running.
        try {
            // The help text is the HTML string for the mode's titleRes.
            val hint = currentMode!!.titleRes
            val dialog: MessageDialogBuilder = MessageDialogBuilder(this)
            val htmlText: CharSequence = localizer.getStringFromHtml(this, hint)
            dialog.setMessage(htmlText)
                .setWidthRatio(
                    CommonUtils.getTypedValue(
                        this,
                        R.dimen.popupInfoDialogSize
                    ).float
                )
                .setCancelable(true)
                .setPositiveAction { _, _ -> this@SimpleModeActivity.resumeGameView() }
                .show()
            pauseGameView()
        } catch (ex: Exception) {
            Logger2.error("showHelpDialog", ex)
        }
    }

    /**
     * Builds a fresh mode from the factory only to read its hint. The flag is stored before the
     * dialog shows, so each hint type appears once: first call reads false, stores true and shows;
     * later calls read true and show nothing.
     */
    private fun showFirstRunDialog() {
        val mode: SimpleMode? = SimpleMode.ModeFactory.create(currentMode!!.modeId)
        if (mode != null) {
            val hint = mode.hint
            if (hint != null && !ConfigStore.getInstance().getBoolean(hint.hintType)) {
                ConfigStore.getInstance().setBoolean(hint.hintType, true)
                val htmlId = currentMode!!.titleRes
                val dialog: MessageDialogBuilder = MessageDialogBuilder(this)
                val htmlText: CharSequence = stringProvider.getStringFromHtml(this, htmlId)
                dialog.setMessage(htmlText)
                    .setWidthRatio(
                        CommonUtils.getTypedValue(
                            this,
                            R.dimen.popupInfoDialogSize
                        ).float
                    )
                    .setCancelable(true)
                    .setPositiveAction { _, _ -> this@SimpleModeActivity.resumeGameView() }
                    .show()
                pauseGameView()
            }
        }
    }

    private fun toggleTts() {
        // Flips the stored TTS setting; only the icon tint changes, not item visibility.
        val newVal = !AppSettings.getInstance().isTtsEnabled()
        AppSettings.getInstance().setTtsEnabled(newVal)
        updateTtsIcon(newVal)
    }

    private fun toggleHideWords() {
        // Toggles the current word's exclusion and retints the hide icon to match.
        val isExcluded = !isWordExcluded()
        setWordExcluded(isExcluded)
        updateHideWordIcon(isExcluded)
    }

    private fun updateHideWordIcon(on: Boolean) {
        val mi = findHideWordItem()
        if (mi != null) tintMenuItem2(mi, on)
    }

    private fun updateTtsIcon(on: Boolean) {
        val mi = findTtsItem()
        if (mi != null) tintMenuItemEnabled(mi, on)
    }

    protected fun isWordExcluded(): Boolean {
        val presenter = currentMode!!.presenter
        // False whenever there is no presenter or no current word.
        val record = presenter?.currentWord
        return record != null
                && record.state.wordType == WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING
    }

    protected fun setWordExcluded(isHidden: Boolean) {
        val presenter = currentMode!!.presenter
        val record = presenter?.currentWord
        // Does nothing when there is no current word.
        if (record != null) {
            record.state.wordType = if (isHidden)
                WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING
            else
                WordStatistic.ExclusionMode.NORMAL
            // The new exclusion state is stored with the record state's close().
            record.state.close()
        }
    }

    private fun copyCurrentWord() {
        // Nothing is copied without a presenter; the autoDetect flag is passed through to the
        // clipboard helper.
        val presenter = currentMode!!.presenter ?: return
        DialogHelper.copyWordsToClipboard(this, presenter.currentWord, autoDetect)
    }

    private fun speakWord(word: Card) {
        var lang = word.langType
        if (lang.isFlagged()) {
            // For an auto-detect language, the concrete language comes from the language pair of
            // the word's parent. That parent must be an Lesson or the cast throws.
            lang = (word.parent as Lesson).selection.getPartner(lang)
        }
        // When the speaker lacks the resolved language, the presenter's applyStatistics is called
        // with the word's own language instead of speaking.
        if (!speaker.isLanguageAvailable(lang)) {
            currentMode?.presenter?.applyStatistics(speaker, word.langType)
        } else {
            speaker.speakInLanguage(word.firstText, lang)
        }
    }

    // ---------------------------------------------------------------------
    // View helpers
    // ---------------------------------------------------------------------

    private fun getVisibleGameView(): LearnBaseView? {
        // Returns the mode's view only when its layout is found inside the pager and is VISIBLE;
        // null at any missing step, so pause and resume do nothing before addPagerView has run.
        val game = currentMode ?: return null
        val view = game.view ?: return null
        val pager = gamePager ?: return null
        val child = pager.findViewById<View?>(view.layoutId) ?: return null
        if (child.visibility == View.VISIBLE) return view
        return null
    }

    /**
     * Called when a dialog opens over the game, from openGameSettings, showHelpDialog and
     * showFirstRunDialog.
     */
    fun pauseGameView() {
        val view = getVisibleGameView()
        view?.release()
    }

    fun resumeGameView() {
        val view = getVisibleGameView()
        view?.onPause()
    }

    /** Records elapsed repeating time for the current base's language pair. */
    private fun resumeRepeat() {
        // Records nothing before refreshEngine has set currentBase.
        if (currentBase != null) {
            ensurePendingUtterance(ElapsedType.REPEATING, currentBase!!.languagePair)
        }
    }

    // ---------------------------------------------------------------------
    // Mode lifecycle
    // ---------------------------------------------------------------------

    private fun loadLastGameMode(): SimpleMode? {
        // Reads the last stored exercise type for simple flashcards; the factory result may be
        // null.
        val modeId: ExerciseType = AppSettings.getInstance().getLastGame(RepeatMode.SIMPLE_FLASHCARDS)
        return SimpleMode.ModeFactory.create(modeId)
    }

    private fun setCurrentMode(mode: SimpleMode?) {
        // Assignment and attachHost happen under one lock on the SimpleMode class object, shared
        // with any other code that locks it.
        synchronized(SimpleMode::class.java) {
            this.currentMode = mode
            mode?.view?.attachHost(this)
        }
    }

    /**
     * Inflates the current mode's view into the pager, then starts the game
     * with a scale-in animation.
     */
    private fun addPagerView() {
        val inflater = LayoutInflater.from(activity)
        val mode = currentMode!!
        // The pager is passed to inflateLayout as the parent, then the view is added explicitly.
        val view = mode.view.inflateLayout(inflater, gamePager)
        gamePager?.addView(view)
        val animator = AnimatorInflater.loadAnimator(activity, R.animator.scale_in)
        animator.setTarget(view)
        // startGame runs before the animation starts; if it fails it calls finish, but the
        // animator is still started.
        startGame()
        animator.start()
    }

    /**
     * Shows or hides the bottom status header.
     */
    private fun setStatusHeaderVisible(isVisible: Boolean) {
        // Visibility is written only when it changes; hiding uses GONE, so the header's space
        // collapses.
        val shown = _linearLayoutStatusHeader.visibility == View.VISIBLE
        if (shown != isVisible) {
            _linearLayoutStatusHeader.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    private fun updateProgress(stat: WordStatistic) {
        // The rate is scaled to a percent and truncated: a rate of 0.456 gives 45.6, shown as 45.
        val percent = (stat.rate * 100).toInt()
        _progressBar.progress = percent
        _textViewProgressLabel.text =
            stringProvider.getString(R.string.game_main_progress, percent)
    }

    private fun updateStatusLabel(stat: WordStatistic) {
        _textViewStatus.text = stringProvider.getString(
            R.string.repeat_label_learning_status,
            stat.learnStatus.order.toString()
        )
        val colorInt: Int
        val statusText: String
        // Three cases set color and text: hidden statuses use the learned color and label, enabled
        // ones the not-learned label, and all others a Leitner label with the status order.
        if (stat.learnStatus.isHidden()) {
            colorInt = CommonUtils.getThemeAttrData(this, R.attr.colorForLearnedWords)
            statusText = stringProvider.getString(R.string.repeat_label_learning_status_learned)
        } else if (stat.learnStatus.isEnabled()) {
            colorInt = CommonUtils.getThemeAttrData(this, R.attr.colorForDisabledText)
            statusText = stringProvider.getString(R.string.repeat_label_learning_status_not_learned)
        } else {
            colorInt = CommonUtils.getThemeAttrData(this, R.attr.colorForLearningWords)
            statusText = stringProvider.getString(
                R.string.repeat_label_learning_leitner_status,
                stat.learnStatus.order
            )
        }
        // The colored text replaces the text set at the top of this method.
        _textViewStatus.text = ColorSpanHelper.colorText(statusText, colorInt)
    }

    private fun updateWordState(stat: WordStatistic) {
        updateProgress(stat)
        updateStatusLabel(stat)
        setStatusHeaderVisible(true)
    }

    private fun setHideMenuVisible(miHide: MenuItem?) {
        if (miHide != null) miHide.setVisible(canHideWords())
    }

    private fun startGame() {
        try {
            val game = currentMode!!
            // Order: clear presenter extras and the view's string cache, set the mode, register
            // the listener, then load words; any exception is logged and the activity finishes.
            game.presenter.clearExtras()
            game.view.clearStringCache()
            game.view.setMode(LearningMode.SIMPLE_FLASHCARDS)
            game.presenter.setResultListener(this)
            game.presenter.loadWords()
            setTitle(R.string.repeat_recallit_simple_mode_title)
            // The first-run hint is checked after the words are loaded.
            showFirstRunDialog()
        } catch (ex: Exception) {
            Logger2.error("SimpleModeActivity::startGame", ex)
            finish()
        }
    }

    /**
     * Loads the current base and its lessons, applies the auto-detect setting
     * to its language pair, prepares the presenter and schedules the game
     * start on the pager.
     */
    override fun refreshEngine() {
        super.refreshEngine()
        val dataStore = getSession().getDataStore()
        // These lines sit outside the try, so a non-integer index (NumberFormatException) or a
        // missing Description propagates from here.
        currentBase = dataStore.findDescription(Integer.valueOf(baseIndex!!))
        currentBase!!.recalculate()
        try {
            val stat = getSession().getDataStore().getStatistics()
            languagePair = currentBase!!.languagePair
            autoDetect = AppSettings.getInstance().isAutoDetect()
            // The language pair's swapped state follows the auto-detect setting.
            languagePair.setSwapped(autoDetect)

            val game = currentMode!!
            game.presenter.saveStatistics(currentBase, stat)
            game.presenter.setCallback(gameDataStore)
            game.presenter.setEnabled(!wordsHidden)

            initSpeakerLanguage()
            // The start is posted, so it runs on a later pass of the main thread rather than
            // inside refreshEngine.
            gamePager!!.post(SimpleModeStartRunnable(this))
        } catch (ex: Exception) {
            // A failure is only logged; the game is not started, but the action bar is still set
            // up below.
            Logger2.error("refreshEngine", ex)
        }
        if (getActionBar() != null) {
            getActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun initSpeakerLanguage() {
        // Runs only when speaking is available and a session exists; onReadyChanged calls it again
        // once the speaker becomes ready.
        if (speaker.isSpeakingAvailable && hasSession()) {
            speaker.setLanguage(resolveLanguage())
            Logger2.debug("---> initSpeakerLanguage, inited: " + speaker.isReady)
        }
    }

    // ---------------------------------------------------------------------
    // LearnHost contract
    // ---------------------------------------------------------------------

    override fun refresh() {
        // Clears Glide's memory cache and runs the GC helper before finishing with RESULT_OK.
        Glide.get(this).clearMemory()
        CommonUtils.runGc()
        setResult(RESULT_OK)
        finish()
    }

    override fun onLanguageSelected(word: Card?, muteBasedOnSettings: Boolean) {
        // With muting requested and TTS off, the presenter restarts learning instead of speaking;
        // otherwise word must be non-null.
        if (muteBasedOnSettings && !AppSettings.getInstance().isTtsEnabled()) {
            if (currentMode != null && currentMode!!.presenter != null) {
                currentMode!!.presenter!!.restartLearning()
            }
        } else {
            speakWord(word!!)
        }
    }

    override fun restoreState(extras: Bundle?) {
        // A restore request closes the activity.
        finish()
    }

    override fun showRecordDetails(record: Lesson?, extras: Bundle?) {
    }

    override fun showWordSelection(record: Lesson?, extras: Bundle?) {
        // Example: RECORD_ID 3 and ALL_WORDS 20 set the bar to max 20 and progress 3. Without
        // RECORD_ID the index stays -1 and nothing changes; a null record hides the status header.
        var recordIndex = -1
        var maxIndex = 0
        if (extras != null) {
            recordIndex = extras.getInt(LearnStateListener.ExtraKey.RECORD_ID.name, -1)
            maxIndex = extras.getInt(LearnStateListener.ExtraKey.ALL_WORDS.name, 0)
        }
        if (recordIndex != -1) {
            currentWordBar!!.setMax(maxIndex)
            currentWordBar!!.setProgress(recordIndex)
            if (record != null) {
                val stat: WordStatistic = record.state
                updateWordState(stat)
            } else {
                setStatusHeaderVisible(false)
            }
        }
    }

    override fun showStatistics(type: ExerciseType?) {
        val miSettings = optionsMenu!!.findItem(R.id.game_settings_menu_item)
        if (miSettings != null) {
            // Visible only for a non-null type that DialogFactory supports in LearningMode.GAME.
            miSettings.setVisible(
                type != null && DialogFactory.supports(LearningMode.GAME, type)
            )
        }
    }

    override fun onSpeechError(manager: TtsManager, utteranceId: String?) {
        super.onSpeechError(manager, utteranceId)
        // Errors and completions both end in onSpeechFinished, so the presenter hears about every
        // finished utterance.
        onSpeechFinished(manager, utteranceId)
    }

    override fun onSpeechDone(manager: TtsManager, utteranceId: String?) {
        super.onSpeechDone(manager, utteranceId)
        onSpeechFinished(manager, utteranceId)
    }

    /**
     * The end of an utterance, said or failed, goes to the presenter; the silence utterance is
     * ignored.
     */
    private fun onSpeechFinished(manager: TtsManager, utteranceId: String?) {
        // A null utteranceId differs from the literal, so it is still forwarded.
        if ("silence_utterance_id" != utteranceId) {
            if (currentMode != null && currentMode!!.presenter != null) {
                currentMode!!.presenter!!.onAuxEvent(manager, utteranceId)
            }
        }
    }

    override fun onReadyChanged(manager: TtsManager, ready: Boolean) {
        super.onReadyChanged(manager, ready)
        // Readiness is read from the speaker itself, not from the ready argument.
        val enabled = speaker!!.isReady
        if (enabled) {
            initSpeakerLanguage()
        }
        // Icon tint, menu visibility and the visible game view are all refreshed on each readiness
        // change.
        updateTtsIcon(AppSettings.getInstance().isTtsEnabled())
        updateTtsMenuItems(getToolbarMenu())
        val view = getVisibleGameView()
        if (view != null) {
            view.onReadyChanged(manager, enabled)
        }
    }

    // ---------------------------------------------------------------------
    // Listener targets (SimpleMode*Listener, SimpleModeStartRunnable)
    // ---------------------------------------------------------------------

    companion object {
        /** The dismiss listener clears the field, so a popup closed by touching outside it opens again on the next tap. */
        @JvmStatic
        fun clearSpeechRateDialog(activity: SimpleModeActivity) {
            activity.speechRatePopup = null
        }

        @JvmStatic
        fun clearFontSizeDialog(activity: SimpleModeActivity) {
            // Clears the font-size popup field on dismiss so the next tap opens a new popup.
            activity.fontSizePopup = null
        }

        @JvmStatic
        fun handleFontSizeChanged(activity: SimpleModeActivity, value: Int) {
            // Font-size popup changes arrive here and go to applyModifier.
            activity.applyModifier(value)
        }

        @JvmStatic
        fun handleResult(activity: SimpleModeActivity, result: DialogFactory.Result?) {
            // Only a result with the DialogFactory.Choice.باشه choice and a session resets the
            // presenter's callback and shows the result.
            if (result != null
                && result.choice == DialogFactory.Choice.باشه
                && result.session != null
            ) {
                activity.currentMode!!.presenter!!.setCallback(activity.gameDataStore)
                activity.currentMode!!.presenter!!.showResult()
            }
            // The game view resumes in every case, including a null result.
            activity.resumeGameView()
        }

        /** Posted to the pager so inflation runs after the current layout pass; addPagerView then starts the game. */
        @JvmStatic
        fun initPagerView(activity: SimpleModeActivity) {
            activity.addPagerView()
        }
    }
}
