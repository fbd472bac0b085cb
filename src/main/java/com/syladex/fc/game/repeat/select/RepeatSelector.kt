/*
 * Holds the record logic shared by both repeat presenters. findRecordsForRepeating walks a
 * category tree and sorts records into learned or not learned for the current GameMode.
 * updateRecordAfterAnswer and resetRecordForRepeat change a record's state and always end with
 * close. resolveLearningStatus turns the stage before and after an answer into the LearningStatus
 * that the session records.
 */
package com.syladex.fc.game.repeat.select

import app.learn.round.RecordListener
import app.learning.config.WordSelectionMode
import app.model.Description
import app.model.Lesson
import app.learn.round.LearnRound.WordState
import app.learning.status.LearningStatus
import com.syladex.fc.statistic.model.WordStatistic.GameMode
import com.syladex.fc.statistic.model.WordStatistic.ExclusionMode
import com.syladex.fc.statistic.model.WordStatistic.LearnStage
import com.syladex.fc.statistic.box.BoxMoveAction
import app.util.CommonUtils

object RepeatSelector {
    /**
     * Only NORMAL records can be chosen. In BY_REPEAT_MODE a record counts as NOT_LEARNED when it
     * is learned at today's date. In the intermediate mode only repeatable records count: LEARNED
     * if they already carry that game mode, and NOT_LEARNED if not. Every other record stays
     * NOT_DEFINED and is skipped.
     */
    private fun computeLearnedState(
        gameMode: GameMode,
        wordSelectionMode: WordSelectionMode,
        record: Lesson
    ): WordState {
        var wordState = WordState.NOT_DEFINED
        if (record.state.wordType == ExclusionMode.NORMAL) {
            when (gameMode) {
                GameMode.BY_REPEAT_MODE -> {
                    if (record.state.isLearnedAt(CommonUtils.getCurrentDate()))
                        wordState = WordState.NOT_LEARNED
                }
                GameMode.BY_REPEAT_MODE_INTERMEDIATE -> {
                    if (record.state.isRepeatable()) {
                        wordState = if (record.state.isGameMode(gameMode))
                            WordState.LEARNED
                        else
                            WordState.NOT_LEARNED
                    }
                }
                else -> Unit
            }
        }
        return wordState
    }

    /**
     * The repeat flag is always cleared first. Moving into box 1 or the previous box sets the
     * repeat mode from repeatMode. MAKE_NEW_WORD calls update, and any other action leaves only
     * the cleared flag.
     */
    private fun moveRecordByBox(record: Lesson, repeatMode: Boolean) {
        val boxMoveAction = record.state.learnStatus.type
        record.state.setRepeatFlag(false)
        when (boxMoveAction) {
            BoxMoveAction.MOVE_INTO_BOX_1 -> record.state.setRepeatMode(checkedByOf(repeatMode))
            BoxMoveAction.MAKE_NEW_WORD -> record.state.update()
            BoxMoveAction.MOVE_INTO_PREV_BOX -> record.state.setRepeatMode(checkedByOf(repeatMode))
            else -> Unit
        }
    }

    /**
     * For example, NEW_WORDS going to HAVE_LEARNED gives LEARNED. HAVE_LEARNED staying
     * HAVE_LEARNED gives REPEATED. GAME_LEARNING staying put with repeated true gives REPEATED.
     * repeated is read only in the first branch.
     */
    fun resolveLearningStatus(
        previousStatus: LearnStage,
        newStatus: LearnStage,
        repeated: Boolean
    ): LearningStatus = when (previousStatus) {
        LearnStage.NEW_WORDS, LearnStage.GAME_LEARNING, LearnStage.LEITNER_LEARNING ->
            if (newStatus == LearnStage.HAVE_LEARNED) LearningStatus.LEARNED
            else if (repeated) LearningStatus.REPEATED else LearningStatus.LEARNING
        LearnStage.HAVE_LEARNED ->
            if (newStatus == LearnStage.HAVE_LEARNED) LearningStatus.REPEATED else LearningStatus.LEARNING
        else ->
            if (newStatus == LearnStage.HAVE_LEARNED) LearningStatus.LEARNED else LearningStatus.LEARNING
    }

    /**
     * The search is depth first, and records go to adder in tree order. Null entries are skipped.
     */
    fun findRecordsForRepeating(
        checkedBy: GameMode,
        wordSelectionMode: WordSelectionMode,
        category: Description,
        adder: RecordListener
    ) {
        val records = category.allLessons
        for (record in records) {
            if (record != null) {
                val wordState = computeLearnedState(checkedBy, wordSelectionMode, record)
                when (wordState) {
                    WordState.NOT_LEARNED -> adder.onNotLearned(record)
                    WordState.LEARNED -> adder.onLearned(record)
                    else -> Unit
                }
            }
        }
        val subCategories = category.children
        for (child in subCategories) {
            // A child that is not NORMAL is skipped together with its whole subtree.
            if (child.visibility == Description.Visibility.NORMAL)
                findRecordsForRepeating(checkedBy, wordSelectionMode, child, adder)
        }
    }

    fun checkedByOf(repeatMode: Boolean): GameMode = when (repeatMode) {
        true -> GameMode.BY_REPEAT_MODE
        false -> GameMode.BY_REPEAT_MODE_INTERMEDIATE
    }

    /**
     * In the intermediate mode each answer marks the record with BY_REPEAT_MODE_INTERMEDIATE. A
     * Leitner-learned record gets no box move. For other records in repeat mode, a correct answer
     * sets the repeat flag and a wrong one moves the record. In the intermediate mode only a wrong
     * answer moves it.
     */
    fun updateRecordAfterAnswer(
        record: Lesson,
        isCorrect: Boolean,
        isLeitnerLearned: Boolean,
        repeatMode: Boolean
    ) {
        if (!repeatMode) record.state.setGameMode(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
        if (!isLeitnerLearned) {
            if (repeatMode) {
                if (isCorrect) record.state.setRepeatFlag(true) else moveRecordByBox(
                    record,
                    repeatMode
                )
            } else {
                if (!isCorrect) moveRecordByBox(record, repeatMode)
            }
        }
        record.state.close()
    }

    fun resetRecordForRepeat(record: Lesson) {
        // Both repeat modes are set, intermediate first, before close.
        record.state.setRepeatMode(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
        record.state.setRepeatMode(GameMode.BY_REPEAT_MODE)
        // When the learn status is not enabled, the record is made non-repeatable, updated, and
        // given the first item from the store's statisticFactory.
        if (!record.state.learnStatus.isEnabled()) {
            record.state.setRepeatable(false)
            record.state.update()
            record.state.addItem(record.store.statisticFactory.peekFirst())
        }
        record.state.close()
    }
}
