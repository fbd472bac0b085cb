/*
 * Runs the typed variant of a repeat round on top of LearnSession, using waitQueue to hold records
 * to retry. checkAnswer and postponeCard update the record through RepeatSelector and queue misses
 * again. They record a statistic only when the record was not already queued, and they read the
 * learn phase before updating it so the status can compare old and new. onDelayedStep decides
 * whether to keep showing cards or to end the batch. onWordSelected resets the chosen record,
 * drops it from the queue and then calls onDelayedStep.
 */
package com.syladex.fc.game.repeat.select

import app.backup2.PlayerPreferences
import app.model.Card
import com.syladex.fc.game.learn.presenter.LearnSession
import com.syladex.fc.statistic.model.WordStatistic.GameMode

class TypedRepeatPresenter : LearnSession() {

    override fun postponeCard() {
        val wordRecord = selectedRecords[0]
        val newRecord = waitQueue.containsId(wordRecord)
        val previousRepeat = wordRecord.state.learnPhase
        val session = rootGroup.store.translator.current

        // A postponed card counts as a wrong answer for scheduling.
        RepeatSelector.updateRecordAfterAnswer(wordRecord, false, newRecord, enabled)

        // pendingCard is set before the record is enqueued and before refreshCards runs.
        pendingCard = wordRecord
        waitQueue.enqueue(wordRecord)

        if (!newRecord) {
            val newRepeat = wordRecord.state.learnPhase
            session.recordAnswer(wordRecord, RepeatSelector.resolveLearningStatus(previousRepeat, newRepeat, false), rootGroup.languagePair)
        }
        refreshCards()
    }

    override fun checkAnswer(text: String) {
        val wordRecord = selectedRecords[0]
        val previousRepeat = wordRecord.state.learnPhase
        val newRecord = waitQueue.containsId(wordRecord)
        val session = rootGroup.store.translator.current

        // Trims every character up to and including space, which covers control characters as well
        // as blanks, before matching.
        val trimmed = text.trim { it <= ' ' }
        val answerCorrect = matchesAnswer(trimmed)

        RepeatSelector.updateRecordAfterAnswer(wordRecord, answerCorrect, newRecord, enabled)

        if (answerCorrect) {
            // A correct answer goes through the base checkAnswer overload and then a refresh. A
            // wrong one is queued again and the untrimmed text is passed to the view animation.
            requestRefresh(checkAnswer(wordRecord, true))
        } else {
            waitQueue.enqueue(wordRecord)
            learnView.animateAndNavigate(text)
        }

        session.setHintVisible(answerCorrect, rootGroup.languagePair)

        if (!newRecord) {
            val newRepeat = wordRecord.state.learnPhase
            session.recordAnswer(wordRecord, RepeatSelector.resolveLearningStatus(previousRepeat, newRepeat, answerCorrect), rootGroup.languagePair)
        }

        notifyAnswerShown(wordRecord)
    }

    override fun onWordSelected(card: Card?) {
        val wordRecord = selectedRecords[0]
        RepeatSelector.resetRecordForRepeat(wordRecord)
        // Removing the record keeps a reset word from coming back as a retry, so the queue can
        // empty and let the batch end.
        if (waitQueue.contains(wordRecord)) {
            waitQueue.remove(wordRecord)
        }
        onDelayedStep()
    }

    /**
     * Typed mode handles answers in checkAnswer, so this callback does nothing.
     */
    override fun onWordUpdated(card: Card?) {}

    override fun onDelayedStep() {
        // Load or finish only once recordId reaches wordCount and the retry queue is empty;
        // otherwise keep showing cards.
        if (recordId >= wordCount && waitQueue.isEmpty()) {
            if (countWordsForRound(statisticMode, PlayerPreferences.getWordSelectionMode(), RepeatSelector::findRecordsForRepeating).isIncomplete) {
                sendUpdate(statisticMode)
            } else {
                openSummary()
            }
        } else {
            refreshCards()
        }
    }

    override fun getStatisticMode(): GameMode = RepeatSelector.checkedByOf(enabled)

    override fun prepareWordSet() {
        waitQueue.clear()
        if (statisticMode == GameMode.BY_REPEAT_MODE) {
            applyStateToAll(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
        }
        makeCurrentWordSetExt(statisticMode, findRecordsForLearning = RepeatSelector::findRecordsForRepeating)
    }
}
