/*
 * Runs the check game for the selected record: a trimmed typed answer is matched, the result is
 * applied to the record, and wrong or postponed records go into the wait queue. A change in
 * learning phase is recorded as a statistic only when the record was not already waiting. Once
 * every word has been passed and the wait queue is empty, onDelayedStep counts the round's words
 * again and either sends an update or opens the summary.
 */
package com.syladex.fc.game.check.autocheck

import app.model.Card
import app.backup2.PlayerPreferences
import com.syladex.fc.game.learn.presenter.LearnSession
import com.syladex.fc.statistic.model.WordStatistic

class AutoCheckPresenter : LearnSession() {

    override fun checkAnswer(text: String) {
        val r = selectedRecords[0]
        // Read before applyCheckResult, so getStatusChange compares the phase before and after
        // this answer.
        val oldPhase = r.state.learnPhase
        val noStatistics = waitQueue.containsId(r)
        val statistics = rootGroup.store.translator.current
        // Trims every character at or below a space from both ends, so blanks or newlines around a
        // typed answer don't stop a match.
        val trimmedText = text.trim { it <= ' ' }
        val isRightAnswer = matchesAnswer(trimmedText)
        CheckHelper.applyCheckResult(r, isRightAnswer, noStatistics)
        if (isRightAnswer) {
            requestRefresh(checkAnswer(r, true))
        } else {
            // A wrong answer puts the record back into the wait queue for another try, and the
            // untrimmed text goes to the view's animation.
            waitQueue.enqueue(r)
            learnView.animateAndNavigate(text)
        }
        statistics.setHintVisible(isRightAnswer, rootGroup.languagePair)
        if (!noStatistics) {
            val newPhase = r.state.learnPhase
            statistics.recordAnswer(
                r,
                CheckHelper.getStatusChange(oldPhase, newPhase),
                rootGroup.languagePair,
            )
        }
        notifyAnswerShown(r)
    }

    override fun onWordSelected(word: Card?) {
        val r = selectedRecords[0]
        CheckHelper.prepareRecord(r)
        // The record is taken out of the wait queue when it is shown again, so the end-of-round
        // check can find the queue empty.
        if (waitQueue.contains(r)) {
            waitQueue.remove(r)
        }
        onDelayedStep()
    }

    override fun postponeCard() {
        val r = selectedRecords[0]
        val noStatistics = waitQueue.containsId(r)
        val oldPhase = r.state.learnPhase
        val statistics = rootGroup.store.translator.current

        CheckHelper.applyCheckResult(r, false, noStatistics)
        pendingCard = r
        waitQueue.enqueue(r)

        if (!noStatistics) {
            val newPhase = r.state.learnPhase
            statistics.recordAnswer(
                r,
                CheckHelper.getStatusChange(oldPhase, newPhase),
                rootGroup.languagePair,
            )
        }
        refreshCards()
    }

    override fun prepareWordSet() {
        // Cleared first, so records still waiting from a previous round neither delay the end
        // check nor suppress statistics.
        waitQueue.clear()
        makeCurrentWordSetExt(
            getStatisticMode(),
            findRecordsForLearning = CheckHelper::findRecordsForChecking,
        )
    }

    override fun getStatisticMode(): WordStatistic.GameMode = CheckHelper.getCheckMode()

    override fun onDelayedStep() {
        // Past the last word while records are still pending
        if (recordId >= wordCount && waitQueue.isEmpty()) {
            val status = countWordsForRound(
                getStatisticMode(),
                PlayerPreferences.getWordSelectionMode(),
                CheckHelper::findRecordsForChecking,
            )
            if (status.isIncomplete) {
                sendUpdate(getStatisticMode())
            } else {
                openSummary()
            }
        } else {
            refreshCards()
        }
    }
}
