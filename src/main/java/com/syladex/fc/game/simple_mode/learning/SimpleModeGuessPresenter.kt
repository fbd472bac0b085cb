/*
 * Drives a guessing round in the one-at-a-time game mode and hands all record bookkeeping to
 * SimpleModeRecordSelector. onWordSelected prepares the first selected record as a new word and
 * moves on. onWordUpdated scores the chosen word against that record, updates its state and
 * statistics, then refreshes on a right answer or puts the record back into selector on a wrong
 * one. onDelayedStep starts another round while recordId is below wordCount; otherwise it recounts
 * candidates and either sends the final update or reloads words.
 */
package com.syladex.fc.game.simple_mode.learning

import app.model.Card
import app.model.Lesson
import app.backup2.PlayerPreferences
import com.syladex.fc.game.learn.presenter.GuessPresenter
import com.syladex.fc.statistic.model.WordStatistic.GameMode

class SimpleModeGuessPresenter : GuessPresenter() {
    override fun onWordSelected(word: Card?) {
        val record = selectedRecords[0]
        SimpleModeRecordSelector.updateNewWordState(record)
        onDelayedStep()
    }

    override fun onWordUpdated(word: Card?) {
        val record = selectedRecords[0]
        // The answer is right only when the chosen word is the record's second word.
        val isChecked = getSecondWordOf(record) == word
        val statistic = rootGroup.store.translator.current
        // The phase is read before updateRecordState changes it, so that calculateNewStatus can
        // compare the phases before and after.
        val prevPhase = record.getState().getLearnPhase()
        // A record is found in selector after a wrong answer enqueued it below; it is then passed
        // as forced, so its state is only closed and no second answer is recorded.
        val isForced = selector.containsId(record)
        SimpleModeRecordSelector.updateRecordState(record, isChecked, isForced)
        statistic.setHintVisible(isChecked, rootGroup.languagePair)
        if (!isForced) {
            val newPhase = record.getState().getLearnPhase()
            statistic.recordAnswer(
                record,
                SimpleModeRecordSelector.calculateNewStatus(prevPhase, newPhase, isChecked),
                rootGroup.languagePair
            )
        }
        notifyAnswerShown(record)
        if (isChecked) {
            onCorrectAnswer(word!!)
            val lesson = word.getParent() as Lesson
            val answerResult = checkAnswer(lesson, true)
            requestRefresh(answerResult)
        } else {
            onWrongAnswer(word!!)
            // Enqueuing brings the record back later and makes the next answer to it count as
            // forced.
            selector.enqueue(record)
        }
    }

    override fun getStatisticMode(): GameMode {
        return GameMode.BY_ONE_GAME_MODE
    }

    override fun prepareWordSet() {
        // Clearing selector first keeps records enqueued in an earlier set from being treated as
        // forced in the new one.
        selector.clear()
        makeCurrentWordSetExt(
            getStatisticMode(),
            PlayerPreferences.getWordSelectionMode()
        ) { c, m, n, v -> SimpleModeRecordSelector.findRecordsForSimpleMode(c, m, n, v) }
    }

    override fun onDelayedStep() {
        if (recordId < wordCount) {
            prepareRound()
            scheduleNextRound()
        } else {
            val gameMode = getStatisticMode()
            val selectionMode = PlayerPreferences.getWordSelectionMode()
            val currentInfo = countWordsForRound(
                gameMode, selectionMode
            ) { c, m, n, v -> SimpleModeRecordSelector.findRecordsForSimpleMode(c, m, n, v) }
            if (currentInfo.isComplete) {
                sendUpdate(getStatisticMode())
            } else {
                reloadWords(SimpleModeRecordSelector.isRepeatMode(PlayerPreferences.getWordSelectionMode()))
            }
        }
    }
}
