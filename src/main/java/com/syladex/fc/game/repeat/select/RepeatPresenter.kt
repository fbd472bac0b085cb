/*
 * Runs a repeat round on top of RecallPresenter. prepareWordSet empties the selector retry queue,
 * switches records to the intermediate state when in BY_REPEAT_MODE, and then builds the word set
 * with RepeatSelector's repeat finder. Each answer goes through onWordUpdated: it updates the
 * record, puts wrong answers back in the queue, and writes statistics only for records not already
 * queued. onWordSelected resets the record instead. Both then call advanceRepeat, which either
 * shows the next card or ends the batch.
 */
package com.syladex.fc.game.repeat.select

import app.backup2.PlayerPreferences
import app.model.Card
import com.syladex.fc.game.learn.presenter.RecallPresenter
import com.syladex.fc.statistic.model.WordStatistic.GameMode

class RepeatPresenter : RecallPresenter() {

    override fun getStatisticMode(): GameMode = RepeatSelector.checkedByOf(enabled)

    override fun prepareWordSet() {
        selector.clear()
        if (statisticMode == GameMode.BY_REPEAT_MODE) {
            applyStateToAll(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
        }
        makeCurrentWordSetExt(statisticMode, findRecordsForLearning = RepeatSelector::findRecordsForRepeating)
    }

    override fun onWordSelected(card: Card?) {
        // Assumes selectedRecords holds the current record at index 0; an empty list would throw
        // here.
        val wordRecord = selectedRecords[0]
        RepeatSelector.resetRecordForRepeat(wordRecord)
        advanceRepeat()
    }

    override fun onWordUpdated(card: Card?) {
        val wordRecord = selectedRecords[0]
        val answerCorrect = card != null
        // The phase is read before updateRecordAfterAnswer changes it, so resolveLearningStatus
        // can compare the old phase with the new one.
        val previousRepeat = wordRecord.state.learnPhase
        // True when the record is already waiting in the retry queue, meaning it was missed
        // earlier in this round; its retries are not written to the session statistics.
        val newRecord = selector.containsId(wordRecord)
        val session = rootGroup.store.translator.current

        RepeatSelector.updateRecordAfterAnswer(wordRecord, answerCorrect, newRecord, enabled)

        if (!answerCorrect) {
            selector.enqueue(wordRecord)
        }

        session.setAnswerVisible(answerCorrect, rootGroup.languagePair)

        if (!newRecord) {
            val newRepeat = wordRecord.state.learnPhase
            session.recordAnswer(wordRecord, RepeatSelector.resolveLearningStatus(previousRepeat, newRepeat, answerCorrect), rootGroup.languagePair)
        }

        notifyAnswerShown(wordRecord)
        advanceRepeat()
    }

    private fun advanceRepeat() {
        // The next batch loads only once recordId reaches wordCount and no wrongly answered
        // record is still queued.
        if (recordId >= wordCount && selector.isEmpty()) {
            // An incomplete count sends an update to load more records; otherwise the round is
            // over and the summary opens.
            if (countWordsForRound(statisticMode, PlayerPreferences.getWordSelectionMode(), RepeatSelector::findRecordsForRepeating).isIncomplete) {
                sendUpdate(statisticMode)
            } else {
                openSummary()
            }
        } else {
            prepareRound()
            scheduleNextRound()
        }
    }
}
