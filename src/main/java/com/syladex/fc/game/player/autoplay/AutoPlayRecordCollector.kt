/*
 * Walks a category tree depth first and sorts each non-null lesson for an auto-play round. Learned
 * and not-learned lessons are reported to the adder, and any other state is skipped. Child
 * categories, with their whole subtrees, are visited only when their visibility is NORMAL.
 */
package com.syladex.fc.game.player.autoplay

import app.learning.config.WordSelectionMode
import app.model.Description
import app.model.Lesson
import app.learn.round.LearnRound.WordState
import app.learn.round.RecordListener
import com.syladex.fc.statistic.model.WordStatistic

object AutoPlayRecordCollector {
    /**
     * Only NORMAL words checked by auto-play are sorted. Example: a NORMAL lesson whose state is
     * already in auto-play mode is LEARNED, and one that isn't is NOT_LEARNED. Any other mode or
     * word type is NOT_DEFINED.
     */
    private fun resolveLearnState(
        checkedBy: WordStatistic.GameMode,
        wordSelectionMode: WordSelectionMode,
        record: Lesson,
    ): WordState =
        if ((checkedBy == WordStatistic.GameMode.BY_AUTO_PLAY && record.state.wordType == WordStatistic.ExclusionMode.NORMAL)) {
            if (record.state.isGameMode(checkedBy)) {
                WordState.LEARNED
            } else {
                WordState.NOT_LEARNED
            }
        } else {
            WordState.NOT_DEFINED
        }

    fun collectRecords(
        checkedBy: WordStatistic.GameMode,
        wordSelectionMode: WordSelectionMode,
        category: Description,
        adder: RecordListener,
    ) {
        for (record in category.allLessons) {
            if (record != null) {
                when (resolveLearnState(checkedBy, wordSelectionMode, record)) {
                    WordState.LEARNED -> adder.onLearned(record)
                    WordState.NOT_LEARNED -> adder.onNotLearned(record)
                    else -> {}
                }
            }
        }
        for (c in category.children) {
            if (c.visibility === Description.Visibility.NORMAL) {
                collectRecords(checkedBy, wordSelectionMode, c, adder)
            }
        }
    }
}
