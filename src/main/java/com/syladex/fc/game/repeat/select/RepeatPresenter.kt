package com.syladex.fc.game.repeat.select

import app.backup2.PlayerPreferences
import app.model.Card
import com.syladex.fc.game.learn.presenter.RecallPresenter
import com.syladex.fc.statistic.model.WordStatistic.GameMode

class RepeatPresenter : RecallPresenter() {

    override val statisticMode: GameMode
        get() = RepeatSelector.checkedByOf(enabled)

    override fun prepareWordSet() {
        selector.reset()
        // In BY_REPEAT_MODE the selector is cleared and every record is set to the intermediate
        // state before the word set is built.
        if (statisticMode == GameMode.BY_REPEAT_MODE) {
            applyStateToAll(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
        }
        makeCurrentWordSetExt(statisticMode, findRecords = RepeatSelector::findRecordsForRepeating)
    }

    override fun onWordSelected(card: Card?) {
        val wordRecord = selectedRecords[0]
        RepeatSelector.resetRecordForRepeat(wordRecord)
        advanceRepeat()
    }

    override fun onWordUpdated(card: Card?) {
        val wordRecord = selectedRecords[0]
        val answerCorrect = card != null
        // Read before updateRecordAfterAnswer, which changes learnPhase and takes newRecord as
        // input.
        val previousRepeat = wordRecord.state.learnPhase
        val newRecord = selector.isRepeated(wordRecord)
        val session = rootGroup.getApp().getStatistics().getSession()

        RepeatSelector.updateRecordAfterAnswer(wordRecord, answerCorrect, newRecord, enabled)

        if (!answerCorrect) {
            selector.addRecord(wordRecord)
        }

        session.setAnswerVisible(answerCorrect, gameConfig.languagePair)

        // Session statistics get an answer only when isRepeated returned false before the update.
        if (!newRecord) {
            val newRepeat = wordRecord.state.learnPhase
            session.recordAnswer(wordRecord, RepeatSelector.resolveLearningStatus(previousRepeat, newRepeat, answerCorrect), gameConfig.languagePair)
        }

        notifyAnswerShown(wordRecord)
        advanceRepeat()
    }

    private fun advanceRepeat() {
        // The next batch loads only once recordId reaches wordCount2 and no wrongly answered
        // record is still queued.
        if (recordId >= wordCount2 && selector.isEmpty()) {
            if (loadNextRecords(statisticMode, PlayerPreferences.getWordSelectionMode(), RepeatSelector::findRecordsForRepeating).hasRecords()) {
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
