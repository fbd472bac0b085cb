/*
 * Drives the single-guess game for repeating words, with one record per round at
 * selectedRecords[0]. onWordUpdated grades the chosen card, updates the record through
 * RepeatSelector, records the answer and puts a wrongly answered record back into selector.
 * onDelayedStep keeps starting rounds until the counter passes wordCount and selector is empty.
 */
package com.syladex.fc.game.repeat.select

import app.model.Card
import app.model.Lesson
import com.syladex.fc.game.learn.presenter.GuessPresenter
import app.backup2.PlayerPreferences
import com.syladex.fc.statistic.model.WordStatistic.GameMode

class SingleRepeatPresenter : GuessPresenter() {

    override fun getStatisticMode(): GameMode = RepeatSelector.checkedByOf(enabled)

    override fun onWordSelected(word: Card?) {
        // selectedRecords must hold at least one record, or this index throws.
        val record = selectedRecords[0]
        // Choosing a word here resets the record for repeating and moves straight on without
        // grading.
        RepeatSelector.resetRecordForRepeat(record)
        onDelayedStep()
    }

    override fun onWordUpdated(word: Card?) {
        val record = selectedRecords[0]
        // The answer is correct when the chosen card equals the record's second word.
        val isCorrect = getSecondWordOf(record) == word
        val session = rootGroup.store.translator.current
        val previousState = record.state.learnPhase
        // A record held by selector is treated as Leitner-learned, so it gets no box move and no
        // recorded answer.
        val isLeitnerLearned = selector.containsId(record)
        RepeatSelector.updateRecordAfterAnswer(record, isCorrect, isLeitnerLearned, enabled)
        session.setAnswerVisible(isCorrect, rootGroup.languagePair)
        if (!isLeitnerLearned) {
            val newState = record.state.learnPhase
            session.recordAnswer(
                record,
                RepeatSelector.resolveLearningStatus(previousState, newState, isCorrect),
                rootGroup.languagePair
            )
        }
        notifyAnswerShown(record)
        if (isCorrect) {
            onCorrectAnswer(word!!)
            requestRefresh(checkAnswer(word.parent as Lesson, true))
        } else {
            onWrongAnswer(word!!)
            // A wrong record goes back into selector, which keeps onDelayedStep running rounds
            // until selector is emptied.
            selector.enqueue(record)
        }
    }

    override fun prepareWordSet() {
        // selector is cleared so records queued from an earlier word set are not carried over.
        selector.clear()
        if (statisticMode == GameMode.BY_REPEAT_MODE) applyStateToAll(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
        makeCurrentWordSetExt(statisticMode, findRecordsForLearning = RepeatSelector::findRecordsForRepeating)
    }

    override fun onDelayedStep() {
        // A new round starts while recordId is below wordCount or the selector is exhausted.
        // Otherwise words are recounted, and the summary opens when none remain.
        if (recordId < wordCount || !selector.isEmpty()) {
            // A round is prepared while recordId is below wordCount or while selector still holds
            // queued records.
            prepareRound()
            scheduleNextRound()
        } else {
            val result = countWordsForRound(
                statisticMode,
                PlayerPreferences.getWordSelectionMode(),
                RepeatSelector::findRecordsForRepeating
            )
            if (result.isIncomplete) {
                sendUpdate(statisticMode)
            } else {
                openSummary()
            }
        }
    }
}
