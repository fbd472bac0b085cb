/*
 * Drives the pair-matching game for repeating words. A match is correct only when both selected
 * cards belong to the same Lesson. checkPair writes the outcome into the first record's state,
 * closes it, and sends a LearningStatus to the session. onDelayedStep then starts the next round,
 * refreshes the word set, or opens the summary.
 */
package com.syladex.fc.game.repeat.select

import app.model.Lesson
import com.syladex.fc.game.learn.presenter.PairPresenter
import app.backup2.PlayerPreferences
import com.syladex.fc.statistic.model.WordStatistic.GameMode

class MatchRepeatPresenter : PairPresenter() {

    /**
     * enabled true gives BY_REPEAT_MODE and false gives BY_REPEAT_MODE_INTERMEDIATE.
     */
    override fun getStatisticMode(): GameMode = RepeatSelector.checkedByOf(enabled)

    override fun checkPair() {
        val first = firstSelected
        val second = secondSelected
        // Nothing happens until both cards of a pair are selected.
        if (first != null && second != null) {
            val firstRecord = first.parent as Lesson
            val secondRecord = second.parent as Lesson
            val isCorrect = firstRecord.id == secondRecord.id
            val session = rootGroup.store.translator.current
            // The stage is read before any state change, so resolveLearningStatus can compare it
            // with the stage after close.
            val previousState = firstRecord.state.learnPhase
            // In repeat mode the flag stores the outcome, right or wrong. In the intermediate mode
            // only a correct match sets BY_REPEAT_MODE_INTERMEDIATE.
            if (enabled) firstRecord.state.setRepeatFlag(isCorrect)
            if (isCorrect && !enabled)
                firstRecord.state.setGameMode(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
            firstRecord.state.close()
            session.setAnswerVisible(isCorrect, rootGroup.languagePair)
            val newState = firstRecord.state.learnPhase
            session.recordAnswer(
                firstRecord,
                RepeatSelector.resolveLearningStatus(previousState, newState, isCorrect),
                rootGroup.languagePair
            )
            if (isCorrect) {
                updateView()
                // A correct match redraws the view and asks for a refresh from checkAnswer. A
                // wrong one only shows the wrong-pair feedback.
                requestRefresh(checkAnswer(firstRecord, true))
            } else {
                showWrongPair()
            }
            // Both listeners are told with null whether the match was right or wrong.
            notifyAnswerChecked(null)
            notifyAnswerShown(null)
        }
    }

    override fun prepareWordSet() {
        // In full repeat mode every record is first given BY_REPEAT_MODE_INTERMEDIATE before
        // records are picked for repeating.
        if (statisticMode == GameMode.BY_REPEAT_MODE) applyStateToAll(GameMode.BY_REPEAT_MODE_INTERMEDIATE)
        makeCurrentWordSetExt(statisticMode, findRecordsForLearning = RepeatSelector::findRecordsForRepeating)
    }

    override fun onDelayedStep() {
        getSelectionView().finishAllGroups()
        // Only the lesson of the first selection is added, and each finished pair adds one entry.
        matchedRecords.add(firstSelected.parent as Lesson)
        view.swapWords(firstSelected, secondSelected)
        secondSelected = null
        firstSelected = null
        // A round ends once every selected record has been matched.
        if (matchedRecords.size == selectedRecords.size) {
            if (recordId < wordCount) {
                prepareRound()
                scheduleNextRound()
            } else {
                val result = countWordsForRound(
                    statisticMode,
                    PlayerPreferences.getWordSelectionMode(),
                    RepeatSelector::findRecordsForRepeating
                )
                // When no rounds remain, words are recounted. An incomplete count sends an update
                // for the current mode, and otherwise the summary opens.
                if (result.isIncomplete) {
                    sendUpdate(statisticMode)
                } else {
                    openSummary()
                }
            }
        }
    }
}
