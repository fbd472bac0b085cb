/*
 * Builds the popup menus that start a study session for one category and launches the matching
 * game activity. startPlayCategory counts the category's due, new, learned and repeated words,
 * fills a GameModeAdapter with one row per mode, and shows it in a PopupListDialog whose listener
 * hands every tap to onCategoryMenuItemSelected. That handler either starts an activity directly
 * or opens a second menu (repeat, check or simple flashcards games), sometimes after a one-time
 * hint dialog, and those menus' handlers then call a start method for the chosen activity. The
 * chosen exercise type and some flags reach the launched activity through AppSettings rather than
 * the intent, so they are written before startActivityForResult. A shared dialog list and
 * BooleanBox flags let a handler close the first menu and tell whether the tap was acted on.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.util.Pair
import androidx.core.app.ActivityCompat
import app.flash.interlan.R
import app.adapters.GameModeAdapter
import app.adapters.SummaryArrayAdapter
import app.model.Description
import app.model.Lesson
import app.ui.dialog.CustomDialog
import app.ui.dialog.DialogBase
import app.ui.dialog.DialogResult2
import app.ui.dialog.MessageDialogBuilder
import app.ui.dialog.PopupListDialog
import app.ui.dialog.PopupSelection
import app.ui.dialog.PurchaseResult2
import app.ui.dialog.ResultCode
import app.dialogs2.ConfigStore
import app.learning.config.BoxActionResourceMap
import app.learning.config.RepeatMode
import app.learning.config.WordSelectionMode
import app.backup2.AppSettings
import app.backup2.PlayerPreferences
import app.util.CommonUtils
import app.util.Localizer
import app.util.Logger2
import com.google.common.collect.ImmutableMap
import com.syladex.flashcards.main.BaseThemeActivity
import com.syladex.flashcards.main.MainApplication
import com.syladex.fc.game.check.CheckActivity
import com.syladex.fc.game.learn.GameActivity
import com.syladex.fc.game.player.PlayerActivity
import com.syladex.fc.game.repeat.RepeatActivity
import com.syladex.fc.game.simple_mode.SimpleModeActivity
import com.syladex.fc.statistic.model.ExerciseType
import com.syladex.fc.statistic.model.StatisticItem
import com.syladex.fc.statistic.model.WordStatistic
import com.syladex.fc.statistic.box.TimeStats

/**
 * Holds no instance state: callers use the companion's startPlayCategory, and the nested types
 * carry shared flags and the shown dialog between a menu and its callbacks.
 */
class GameMenu {
    companion object {
        /**
         * Maps each exercise type to an android.util.Pair of drawable (first) and title string
         * (second). Guava's ImmutableMap iterates in insertion order, so the menus built from it
         * list PAIR_IT, SELECT_IT, CHECK_IT, TYPE_IT in that order.
         */
        private val modeInfo = ImmutableMap.builder<ExerciseType, Pair<Int, Int>>()
            .put(
                ExerciseType.PAIR_IT,
                Pair.create(R.drawable.ic_image_find_pair, R.string.game_pairit_title)
            ).put(
                ExerciseType.SELECT_IT,
                Pair.create(R.drawable.ic_image_select_translation, R.string.game_guessit_title)
            ).put(
                ExerciseType.CHECK_IT,
                Pair.create(R.drawable.ic_image_recall, R.string.game_recallit_title)
            ).put(
                ExerciseType.TYPE_IT,
                Pair.create(R.drawable.ic_image_type, R.string.game_typeit_title)
            ).build()

        /**
         * Holds the same four entries in the same order as modeInfo; it is read only through
         * simpleFlashcardsModeTypeInfo, which feeds showSimpleGamesMenu.
         */
        private val modeInfoCopy = ImmutableMap.builder<ExerciseType, Pair<Int, Int>>()
            .put(
                ExerciseType.PAIR_IT,
                Pair.create(R.drawable.ic_image_find_pair, R.string.game_pairit_title)
            ).put(
                ExerciseType.SELECT_IT,
                Pair.create(R.drawable.ic_image_select_translation, R.string.game_guessit_title)
            ).put(
                ExerciseType.CHECK_IT,
                Pair.create(R.drawable.ic_image_recall, R.string.game_recallit_title)
            ).put(
                ExerciseType.TYPE_IT,
                Pair.create(R.drawable.ic_image_type, R.string.game_typeit_title)
            ).build()

        /**
         * Row source for showSimpleGamesMenu; each key becomes one row whose icon and title come
         * from the pair.
         */
        val simpleFlashcardsModeTypeInfo: ImmutableMap<ExerciseType, Pair<Int, Int>>
            get() = modeInfoCopy

        /**
         * Row source for both showCheckGamesMenu and showRepeatGamesMenu, so those two menus
         * always offer the same exercise types.
         */
        val repeatModeTypeInfo: ImmutableMap<ExerciseType, Pair<Int, Int>>
            get() = modeInfo

        /**
         * Shows the top-level mode menu for category. adminMode only picks which bottom layout is
         * inserted under the list, and callback receives the reset, export and delete taps from
         * that layout. The counts computed here are captured by the menu listener, so they
         * describe the category as it was when the menu opened, not when a row is tapped.
         */
        fun startPlayCategory(
            activity: BaseThemeActivity,
            category: Description,
            callback: ActionCallback,
            adminMode: Boolean
        ) {
            val localizer = Localizer.getInstance()
            // These run before the try block, so a null here throws out of the method instead of
            // being logged. The learned box is the last box.
            val statisticItem =
                MainApplication.getInstance().preferences.dataStore.statisticFactory.last!!
            // The category id is handed on as categoryId or baseIndex to every menu and launcher
            // below, and the launchers turn it into a string intent extra.
            val baseIndex = category.id
            // Gates the review-words and player rows: with a count of zero neither row is added,
            // so those two modes cannot be chosen at all.
            val availableForGameModeCount = category.countLessons(true)
            val repeatItems = category.getWordsOn(CommonUtils.getCurrentDate())
            // Only the sizes of repeatItems and NewItems reach the menu, as plural counts in
            // subtitles and as availability flags.
            val NewItems = category.getWordsFor(CommonUtils.getCurrentDate())
            val isRepeatModeAvailable = repeatItems.isNotEmpty()
            // Replaced by the countdown text only in the intermediate-repetition branch below;
            // onCategoryMenuItemSelected later uses it in the early-repeat hint message.
            var timeInfoToNextRepeat: CharSequence? = CommonUtils.getEmptyString()
            // Starts false; set true in onCategoryMenuItemSelected when the repeat row is tapped
            // while no words are due, and then decides whether showRepeatGamesMenu runs in mixed
            // mode.
            val earlyRepeatActive = BooleanBox()
            // Compares the size of the new-words list against the lesson count; when they differ,
            // the repeat row is still shown even though nothing is due, with a countdown or
            // fallback text.
            val isIntermediateRepetitionAvailable =
                category.getWordsFor(CommonUtils.getCurrentDate()).size != category.countLessons(true)
            val isNewWordsAvailable = NewItems.isNotEmpty()
            val allWordsLearned = category.getLearnedWords().isEmpty()
            // isCheckRepeatModeAvailable, from getLearningWords, enables the early-repeat path of
            // the repeat row, while isCheckNewModeAvailable, from getRepeatedWords, decides
            // whether the check-learned row appears.
            val checkedLearnedWords = category.getLearningWords()
            val isCheckRepeatModeAvailable = checkedLearnedWords.isNotEmpty()
            val learnedWords = category.getRepeatedWords()
            val isCheckNewModeAvailable = learnedWords.isNotEmpty()

            try {
                val gameModesAdapter = GameModeAdapter<GameMode>(activity)
                // Receives the shown menu dialog so DismissDialogAction can close it from inside
                // that dialog's own listener.
                val dialogs: ArrayList<Dialog> = ArrayList()
                val size =
                    CommonUtils.getTypedValue(activity, R.dimen.popupGameModeDialogSize).float
                // The learn row's icon tint follows its availability: a progress-label color when
                // new words exist, the disabled-text color otherwise.
                val foregroundColor = if(isNewWordsAvailable) {
                    CommonUtils.getThemeAttrData(
                        activity,
                        R.attr.colorProgressBarLabelText
                    )
                }
                else {
                    CommonUtils.getThemeAttrData(
                        activity,
                        R.attr.colorForDisabledText
                    )
                }
                // The learn row is added in both branches so it always appears; only its subtitle
                // and the last addMode argument change with availability. Tapping it without new
                // words starts nothing.
                if (isNewWordsAvailable) {
                    gameModesAdapter.addMode(
                        R.drawable.ic_game_mode,
                        foregroundColor,
                        GameMode.GAME,
                        localizer.getString(R.string.dialog_game_mode_learn),
                        localizer.getPlural(
                            R.plurals.main_popupmenu_gamemode_simple_leitner_new_words_subname,
                            NewItems.size,
                            NewItems.size
                        ),
                        true
                    )
                } else {
                    gameModesAdapter.addMode(
                        R.drawable.ic_game_mode,
                        foregroundColor,
                        GameMode.GAME,
                        localizer.getString(R.string.dialog_game_mode_learn),
                        localizer.getString(R.string.main_popupmenu_gamemode_play_no_words_subname),
                        false
                    )
                }

                // Same tint rule as the learn row, applied to the repeat row: the float-button
                // color when words are due, the disabled color otherwise.
                val foregroundColorForRepeatGroup = if (isRepeatModeAvailable) {
                    CommonUtils.getThemeAttrData(
                        activity,
                        R.attr.colorForFloatButton)
                }
                else {
                    CommonUtils.getThemeAttrData(
                        activity,
                        R.attr.colorForDisabledText
                    )
                }
                // The repeat row has three outcomes: with due words it shows their count; with no
                // due words but intermediate repetition possible it shows a countdown or fallback
                // text; otherwise no repeat row is added.
                if (isRepeatModeAvailable) {
                    gameModesAdapter.addMode(
                        R.drawable.ic_repeat_mode,
                        foregroundColorForRepeatGroup,
                        GameMode.REPEAT,
                        localizer.getString(R.string.dialog_game_mode_repeat),
                        localizer.getPlural(
                            R.plurals.main_popupmenu_gamemode_repeat_subname,
                            repeatItems.size,
                            repeatItems.size
                        ),
                        true
                    )
                } else if (isIntermediateRepetitionAvailable) {
                    // A fresh TimeStats is passed to category.addResult for the current date, then
                    // read by getTimeLeftBeforeNextRepeat to build the countdown text.
                    val stats = TimeStats()
                    category.addResult(CommonUtils.getCurrentDate(), stats)
                    timeInfoToNextRepeat = getTimeLeftBeforeNextRepeat(stats)
                    var title = if (allWordsLearned)
                        localizer.getString(R.string.main_popupmenu_gamemode_repeat_all_words_learned_subname)
                    else
                        localizer.getString(R.string.main_popupmenu_gamemode_repeat_no_words_subname)
                    // A countdown, for example "in 5 hours", overrides the learned or no-words
                    // fallback text whenever getTimeLeftBeforeNextRepeat returns non-null.
                    if (timeInfoToNextRepeat != null) {
                        title = timeInfoToNextRepeat.toString()
                    }
                    // Unlike the due-words case, the last argument here is
                    // isCheckRepeatModeAvailable, so the row reflects whether early repetition can
                    // start.
                    gameModesAdapter.addMode(
                        R.drawable.ic_repeat_mode,
                        foregroundColorForRepeatGroup,
                        GameMode.REPEAT,
                        localizer.getString(R.string.dialog_game_mode_repeat),
                        title,
                        isCheckRepeatModeAvailable
                    )
                }
                // The check-learned row is omitted entirely when getRepeatedWords is empty.
                if (isCheckNewModeAvailable) {
                    gameModesAdapter.addMode(
                        R.drawable.ic_check_mode,
                        CommonUtils.getThemeAttrData(
                            activity,
                            R.attr.colorCheckGameButton
                        ),
                        GameMode.CHECKED_LEARNED,
                        localizer.getString(R.string.dialog_game_mode_check_already_learned_words),
                        localizer.getPlural(
                            R.plurals.main_popupmenu_gamemode_check_already_learned_words_subname,
                            learnedWords.size,
                            learnedWords.size
                        ),
                        true
                    )
                }
                // Review-words row has no subtitle; it goes straight to SimpleModeActivity with
                // ExerciseType.LEARN_IT when tapped.
                if (availableForGameModeCount > 0) {
                    gameModesAdapter.addMode(
                        R.drawable.ic_review_words_mode,
                        CommonUtils.getThemeAttrData(
                            activity,
                            R.attr.colorForDisabledText
                        ),
                        GameMode.REVIEW_WORDS,
                        localizer.getString(R.string.main_popupmenu_gamemode_review_words),
                        null,
                        true
                    )
                }
                // Defaults to true, and only the LEITNER branch can clear it; SIMPLE and BLITZ
                // leave it true, so a tap on their simple row always opens the simple games menu.
                val simpleGameActiveBox = BooleanBox(true)
                val mode =
                    PlayerPreferences.getWordSelectionMode()
                // The simple flashcards row depends on the saved word selection mode; UNDEFINED
                // and any other value add no row.
                when (mode) {
                    WordSelectionMode.LEITNER -> {
                        val repeatItemsCount = repeatItems.size
                        val leitnerNewItemsCount = NewItems.size
                        var simpleGameHintText = CommonUtils.getEmptyString()
                        // Active when anything is due or new: 0 due and 4 new gives 4 > 0, so the
                        // box becomes true; 0 and 0 makes it false.
                        simpleGameActiveBox.element = repeatItemsCount + leitnerNewItemsCount > 0

                        // The hint is built in up to two parts: a due-words count or countdown,
                        // then a new-words count on its own line.
                        if (repeatItemsCount > 0) {
                            simpleGameHintText += localizer.getPlural(
                                R.plurals.main_popupmenu_gamemode_repeat_subname,
                                repeatItems.size,
                                repeatItems.size
                            )
                        } else {
                            // With nothing due, the first part becomes the countdown to the next
                            // repeat; the no-words text is used only when there is no countdown
                            // and no new words either, so a single new-words line is not preceded
                            // by it.
                            val stats = TimeStats()
                            category.addResult(CommonUtils.getCurrentDate(), stats)
                            var text = CommonUtils.getEmptyString()
                            val timeInfo = getTimeLeftBeforeNextRepeat(stats)
                            if (timeInfo != null)
                                text = timeInfo.toString()
                            else if (leitnerNewItemsCount == 0)
                                text = localizer.getString(R.string.main_popupmenu_gamemode_repeat_no_words_subname)
                            simpleGameHintText += text
                        }
                        if (leitnerNewItemsCount > 0) {
                            // The line separator is inserted only when text precedes it, so 3 due
                            // and 5 new yields two lines, while only 5 new yields one.
                            if (simpleGameHintText.isNotEmpty()) {
                                simpleGameHintText += System.getProperty("line.separator")
                            }
                            simpleGameHintText += localizer.getPlural(
                                R.plurals.main_popupmenu_gamemode_simple_leitner_new_words_subname,
                                leitnerNewItemsCount,
                                leitnerNewItemsCount
                            )
                        }
                        // Row subtitle is the combined hint, and the last argument is true even
                        // when simpleGameActiveBox is false; the tap handler makes that
                        // distinction.
                        gameModesAdapter.addMode(
                            R.drawable.ic_simple_game_mode,
                            CommonUtils.getThemeAttrData(
                                activity,
                                R.attr.colorForDisabledText
                            ),
                            GameMode.SIMPLE_FLASHCARDS,
                            localizer.getString(R.string.dialog_game_mode_simple_flashcards),
                            simpleGameHintText,
                            true
                        )
                    }
                    WordSelectionMode.SIMPLE -> {
                        // Counts words in normal exclusion minus those in one-game mode: 40 normal
                        // words with 15 in one-game mode shows 25.
                        val simpleGameAvailableWords = category.getCountByExclusion(WordStatistic.ExclusionMode.NORMAL) -
                                category.getCountByMode(WordStatistic.GameMode.BY_ONE_GAME_MODE)

                        gameModesAdapter.addMode(
                            R.drawable.ic_simple_game_mode,
                            CommonUtils.getThemeAttrData(
                                activity,
                                R.attr.colorForDisabledText
                            ),
                            GameMode.SIMPLE_FLASHCARDS,
                            localizer.getString(R.string.dialog_game_mode_simple_flashcards),
                            localizer.getPlural(
                                R.plurals.main_popupmenu_gamemode_simple_subname,
                                simpleGameAvailableWords,
                                simpleGameAvailableWords
                            ),
                            true
                        )
                    }
                    WordSelectionMode.BLITZ -> {
                        val simpleGameAvailableWords = category.getLearnedWords().size
                        // In BLITZ mode the simple row appears only when getLearnedWords is
                        // non-empty, and its subtitle shows that list's size.
                        if (simpleGameAvailableWords > 0) {
                            gameModesAdapter.addMode(
                                R.drawable.ic_simple_game_mode,
                                CommonUtils.getThemeAttrData(
                                    activity,
                                    R.attr.colorForDisabledText
                                ),
                                GameMode.SIMPLE_FLASHCARDS,
                                localizer.getString(R.string.dialog_game_mode_simple_flashcards),
                                localizer.getPlural(
                                    R.plurals.main_popupmenu_gamemode_simple_subname,
                                    simpleGameAvailableWords,
                                    simpleGameAvailableWords
                                ),
                                true
                            )
                        }
                    }
                    else -> {}
                }
                // Player row shares the lesson-count gate with the review-words row and also has
                // no subtitle.
                if (availableForGameModeCount > 0) {
                    gameModesAdapter.addMode(
                        R.drawable.ic_player_mode,
                        CommonUtils.getThemeAttrData(
                            activity,
                            R.attr.colorForDisabledText
                        ),
                        GameMode.PLAYER,
                        localizer.getString(R.string.dialog_game_mode_player),
                        null,
                        true
                    )
                }
                // adminMode selects which bottom layout is inserted; the three button ids
                // registered next are reported through the listener with a negative position.
                val layoutId = if (adminMode)
                    R.layout.insert_layout_category_operation_menu
                else
                    R.layout.insert_layout_sub_category_operation_menu

                // The dialog returned by show() is stored in dialogs so the first handled tap can
                // dismiss it. The listener captures all availability flags and boxes computed
                // above and forwards them unchanged with each selection.
                dialogs.add(
                    PopupListDialog(activity, gameModesAdapter).setWidthRatio(size)
                        .setBottomLayout(layoutId)
                        .addButton(R.id.linearlayout_reset_statistic)
                        .addButton(R.id.linearlayout_export_category)
                        .addButton(R.id.linearlayout_delete_category)
                        .setShowCloseButton(true)
                        .setListener { resObject ->
                            onCategoryMenuItemSelected(
                                gameModesAdapter,
                                isNewWordsAvailable, activity, baseIndex, isCheckNewModeAvailable,
                                localizer, statisticItem, isRepeatModeAvailable, isCheckRepeatModeAvailable,
                                earlyRepeatActive, timeInfoToNextRepeat, simpleGameActiveBox, callback,
                                dialogs, resObject
                            )
                        }.show()
                )
            } catch (e: Exception) {
                // Any exception while building or showing the menu is logged and swallowed, so the
                // user then sees no menu.
                Logger2.error("startPlayCategory", e)
            }
        }

        /**
         * Handles taps in the simple flashcards games menu: a list row starts SimpleModeActivity
         * with that exercise type, while a tap on the bottom layout's container or its text opens
         * the word selection mode menu.
         */
        private fun onSimpleGameSelected(
            simpleFlashcardsGamesAdapter: GameModeAdapter<ExerciseType>,
            activity: Activity,
            categoryId: Int,
            resObject: PopupSelection
        ) {
            // Any result code other than PurchaseResult2.باشه ends the handling without action.
            if (resObject.code != PurchaseResult2.باشه)
                return

            if (resObject.position >= 0) {
                val aType = (simpleFlashcardsGamesAdapter.getValue(resObject.position) as ExerciseType?)!!
                // Only types whose id lies strictly between 0 and 100 launch; any other id is
                // ignored without feedback.
                if (aType.id > 0 && aType.id < 100) {
                    startSimpleModeActivity(activity, categoryId, aType)
                }
            } else {
                // Negative positions mean a view of the inserted bottom layout; both the container
                // and its text view lead to the same menu.
                if (resObject.itemId == R.id.constraintlayout_main ||
                    resObject.itemId == R.id.textview_list
                ) {
                    showWordSelectionModeMenu(activity)
                }
            }
        }

        /**
         * Turns the earliest next-repeat time in repeatInfo into a single localized phrase in
         * days, hours or minutes, or returns null when the stats are not valid or the difference
         * has no positive part.
         */
        private fun getTimeLeftBeforeNextRepeat(repeatInfo: TimeStats): CharSequence? {
            val localizer = Localizer.getInstance()
            // Without a valid second value there is no next repeat time, and callers fall back to
            // their own text when null comes back.
            if (!repeatInfo.isSecondValid())
                return null

            // The smallest value of the second part is used, so the nearest upcoming repeat
            // decides the text.
            val timeLeft = repeatInfo.getSecond().getMinValue()
            val timeLeftBeforeRepeat =
                CommonUtils.getTimeDiff(timeLeft)
            var days = timeLeftBeforeRepeat.days.toInt()
            var hours = timeLeftBeforeRepeat.hours.toInt()

            // Exactly one day is folded into hours so the text reads in hours: 1 day 3 hours
            // becomes 27 hours. Two or more days stay in days.
            if (days == 1) {
                hours += 24 * days
                days = 0
            }

            var minutes = timeLeftBeforeRepeat.minutes.toInt()

            // Exactly one hour is folded into minutes the same way: 1 hour 20 minutes becomes 80
            // minutes. After a day fold hours is at least 24, so this fold cannot follow it.
            if (hours == 1) {
                minutes += 60 * hours
                hours = 0
            }

            // Only the largest non-zero unit is reported: 2 days 5 hours shows only the days
            // plural, and lower units are dropped.
            if (days > 0) {
                val s = localizer.getPlural(R.plurals.main_popupmenu_gamemode_repeat_next_repeat_days, days, days)
                return s;
            }
            if (hours > 0) {
                val s = localizer.getPlural(R.plurals.main_popupmenu_gamemode_repeat_next_repeat_hours, hours, hours)
                return s;
            }
            if (minutes > 0) {
                val s = localizer.getPlural(R.plurals.main_popupmenu_gamemode_repeat_next_repeat_minutes, minutes, minutes)
                return s;
            }
            // Reached when days, hours and minutes are all zero or negative, for example when the
            // repeat time has already passed.
            return null
        }

        /**
         * Lists every word selection mode except UNDEFINED with its description and marks the
         * saved one; choosing a row saves it through onWordSelectionModeSelected.
         */
        private fun showWordSelectionModeMenu(activity: Activity) {
            val wordSelectionModes =
                ArrayList<SummaryArrayAdapter.SummaryItem>()
            val adapter = SummaryArrayAdapter(
                activity,
                R.layout.item_popup_string_with_summary,
                wordSelectionModes
            )
            val size =
                CommonUtils.getTypedValue(activity, R.dimen.popupGameModeDialogSize).float
            var currentItemPos = -1
            val currentPlayerMode =
                PlayerPreferences.getWordSelectionMode()
            val localizer = Localizer.getInstance()
            for (wordSelection in WordSelectionMode.values()) {
                if (wordSelection == WordSelectionMode.UNDEFINED) continue
                // The current count before adding is the index the row will get: if the saved mode
                // is the third listed value, two rows exist already, so position 2 is marked.
                if (wordSelection == currentPlayerMode) {
                    currentItemPos = adapter.getCount()
                }
                val displayString = localizer.getString(wordSelection.resId)
                val summaryString = localizer.getString(wordSelection.descriptionResId)
                adapter.add(
                    SummaryArrayAdapter.SummaryItem(
                        displayString,
                        summaryString,
                        wordSelection
                    )
                )
            }
            // No row is marked when the saved mode is UNDEFINED, because that value is skipped and
            // currentItemPos stays at -1.
            if (currentItemPos > -1)
                adapter.setSelectedPosition(currentItemPos)
            // This menu opens on top of the simple games menu; that menu's bottom text was read
            // when it was built, so a new choice shows there only after the menu is reopened.
            PopupListDialog(activity, adapter).setShowCloseButton(true).setWidthRatio(size)
                .setListener { resObject -> onWordSelectionModeSelected(adapter, resObject) }.show()
        }

        /**
         * Saves the word selection mode carried as the payload of the tapped row.
         */
        private fun onWordSelectionModeSelected(
            adapter: SummaryArrayAdapter<SummaryArrayAdapter.SummaryItem>,
            resObject: PopupSelection
        ) {
            if (resObject.code == PurchaseResult2.باشه) {
                // The payload is cast to WordSelectionMode, and a null item or payload leaves the
                // saved mode unchanged.
                val item = adapter.getItem(resObject.position) as SummaryArrayAdapter.SummaryItem?
                val newWordSelectionMode = item?.payload as WordSelectionMode?
                if (newWordSelectionMode != null) {
                    // Written through AppSettings, the same store later read by
                    // PlayerPreferences.getWordSelectionMode when menus are built.
                    PlayerPreferences.setWordSelectionMode(
                        newWordSelectionMode,
                        AppSettings.getInstance()
                    )
                }
            }
        }

        /**
         * Shows one row per exercise type from repeatModeTypeInfo, none with a subtitle; picking
         * one starts CheckActivity through onCheckGameSelected.
         */
        private fun showCheckGamesMenu(activity: Activity, categoryId: Int) {
            val size =
                CommonUtils.getTypedValue(activity, R.dimen.popupGameModeDialogSize).float
            val gamesAdapter = GameModeAdapter<ExerciseType>(activity)
            val localizer = Localizer.getInstance()
            for (mode in repeatModeTypeInfo.keys) {
                val info = repeatModeTypeInfo[mode]
                gamesAdapter.addMode(
                    info!!.first,
                    CommonUtils.getThemeAttrData(
                        activity,
                        R.attr.colorForDisabledText
                    ),
                    mode,
                    localizer.getString(info.second), null, true
                )
            }

            // Unlike the simple games menu this one has no bottom layout, so only list rows and
            // the close button can report back.
            PopupListDialog(activity, gamesAdapter).setWidthRatio(size).setShowCloseButton(true).setListener { resObject ->
                onCheckGameSelected(
                    gamesAdapter,
                    activity,
                    categoryId,
                    resObject
                )
            }.show()
        }

        /**
         * Shows one row per simple flashcards exercise type, plus a bottom layout naming the
         * current word selection mode, which opens the mode menu when tapped.
         */
        private fun showSimpleGamesMenu(activity: Activity, categoryId: Int) {
            val size =
                CommonUtils.getTypedValue(activity, R.dimen.popupGameModeDialogSize).float
            val gamesAdapter = GameModeAdapter<ExerciseType>(activity)
            val localizer = Localizer.getInstance()
            // The mode's display name is looked up once here and shown in the bottom text view
            // through setText.
            val selectionMode =
                localizer.getString(
                    PlayerPreferences.getWordSelectionMode().resId
                )
            for (mode in simpleFlashcardsModeTypeInfo.keys) {
                val info = simpleFlashcardsModeTypeInfo[mode]
                gamesAdapter.addMode(
                    info!!.first,
                    CommonUtils.getThemeAttrData(
                        activity,
                        R.attr.colorForDisabledText
                    ),
                    mode,
                    localizer.getString(info.second), null, true
                )
            }
            // Only constraintlayout_main is registered as a button, yet onSimpleGameSelected also
            // accepts textview_list, so either id opens the mode menu.
            PopupListDialog(activity, gamesAdapter).setWidthRatio(size).setShowCloseButton(true)
                .setBottomLayout(R.layout.insert_layout_simple_game_mode_menu)
                .addButton(R.id.constraintlayout_main)
                .setText(R.id.textview_list, selectionMode).setListener { resObject ->
                    onSimpleGameSelected(
                        gamesAdapter,
                        activity,
                        categoryId,
                        resObject
                    )
                }.show()
        }

        /**
         * Routes a selection from the top-level menu. A row tap dispatches on the GameMode stored
         * in the adapter; a bottom-layout tap calls callback. A tap on a row that leads nowhere
         * leaves the dialog open and makes the adapter flash a warning on the tapped view.
         */
        private fun onCategoryMenuItemSelected(
            adapter: GameModeAdapter<GameMode>,
            isNewWordsAvailable: Boolean,
            activity: BaseThemeActivity,
            categoryId: Int,
            isCheckNewModeAvailable: Boolean,
            localizer: Localizer,
            statisticItem: StatisticItem,
            isRepeatModeAvailable: Boolean,
            isCheckRepeatModeAvailable: Boolean,
            earlyRepeatActive: BooleanBox,
            timeInfoToNextRepeat: CharSequence?,
            simpleGameActive: BooleanBox,
            callback: ActionCallback,
            dialogs: ArrayList<Dialog>,
            resObject: PopupSelection
        ) {

            // Stays false unless action() actually dismisses a dialog, which is what the
            // flashWarning check at the end relies on.
            val dismissed = BooleanBox(false)
            val view = resObject.view
            val position = resObject.position
            // action() closes the top menu; calling it before a launch or follow-up dialog keeps
            // that menu from staying under the new screen.
            val action = DismissDialogAction(dialogs, dismissed)
            // Returning here also skips the flashWarning check, so a cancelled or closed menu
            // produces no warning.
            if (resObject.code != PurchaseResult2.باشه)
                return

            // A non-negative position means a list row was tapped. A negative one means a
            // clickable view of the inserted layout was tapped, and itemId tells which.
            if (resObject.position >= 0) {
                // A null value from the adapter falls to the else branch, which only dismisses the
                // menu.
                when (adapter.getValue(resObject.position) as GameMode?) {
                    GameMode.GAME -> {
                        // Without new words the menu stays open and the tap ends in flashWarning.
                        if (isNewWordsAvailable) {
                            action()
                            startLearnGame(activity, categoryId)
                        }
                    }
                    GameMode.CHECKED_LEARNED -> {
                        // The menu is dismissed before the availability check, so this branch
                        // never reaches flashWarning.
                        action()
                        if (isCheckNewModeAvailable) {
                            // Throws if no resources are mapped for the last statistic item's
                            // type; the thrown exception is not caught here.
                            val infoRes = BoxActionResourceMap.getResources(statisticItem.type)!!
                            val boxNameText = localizer.getString(infoRes.resId)
                            // Once the hint's checkbox has been ticked the config key is true, and
                            // the hint is skipped in favour of the check games menu.
                            if (!ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.LEARNED_WORDS_CHECK_NEW_HINT)) {
                                val boxInfoDialog = MessageDialogBuilder(activity)

                                val message = localizer.getStringFromHtml(
                                    R.string.dialog_ask_for_learned_words_checking_text,
                                    boxNameText
                                )
                                // Positive and negative buttons get separate ResetDialogCallback
                                // instances that differ only in the confirmed flag.
                                boxInfoDialog
                                    .setMessage(message)
                                    .setWidthRatio(
                                        CommonUtils.getTypedValue(activity, R.dimen.popupInfoDialogSize).float
                                    )
                                    .setCancelable(true).enableNegativeButton()
                                    .setNegativeButtonText(localizer.getString(R.string.dialog_button_later))
                                    .setPositiveButtonText(localizer.getString(R.string.dialog_button_repeat))
                                    .setPositiveListener(ResetDialogCallback(activity, categoryId, true))
                                    .setNegativeListener(ResetDialogCallback(activity, categoryId, false))
                                    .show()
                            } else {
                                showCheckGamesMenu(activity, categoryId)
                            }
                        }
                    }
                    GameMode.REPEAT -> {
                        // If no words are due and none can be repeated early, nothing happens and
                        // the tap falls through to flashWarning.
                        if (isRepeatModeAvailable) {
                            action()
                            // Uses the default mixedRepeat false, so rows get the control-repeat
                            // subtitle and RepeatActivity receives false for intermediate
                            // repetition.
                            showRepeatGamesMenu(activity, categoryId)
                        } else if (isCheckRepeatModeAvailable) {
                            action()
                            // Set before the hint so the callbacks and the direct branch both open
                            // the repeat games menu in mixed mode.
                            earlyRepeatActive.element = true
                            val infoRes = BoxActionResourceMap.getResources(statisticItem.type)!!
                            val boxNameText = localizer.getString(infoRes.resId)
                            if (!ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.INTERMEDIATE_REPETITION_UPDATED_HINT)) {
                                val boxInfoDialog = MessageDialogBuilder(activity)

                                // The countdown captured when the menu was built is inserted into
                                // the message; when it is null an empty string from CommonUtils is
                                // used.
                                val message = localizer.getStringFromHtml(
                                    R.string.dialog_ask_for_early_repeat_text,
                                    (timeInfoToNextRepeat ?: CommonUtils.getEmptyString()).toString(),
                                    boxNameText
                                )
                                boxInfoDialog
                                    .setMessage(message)
                                    .setWidthRatio(
                                        CommonUtils.getTypedValue(activity, R.dimen.popupInfoDialogSize).float
                                    )
                                    .setCancelable(true).enableNegativeButton()
                                    .setNegativeButtonText(localizer.getString(R.string.dialog_button_later))
                                    .setPositiveButtonText(localizer.getString(R.string.dialog_button_repeat))
                                    .setPositiveListener(EarlyRepeatCallback(activity, categoryId, earlyRepeatActive, true))
                                    .setNegativeListener(EarlyRepeatCallback(activity, categoryId, earlyRepeatActive, false))
                                    .show()
                            } else {
                                // Once the hint has been dismissed with its checkbox ticked, early
                                // repeat opens the mixed repeat menu directly.
                                showRepeatGamesMenu(activity, categoryId, earlyRepeatActive.element)
                            }
                        }
                    }
                    GameMode.REVIEW_WORDS -> {
                        action()
                        startSimpleModeActivity(activity, categoryId, ExerciseType.LEARN_IT)
                    }
                    GameMode.SIMPLE_FLASHCARDS -> {
                        // Wraps showSimpleGamesMenu so it can run after action() has dismissed the
                        // current menu.
                        val showSimpleMenu = CategoryActionRunner(activity, categoryId)
                        //Simple mode game is active
                        if (simpleGameActive.element) {
                            action()
                            showSimpleMenu()
                        } else {
                            // The preference is read again at tap time; only LEITNER lets an
                            // inactive simple row still open the menu, otherwise the tap ends in
                            // flashWarning.
                            val wordSelectionMode = PlayerPreferences.getWordSelectionMode()
                            if (wordSelectionMode == WordSelectionMode.LEITNER) {
                                action()
                                showSimpleMenu()
                            }
                        }
                    }
                    GameMode.PLAYER -> {
                        action()
                        startPlayerActivity(activity, categoryId)
                    }
                    else -> {
                        // Any unhandled mode still dismisses the menu, so it never produces a
                        // warning.
                        action()
                    }
                }
            } else {
                // The callback runs while the menu is still showing; action() afterwards dismisses
                // it for any bottom-layout id, including ids not listed.
                when (resObject.itemId) {
                    R.id.linearlayout_delete_category -> {
                        callback.onDeleteCategory()
                    }
                    R.id.linearlayout_export_category -> {
                        callback.onExportCategory()
                    }
                    R.id.linearlayout_reset_statistic -> {
                        callback.onResetStatistic()
                    }
                }
                action()
            }

            // The warning needs a tapped view; with a null view an unhandled tap does nothing
            // visible.
            if (!dismissed.element && view != null) {
                adapter.flashWarning(position, view)
            }
        }

        /**
         * A function object that opens the simple games menu for the stored activity and category
         * when invoked.
         */
        private class CategoryActionRunner(
            private val activityRef: BaseThemeActivity,
            private val categoryId: Int
        ) : () -> Unit {
            override fun invoke() {
                showSimpleGamesMenu(activityRef, categoryId)
            }
        }

        /**
         * The hint's buttons report alike, so confirmed tells the repeat button (true) from
         * "later" (false).
         */
        private class ResetDialogCallback(
            private val activityRef: BaseThemeActivity,
            private val categoryId: Int,
            private val confirmed: Boolean
        ) : DialogBase.ResultListener<DialogResult2> {

            /**
             * Ticking the checkbox stores the flag under either button, so the next
             * CHECKED_LEARNED tap skips this hint and opens the check games menu directly.
             */
            override fun onResult(dialog: Dialog, resObject: DialogResult2) {
                if (confirmed && resObject.result == ResultCode.باشه) {
                    showCheckGamesMenu(activityRef, categoryId)
                }
                if (resObject.isChecked)
                    ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.LEARNED_WORDS_CHECK_NEW_HINT, true)
            }
        }

        /**
         * Listener for the early-repeat hint: its repeat button (confirmed true) opens the repeat
         * games menu with the shared early-repeat flag, and ticking the checkbox suppresses the
         * hint afterwards.
         */
        private class EarlyRepeatCallback(
            private val activityRef: BaseThemeActivity,
            private val categoryId: Int,
            private val earlyRepeatFlag: BooleanBox,
            private val confirmed: Boolean
        ) : DialogBase.ResultListener<DialogResult2> {

            /**
             * The flag is read at callback time, so it carries the true value set before the hint
             * was shown.
             */
            override fun onResult(dialog: Dialog, resObject: DialogResult2) {
                if (confirmed && resObject.result == ResultCode.باشه) {
                    showRepeatGamesMenu(
                        activityRef, categoryId,
                        earlyRepeatFlag.element
                    )
                }
                if (resObject.isChecked)
                    ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.INTERMEDIATE_REPETITION_UPDATED_HINT, true)
            }
        }

        /**
         * Starts RepeatActivity for the tapped exercise type; needToCheckNewWords is the mixed
         * flag of the menu that produced the tap.
         */
        private fun onRepeatGameSelected(
            repeatGamesAdapter: GameModeAdapter<ExerciseType>,
            activity: Activity,
            categoryId: Int,
            needToCheckNewWords: Boolean,
            resObject: PopupSelection
        ) {
            if (resObject.code != PurchaseResult2.باشه)
                return

            // The position is used directly; this menu has no bottom layout, so only list rows
            // report back through this path.
            val aType = (repeatGamesAdapter.getValue(resObject.position) as ExerciseType?)!!
            if (aType.id <= 0 || aType.id >= 100)
                return

            startRepeatActivity(activity, categoryId, aType, needToCheckNewWords)
        }

        /**
         * Launches RepeatActivity for the category. The exercise type is not in the intent but
         * saved in AppSettings, which is written before startActivityForResult.
         */
        private fun startRepeatActivity(activity: Activity, baseIndex: Int, gameMode: ExerciseType?, intermediateRepetition: Boolean) {
            val intent = Intent(activity, RepeatActivity::class.java)
            // The category index and the repeat mode id are both passed as strings, not ints.
            intent.putExtra(RepeatActivity.Extra.BASEINDEX.name, Integer.toString(baseIndex))
            intent.putExtra(
                RepeatActivity.Extra.MODE.name,
                RepeatMode.REPEAT.id.toString()
            )
            intent.putExtra(
                RepeatActivity.Extra.INTERMEDIATE_REPETITION.name,
                intermediateRepetition
            )
            // Forces the shared learned-only flag on; startPlayerActivity writes false to the same
            // key, so the last launcher used decides its value.
            AppSettings.getInstance().putBoolean(
                AppSettings.PreferenceKey.SHOW_ONLY_LEARNED_WORDS_IN_REPEAT_MODE,
                true
            )
            // With a null type the previously saved game type stays in place.
            if (gameMode != null) {
                AppSettings.getInstance().putString(
                    AppSettings.PreferenceKey.GAME_IN_REPEAT_MODE,
                    gameMode.id.toString()
                )
            }
            // The result returns to activity with this request code; startRepeatActivity,
            // startCheckActivity, startPlayerActivity, startSimpleModeActivity and
            // startLearnActivity each use a different code.
            ActivityCompat.startActivityForResult(activity, intent, 140, null)
        }

        /**
         * Launches CheckActivity for the category, saving the chosen exercise type in AppSettings
         * first when one is given.
         */
        private fun startCheckActivity(activity: Activity, baseIndex: Int, gameMode: ExerciseType?) {
            val intent = Intent(activity, CheckActivity::class.java)
            intent.putExtra(
                CheckActivity.Extra.BASEINDEX.name,
                Integer.toString(baseIndex)
            )
            if (gameMode != null) {
                AppSettings.getInstance().putString(
                    AppSettings.PreferenceKey.GAME_IN_CHECK_MODE,
                    gameMode.id.toString()
                )
            }
            ActivityCompat.startActivityForResult(activity, intent, 220, null)
        }

        /**
         * Launches PlayerActivity and clears the learned-only flag that startRepeatActivity sets.
         */
        private fun startPlayerActivity(activity: Activity, baseIndex: Int) {
            val intent = Intent(activity, PlayerActivity::class.java)
            intent.putExtra(PlayerActivity.Extra.BASEINDEX.name, Integer.toString(baseIndex))
            AppSettings.getInstance().putBoolean(
                AppSettings.PreferenceKey.SHOW_ONLY_LEARNED_WORDS_IN_REPEAT_MODE,
                false
            )
            ActivityCompat.startActivityForResult(activity, intent, 180, null)
        }

        /**
         * Launches SimpleModeActivity; REVIEW_WORDS calls it with LEARN_IT and the simple games
         * menu with the tapped type.
         */
        private fun startSimpleModeActivity(activity: Activity, baseIndex: Int, gameMode: ExerciseType?) {
            val intent = Intent(activity, SimpleModeActivity::class.java)
            intent.putExtra(SimpleModeActivity.Extra.BASEINDEX.name, Integer.toString(baseIndex))
            if (gameMode != null) {
                AppSettings.getInstance().putString(
                    AppSettings.PreferenceKey.GAME_IN_SIMPLE_FLASHCARDS_MODE,
                    gameMode.id.toString()
                )
            }
            ActivityCompat.startActivityForResult(activity, intent, 200, null)
        }

        /**
         * Starts the learn game, first asking whether to continue or start over when any lesson
         * already reached an exercise type with id at least PAIR_IT's id.
         */
        private fun startLearnGame(activity: BaseThemeActivity, baseIndex: Int?) {
            val localizer = Localizer.getInstance()
            // baseIndex!! throws on null; the callers here always pass a non-null category id.
            val description = activity.session.dataStore.findDescription(baseIndex!!)
            val summary = description.getAllLessons()
            var ask = false
            run {
                if (summary != null && summary.size > 0) {
                    val count = summary.size
                    if (count > 0) {
                        var counter = 0
                        // Scans until a match or the end: with three lessons where the second
                        // qualifies, ask becomes true after two iterations.
                        while (true) {
                            if (summary[counter++].state.kind.type.id >=
                                ExerciseType.PAIR_IT.id
                            ) {
                                ask = true
                                break
                            }
                            if (counter >= count) {
                                break
                            }
                        }
                    }
                }
            }
            if (ask) {
                val message = localizer.getString(R.string.dialog_message_resetcurrentwindow)
                // The close image is made visible with 0, Android's View.VISIBLE, and is
                // registered as a click id, but ResetDialogListener starts nothing for it.
                CustomDialog.Builder(activity)
                    .setWidthFactor(
                        CommonUtils.getTypedValue(activity, R.dimen.roundGameDialogSize).float
                    )
                    .setLayoutRes(R.layout.dialog_next_round)
                    .setListener(ResetDialogListener(activity, baseIndex, summary))
                    .addClickId(R.id.button_positive)
                    .addClickId(R.id.button_negative)
                    .addClickId(R.id.imageview_close)
                    .setImageResource(
                        R.id.imageview_picture,
                        R.drawable.continue_words_learning
                    )
                    .setVisibility(R.id.imageview_close, 0)
                    .setText(
                        R.id.button_positive,
                        localizer.getString(R.string.dialog_button_continue)
                    )
                    .setText(
                        R.id.button_negative,
                        localizer.getString(R.string.dialog_button_learnagain)
                    )
                    .setText(R.id.textview_message, message).build().show()
            } else {
                startLearnActivity(activity, baseIndex)
            }
        }

        /**
         * Handles the continue and start-again buttons of the learn dialog; summary is the lesson
         * list read in startLearnGame.
         */
        private class ResetDialogListener(
            private val activity: BaseThemeActivity, private val baseIndex: Int,
            private val summary: List<Lesson>?
        ) : CustomDialog.OnButtonClickListener {
            override fun onButtonClick(dialog: Dialog, viewId: Int) {
                when (viewId) {
                    // Starting again resets and closes every lesson's state before launching, so
                    // GameActivity then sees a fresh state.
                    R.id.button_negative -> {
                        val items = summary!!
                        val count = items.size
                        for (counter in 0 until count) {
                            items[counter].state.reset()
                            items[counter].state.close()
                        }
                        startLearnActivity(activity, baseIndex)
                    }
                    R.id.button_positive -> {
                        startLearnActivity(activity, baseIndex)
                    }
                }
            }
        }

        /**
         * Shows one row per exercise type from repeatModeTypeInfo. mixedRepeat drops the subtitle
         * and is passed on, so RepeatActivity receives it as intermediate repetition.
         */
        private fun showRepeatGamesMenu(activity: Activity, categoryId: Int, mixedRepeat: Boolean = false) {
            val size =
                CommonUtils.getTypedValue(activity, R.dimen.popupGameModeDialogSize).float
            val gamesAdapter = GameModeAdapter<ExerciseType>(activity)
            val localizer = Localizer.getInstance()
            for (mode in repeatModeTypeInfo.keys) {
                val info = repeatModeTypeInfo[mode]
                // Both branches add the same row; mixed mode differs only by having no
                // control-repeat subtitle.
                if (mixedRepeat) {
                    gamesAdapter.addMode(
                        info!!.first,
                        CommonUtils.getThemeAttrData(
                            activity,
                            R.attr.colorForDisabledText
                        ),
                        mode,
                        localizer.getString(info.second), null, true
                    )
                    continue
                }
                gamesAdapter.addMode(
                    info!!.first,
                    CommonUtils.getThemeAttrData(
                        activity,
                        R.attr.colorForDisabledText
                    ),
                    mode,
                    localizer.getString(info.second),
                    localizer.getString(R.string.main_popupmenu_gamemode_control_repeat_subname),
                    true
                )
            }

            // mixedRepeat is captured here and forwarded as needToCheckNewWords when a row is
            // tapped.
            PopupListDialog(activity, gamesAdapter).setWidthRatio(size).setShowCloseButton(true)
                .setListener { resObject ->
                    onRepeatGameSelected(
                        gamesAdapter, activity, categoryId,
                        mixedRepeat, resObject
                    )
                }.show()
        }

        /**
         * Launches GameActivity with the category index as a string extra; reached from
         * startLearnGame and ResetDialogListener.
         */
        private fun startLearnActivity(activity: Activity, baseIndex: Int) {
            val intent = Intent(activity, GameActivity::class.java)
            intent.putExtra(GameActivity.Extra.BASEINDEX.name, Integer.toString(baseIndex))
            ActivityCompat.startActivityForResult(activity, intent, 120, null)
        }

        /**
         * Starts CheckActivity for the tapped exercise type, ignoring non-confirm results and
         * types whose id is not between 0 and 100.
         */
        private fun onCheckGameSelected(
            repeatGamesAdapter: GameModeAdapter<ExerciseType>,
            activity: Activity,
            categoryId: Int,
            resObject: PopupSelection
        ) {
            if (resObject.code != PurchaseResult2.باشه)
                return

            val aType = (repeatGamesAdapter.getValue(resObject.position) as ExerciseType?)!!
            if (aType.id <= 0 || aType.id >= 100)
                return

            startCheckActivity(activity, categoryId, aType)
        }
    }

    /**
     * Mutable flag holder, so a value set in one listener or callback can be seen by others
     * created for the same menu.
     */
    internal class BooleanBox(var element: Boolean = false)

    /**
     * Shared closure that dismisses the top menu; it writes to the same BooleanBox that
     * onCategoryMenuItemSelected checks before flashing a warning.
     */
    private class DismissDialogAction(
        private val dialogsList: ArrayList<Dialog>,
        private val dismissedFlag: BooleanBox
    ) : () -> Unit {
        /**
         * Dismisses and drops only the first dialog, so a second call in the same selection does
         * nothing. It also marks the selection as handled, which stops the flashWarning
         * fallback.
         */
        override fun invoke() {
            if (dialogsList.size > 0) {
                dismissedFlag.element = true
                dialogsList[0].dismiss()
                dialogsList.removeAt(0)
            }
        }
    }

    /**
     * Values stored in the top-level menu's adapter rows; onCategoryMenuItemSelected dispatches on
     * them.
     */
    enum class GameMode {
        GAME,
        REPEAT,
        CHECKED_LEARNED,
        SIMPLE_FLASHCARDS,
        PLAYER,
        REVIEW_WORDS
    }

    /**
     * Implemented by the caller of startPlayCategory; each method runs when the matching
     * bottom-layout button is tapped, before the menu is dismissed.
     */
    interface ActionCallback {
        fun onResetStatistic()
        fun onExportCategory()
        fun onDeleteCategory()
    }
}
