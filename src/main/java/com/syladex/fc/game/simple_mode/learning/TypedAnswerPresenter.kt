/*
 * Runs the typed-answer mode in the one-by-one game mode on the first selected record. Wrong or
 * postponed records go into waitQueue, which prepareWordSet clears and from which onWordSelected
 * removes a record. A record already in waitQueue when answered gets its state updated, but no
 * answer is recorded in the translator session. postponeCard and a mismatch in checkAnswer both
 * count as wrong. onDelayedStep either refreshes the cards or, at the end of the set, sends an
 * update or reloads words.
 */
package com.syladex.fc.game.simple_mode.learning

import app.model.Card
import app.backup2.PlayerPreferences
import com.syladex.fc.game.learn.presenter.LearnSession
import com.syladex.fc.statistic.model.WordStatistic

class TypedAnswerPresenter : LearnSession() {

    protected override fun getStatisticMode(): WordStatistic.GameMode {
        return WordStatistic.GameMode.BY_ONE_GAME_MODE
    }

    public override fun postponeCard() {
        val r = this.selectedRecords.get(0)
        // Read before the enqueue below, so it tells whether the card was already waiting from an
        // earlier miss.
        val wasKnown: Boolean = this.waitQueue.containsId(r)
        val oldStatus: WordStatistic.LearnStage = r.getState().getLearnPhase()
        val session = rootGroup.store.translator.current
        SimpleModeRecordSelector.updateRecordState(r, false, wasKnown)
        this.pendingCard = r
        this.waitQueue.enqueue(r)
        if (!wasKnown) {
            val newStatus: WordStatistic.LearnStage = r.getState().getLearnPhase()
            val status = SimpleModeRecordSelector.calculateNewStatus(oldStatus, newStatus, false)
            session.recordAnswer(r, status, rootGroup.languagePair)
        }
        refreshCards()
    }

    override fun onDelayedStep() {
        // While recordId is below the word count the set is not finished; past it,
        // countWordsForRound decides between sending the final update and reloading in repeat or
        // normal selection.
        if (this.recordId < this.getWordCount()) {
            refreshCards()
            return
        }

        val summary = this.countWordsForRound(
            getStatisticMode(),
            PlayerPreferences.getWordSelectionMode(),
            SimpleModeRecordSelector::findRecordsForSimpleMode
        )
        if (summary.isComplete) {
            sendUpdate(getStatisticMode())
            return
        }
        this.reloadWords(SimpleModeRecordSelector.isRepeatMode(PlayerPreferences.getWordSelectionMode()))
    }

    protected override fun prepareWordSet() {
        this.waitQueue.clear()
        this.makeCurrentWordSetExt(
            getStatisticMode(),
            PlayerPreferences.getWordSelectionMode(),
            findRecordsForLearning = SimpleModeRecordSelector::findRecordsForSimpleMode
        )
    }

    override fun onWordSelected(word: Card?) {
        val r = this.selectedRecords.get(0)
        SimpleModeRecordSelector.updateNewWordState(r)
        if (this.waitQueue.contains(r)) {
            this.waitQueue.remove(r)
        }
        onDelayedStep()
    }

    public override fun checkAnswer(typed: String) {
        val r = this.selectedRecords.get(0)
        val oldStatus: WordStatistic.LearnStage = r.getState().getLearnPhase()
        val wasKnown: Boolean = this.waitQueue.containsId(r)
        var start = 0
        // For example, two spaces, then "cat", then a tab gives start 2 and end 4, so "cat" is
        // matched; an empty or all-blank answer ends with start past end and matches an empty
        // string.
        var end = typed.length - 1
        var trimming = true

        // Strips characters up to ' ' from both ends of the typed answer
        while (start <= end) {
            // The first phase moves start forward to the first non-blank character, and the same
            // loop then walks end backwards.
            val index = (if (trimming) start else end)
            val found = (typed.get(index).code <= ' '.code)
            if (trimming) {
                if (!found) {
                    trimming = false
                    continue
                }
                start++
                continue
            }

            if (!found) {
                break
            }
            end--
        }

        val matched = matchesAnswer(typed.subSequence(start, end + 1).toString())
        val session = rootGroup.store.translator.current
        SimpleModeRecordSelector.updateRecordState(r, matched, wasKnown)
        if (matched) {
            // On a match, the result of checking the record is handed to requestRefresh.
            requestRefresh(checkAnswer(r, true))
        } else {
            this.waitQueue.enqueue(r)
            // On a mismatch the untrimmed text is shown as the wrong answer.
            getLearnView().animateAndNavigate(typed)
        }
        session.setHintVisible(matched, rootGroup.languagePair)
        if (!wasKnown) {
            val newStatus: WordStatistic.LearnStage = r.getState().getLearnPhase()
            val status = SimpleModeRecordSelector.calculateNewStatus(oldStatus, newStatus, matched)
            session.recordAnswer(r, status, rootGroup.languagePair)
        }
        notifyAnswerShown(r)
    }
}
