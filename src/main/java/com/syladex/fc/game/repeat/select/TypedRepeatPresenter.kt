package com.syladex.fc.game.repeat.select

import app.backup2.PlayerPreferences
import app.model.Card
import com.syladex.fc.game.learn.presenter.LearnSession
import com.syladex.fc.statistic.model.WordStatistic.GameMode

class TypedRepeatPresenter : LearnSession() {

    override fun postponeCard() {
        val wordRecord = selectedRecords[0]
        val newRecord = selector.isRepeated(wordRecord)
        val previousRepeat = wordRecord.state.learnPhase
        val session = rootGroup.getApp().getStatistics().getSession()

        // Postponing counts as a wrong answer: the record is updated as incorrect and queued
        // again.
        RepeatSelector.updateRecordAfterAnswer(wordRecord, false, newRecord, enabled)

        pendingCard = wordRecord
        selector.addRecord(wordRecord)

        if (!newRecord) {
            val newRepeat = wordRecord.state.learnPhase
            session.recordAnswer(wordRecord, RepeatSelector.resolveLearningStatus(previousRepeat, newRepeat, false), gameConfig.languagePair)
        }
        refreshCards()
    }

    override fun checkAnswer(text: String) {
        val wordRecord = selectedRecords[0]
        // Read before updateRecordAfterAnswer changes learnPhase; newRecord is also an input to
        // that update.
        val previousRepeat = wordRecord.state.learnPhase
        val newRecord = selector.isRepeated(wordRecord)
        val session = rootGroup.getApp().getStatistics().getSession()

        // Trims every char up to space, so control characters go too; a miss still shows the
        // untrimmed text.
        val trimmed = text.trim { it <= ' ' }
        val answerCorrect = matchesAnswer(trimmed)

        RepeatSelector.updateRecordAfterAnswer(wordRecord, answerCorrect, newRecord, enabled)

        if (answerCorrect) {
            requestRefresh(createAnswerState(wordRecord, true))
        } else {
            selector.addRecord(wordRecord)
            learnView.showIncorrectAnswer(text)
        }

        session.setHintVisible(answerCorrect, gameConfig.languagePair)

        if (!newRecord) {
            val newRepeat = wordRecord.state.learnPhase
            session.recordAnswer(wordRecord, RepeatSelector.resolveLearningStatus(previousRepeat, newRepeat, answerCorrect), gameConfig.languagePair)
        }

        notifyAnswerShown(wordRecord)
    }

    override fun onWordSelected(card: Card?) {
        val wordRecord = selectedRecords[0]
        RepeatSelector.resetRecordForRepeat(wordRecord)
        // A reset record leaves the retry queue so it is not asked again.
        if (selector.containsRecord(wordRecord)) {
            selector.removeRecord(wordRecord)
        }
        refreshCards()
    }

    /**
     * Typed answers are handled in checkAnswer, so nothing happens here.
     */
    override fun onWordUpdated(card: Card?) {}

    override fun onDelayedStep() {
        // Load or finish only once recordId reaches wordCount2 and the retry queue is empty;
        // otherwise keep showing cards.
        if (recordId >= wordCount2 && selector.isEmpty()) {
            if (loadNextRecords(statisticMode, PlayerPreferences.getWordSelectionMode(), RepeatSelector::findRecordsForRepeating).hasRecords()) {
                sendUpdate(statisticMode)
            } else {
                openSummary()
            }
        } else {
            refreshCards()
        }
    }

    override val statisticMode: GameMode
        get() = RepeatSelector.checkedByOf(enabled)

    override fun prepareWordSet() {
        selector.reset()
        if (statisticMode == GameMode.BY_REPEAT_MODE) {
            applyStateToAll(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
        }
        makeCurrentWordSetExt(statisticMode, findRecords = RepeatSelector::findRecordsForRepeating)
    }
}
