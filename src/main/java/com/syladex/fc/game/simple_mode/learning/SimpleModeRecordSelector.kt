/*
 * Decides which lessons enter a simple-mode word set and updates a lesson's learning state after
 * each answer. findRecordsForSimpleMode and collectRecordsByStatus walk a Description tree
 * depth-first. They classify each lesson as a WordState and report it to a RecordListener,
 * descending only into children with NORMAL visibility. updateRecordState and updateNewWordState
 * change the state according to the selection mode in PlayerPreferences, and both end with
 * state.close(). calculateNewStatus turns the learn phases before and after an answer into the
 * LearningStatus that the presenters record.
 */
package com.syladex.fc.game.simple_mode.learning

import app.learning.config.WordSelectionMode
import app.model.Description
import app.model.Lesson
import app.learn.round.LearnRound.WordState
import app.learn.round.RecordListener
import app.backup2.PlayerPreferences
import app.learning.status.LearningStatus
import app.util.CommonUtils
import com.syladex.fc.statistic.model.WordStatistic.ExclusionMode
import com.syladex.fc.statistic.model.WordStatistic.GameMode
import com.syladex.fc.statistic.model.WordStatistic.LearnStage
import com.syladex.fc.statistic.box.BoxMoveAction

object SimpleModeRecordSelector {

    /**
     * Classifies only for BY_ONE_GAME_MODE: a NORMAL-type lesson is LEARNED when its state holds
     * that game mode, else NOT_LEARNED. Every other case is NOT_DEFINED, which
     * collectRecordsByStatus skips.
     */
    private fun checkLearnedStatus(
        gameMode: GameMode,
        wordSelectionMode: WordSelectionMode,
        record: Lesson
    ): WordState {
        if (gameMode == GameMode.BY_ONE_GAME_MODE) {
            if (record.state.wordType == ExclusionMode.NORMAL) {
                return if (record.state.isGameMode(gameMode)) WordState.LEARNED else WordState.NOT_LEARNED
            }
        }
        return WordState.NOT_DEFINED
    }

    /**
     * Only NORMAL-type lessons are classified. BLITZ uses the learn status, NORMAL uses the stored
     * game mode and REPEAT uses the current date. Any other mode yields NOT_DEFINED.
     */
    private fun resolveStatusForMode(
        gameMode: GameMode,
        wordSelectionMode: WordSelectionMode,
        record: Lesson
    ): WordState {
        if (record.state.wordType == ExclusionMode.NORMAL) {
            when (wordSelectionMode) {
                WordSelectionMode.BLITZ -> {
                    return if (record.getState().getLearnStatus().isLearned()) WordState.LEARNED else WordState.NOT_LEARNED
                }
                WordSelectionMode.REPEAT -> {
                    val currentDate = CommonUtils.getCurrentDate()
                    val isLearnedByMode = record.state.isGameMode(gameMode)
                    // A repeatable word is checked for being due before its learned state. A due
                    // word is reported for repetition even if it is already learned in this mode;
                    // one not due yet is not played, as the game menu counts it (due and new words).
                    if (record.state.isRepeatable) {
                        if (record.state.isLearnedAt(currentDate)) {
                            return WordState.SHOULD_BE_REPEATED
                        }
                        return if (isLearnedByMode) WordState.LEARNED else WordState.NOT_DEFINED
                    } else {
                        // A non-repeatable lesson counts only when isLearnedOn holds for today;
                        // otherwise it falls through to NOT_DEFINED and stays out of the set.
                        if (record.state.isLearnedOn(currentDate)) {
                            return if (isLearnedByMode) WordState.LEARNED else WordState.NOT_LEARNED
                        }
                    }
                    return WordState.NOT_DEFINED
                }
                WordSelectionMode.NORMAL -> {
                    return if (record.state.isGameMode(gameMode)) WordState.LEARNED else WordState.NOT_LEARNED
                }
                else -> {}
            }
        }
        return WordState.NOT_DEFINED
    }

    // Moves a word answered wrongly in repeat mode according to its box rule
    private fun applyBoxMove(record: Lesson) {
        val moveAction: BoxMoveAction? = record.state.getLearnStatus().type
        // The repeat flag is cleared for every action, including those that make no move.
        record.state.setRepeatFlag(false)
        when (moveAction) {
            BoxMoveAction.MOVE_INTO_BOX_1 -> {
                record.state.setRepeatMode(GameMode.BY_ONE_GAME_MODE)
            }
            // This case calls update instead of setting a repeat mode.
            BoxMoveAction.MAKE_NEW_WORD -> {
                record.state.update()
            }
            BoxMoveAction.MOVE_INTO_PREV_BOX -> {
                record.state.setRepeatMode(GameMode.BY_ONE_GAME_MODE)
            }
            else -> {}
        }
    }

    /**
     * Starts from LEARNED when the new phase is HAVE_LEARNED, else LEARNING. From NEW_WORDS,
     * GAME_LEARNING or LEITNER_LEARNING, reaching HAVE_LEARNED gives LEARNED; otherwise a right
     * answer in REPEAT mode gives REPEATED and all else gives LEARNING. From HAVE_LEARNED, staying
     * there gives REPEATED instead of LEARNED, and dropping gives LEARNING. Any other previous
     * phase keeps the starting value.
     */
    fun calculateNewStatus(
        previousStatus: LearnStage,
        newStatus: LearnStage,
        isRight: Boolean
    ): LearningStatus {
        var status: LearningStatus = if (newStatus == LearnStage.HAVE_LEARNED) LearningStatus.LEARNED else LearningStatus.LEARNING
        val useRepeat = PlayerPreferences.getWordSelectionMode() == WordSelectionMode.REPEAT
        if (previousStatus == LearnStage.NEW_WORDS || previousStatus == LearnStage.GAME_LEARNING || previousStatus == LearnStage.LEITNER_LEARNING) {
            status = (if (newStatus != LearnStage.HAVE_LEARNED) (if (useRepeat) {
                if (isRight) LearningStatus.REPEATED else LearningStatus.LEARNING
            } else LearningStatus.LEARNING) else LearningStatus.LEARNED)
        } else {
            if (previousStatus == LearnStage.HAVE_LEARNED) {
                status = (if (newStatus != LearnStage.HAVE_LEARNED) LearningStatus.LEARNING else LearningStatus.REPEATED)
            }
        }
        return status
    }

    fun isRepeatMode(wordSelectionMode: WordSelectionMode): Boolean {
        return wordSelectionMode == WordSelectionMode.REPEAT
    }

    fun collectRecordsByStatus(
        checkedBy: GameMode,
        wordSelectionMode: WordSelectionMode,
        category: Description,
        adder: RecordListener
    ) {
        // Null lessons are skipped; only LEARNED and NOT_LEARNED reach the listener.
        category.allLessons.forEach { record ->
            if (record != null) {
                when (checkLearnedStatus(checkedBy, wordSelectionMode, record)) {
                    WordState.LEARNED -> adder.onLearned(record)
                    WordState.NOT_LEARNED -> adder.onNotLearned(record)
                    else -> {}
                }
            }
        }
        category.children.forEach { node ->
            if (node.visibility == Description.Visibility.NORMAL) {
                collectRecordsByStatus(checkedBy, wordSelectionMode, node, adder)
            }
        }
    }

    fun findRecordsForSimpleMode(
        checkedBy: GameMode,
        wordSelectionMode: WordSelectionMode,
        category: Description,
        adder: RecordListener
    ) {
        category.allLessons.forEach { record ->
            if (record != null) {
                when (resolveStatusForMode(checkedBy, wordSelectionMode, record)) {
                    // In BLITZ mode learned lessons are never reported, so only not-learned ones
                    // enter the set.
                    WordState.LEARNED -> if (wordSelectionMode != WordSelectionMode.BLITZ) adder.onLearned(record)
                    WordState.NOT_LEARNED -> adder.onNotLearned(record)
                    // Due repeatable lessons go to onNotDefined, separately from learned and
                    // not-learned ones.
                    WordState.SHOULD_BE_REPEATED -> adder.onNotDefined(record)
                    else -> {}
                }
            }
        }
        // A child without NORMAL visibility excludes its whole subtree.
        category.children.forEach { node ->
            if (node.visibility == Description.Visibility.NORMAL) {
                findRecordsForSimpleMode(checkedBy, wordSelectionMode, node, adder)
            }
        }
    }

    // Applies an answer to the record's state unless the record is already completed
    fun updateRecordState(record: Lesson, isChecked: Boolean, isForced: Boolean) {
        if (!isForced) {
            // Every unforced answer stores BY_ONE_GAME_MODE, which the classifiers read back
            // through isGameMode.
            record.state.setGameMode(GameMode.BY_ONE_GAME_MODE)
            when (PlayerPreferences.getWordSelectionMode()) {
                WordSelectionMode.NORMAL -> {
                    // In NORMAL mode the answer sets repeatable. A wrong one calls update and adds
                    // the factory's first item; a right one adds the item at index 1.
                    record.state.setRepeatable(isChecked)
                    if (!isChecked) {
                        record.state.update()
                        record.state.addItem(record.getStore().getStatisticFactory().peekFirst())
                    } else {
                        record.state.addItem(record.getStore().getStatisticFactory().getItem(1))
                    }
                }
                WordSelectionMode.REPEAT -> {
                    val currentDate = CommonUtils.getCurrentDate()
                    // In REPEAT mode a lesson with isLearnedOn today only stores the answer as its
                    // repeat flag. One with isLearnedAt today gets the flag on a right answer and
                    // a box move on a wrong one. Any other lesson changes only on a wrong answer.
                    if (record.state.isLearnedOn(currentDate)) {
                        record.state.setRepeatFlag(isChecked)
                    } else {
                        if (record.state.isLearnedAt(currentDate)) {
                            if (isChecked) {
                                record.state.setRepeatFlag(true)
                            } else {
                                applyBoxMove(record)
                            }
                        } else {
                            if (!isChecked) {
                                applyBoxMove(record)
                            }
                        }
                    }
                }
                // BLITZ mirrors NORMAL, except that a wrong answer adds no item.
                WordSelectionMode.BLITZ -> {
                    record.state.setRepeatable(isChecked)
                    if (!isChecked) {
                        record.state.update()
                    } else {
                        record.state.addItem(record.getStore().getStatisticFactory().getItem(1))
                    }
                }
                else -> {}
            }
        }
        // close runs for forced records too, so each call ends the state's update.
        record.state.close()
    }

    /**
     * Always sets BY_ONE_GAME_MODE as the repeat mode. A lesson with a disabled learn status, or
     * one not in NEW_WORDS, is made non-repeatable, updated and given the factory's first item
     * before its state is closed.
     */
    fun updateNewWordState(record: Lesson) {
        record.state.setRepeatMode(GameMode.BY_ONE_GAME_MODE)
        if (!record.getState().getLearnStatus().isEnabled() || record.getState()
                .getLearnPhase() !== LearnStage.NEW_WORDS
        ) {
            record.state.setRepeatable(false)
            record.state.update()
            record.state.addItem(record.getStore().getStatisticFactory().peekFirst())
        }
        record.state.close()
    }
}
