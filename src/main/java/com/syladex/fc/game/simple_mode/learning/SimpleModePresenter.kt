/*
 * Runs the simple recall mode in the one-by-one game mode, always acting on the first selected
 * record. A missed record is enqueued in selector, which prepareWordSet clears. A record already
 * found there on a later answer gets its state updated, but no answer is recorded in the
 * translator session. proceedToNext either prepares the next round or, once recordId reaches the
 * word count, checks the round summary and then sends an update or reloads words.
 */
package com.syladex.fc.game.simple_mode.learning

import app.model.Card
import app.model.Lesson
import app.backup2.PlayerPreferences
import com.syladex.fc.game.learn.presenter.RecallPresenter
import com.syladex.fc.statistic.model.WordStatistic

class SimpleModePresenter : RecallPresenter() {

    public override fun prepareWordSet() {
        this.selector.clear()
        this.makeCurrentWordSetExt(
            getStatisticMode(),
            PlayerPreferences.getWordSelectionMode(),
            findRecordsForLearning = SimpleModeRecordSelector::findRecordsForSimpleMode
        )
    }

    public override fun getStatisticMode(): WordStatistic.GameMode {
        return WordStatistic.GameMode.BY_ONE_GAME_MODE
    }

    override fun onWordSelected(word: Card?) {
        val r: Lesson = this.selectedRecords.get(0)
        SimpleModeRecordSelector.updateNewWordState(r)
        proceedToNext()
    }

    override fun onWordUpdated(word: Card?) {
        val r = this.selectedRecords.get(0)
        // A null card stands for a wrong answer.
        val answeredCorrect = word != null
        val session = rootGroup.store.translator.current

        // Both values are read before updateRecordState and enqueue change anything: oldStatus
        // feeds calculateNewStatus, and wasKnown marks a record missed earlier in this set, whose
        // answer is not recorded again.
        val oldStatus: WordStatistic.LearnStage = r.getState().getLearnPhase()
        val wasKnown: Boolean = this.selector.containsId(r)
        SimpleModeRecordSelector.updateRecordState(r, answeredCorrect, wasKnown)
        if (!answeredCorrect) {
            this.selector.enqueue(r)
        }
        session.setHintVisible(answeredCorrect, rootGroup.languagePair)
        if (!wasKnown) {
            val newStatus: WordStatistic.LearnStage = r.getState().getLearnPhase()
            val status = SimpleModeRecordSelector.calculateNewStatus(oldStatus, newStatus, answeredCorrect)
            session.recordAnswer(r, status, rootGroup.languagePair)
        }
        notifyAnswerShown(r)
        proceedToNext()
    }

    private fun proceedToNext() {
        if (this.recordId < this.getWordCount()) {
            this.prepareRound()
            scheduleNextRound()
            return
        }

        val summary = this.countWordsForRound(
            getStatisticMode(),
            PlayerPreferences.getWordSelectionMode(),
            SimpleModeRecordSelector::findRecordsForSimpleMode
        )
        if (summary.isComplete) {
            this.sendUpdate(getStatisticMode())
            return
        }
        this.reloadWords(SimpleModeRecordSelector.isRepeatMode(PlayerPreferences.getWordSelectionMode()))
    }
}
