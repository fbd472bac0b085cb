/*
 * Runs the pair-matching round of the one-at-a-time game mode. checkPair acts only once two items
 * are selected. It compares the ids of their parent lessons and updates the first lesson's state
 * and statistics through SimpleModeRecordSelector. Then it refreshes on a match or shows a wrong
 * pair. onDelayedStep adds the first selection's lesson to matchedRecords, swaps the two words and
 * clears both selections. When every selected record is matched, it starts the next round,
 * finishes, or reloads words.
 */
package com.syladex.fc.game.simple_mode.learning

import app.model.Lesson
import app.backup2.PlayerPreferences
import app.statistic.userstatistic.TrainingSession
import com.syladex.fc.game.learn.presenter.PairPresenter
import com.syladex.fc.statistic.model.WordStatistic.GameMode
import com.syladex.fc.statistic.model.WordStatistic.LearnStage

class SimpleModePairPresenter : PairPresenter() {
    override fun checkPair() {
        // The local copy lets the null check smart-cast firstSelected for the calls below.
        val item1 = firstSelected

        if ((item1 != null) && (secondSelected != null)) {
            val r1: Lesson = item1.getParent() as Lesson
            val r2: Lesson = secondSelected.getParent() as Lesson
            val prevPhase: LearnStage = r1.getState().getLearnPhase()
            // Two items match when they belong to lessons with the same id.
            val match = r1.getId() == r2.getId()
            val statistic: TrainingSession = rootGroup.store.translator.current
            // Forced is always false here, so each checked pair changes state and records an
            // answer, repeated mistakes included.
            SimpleModeRecordSelector.updateRecordState(r1, match, false)
            statistic.setHintVisible(match, rootGroup.languagePair)
            val newPhase: LearnStage = r1.getState().getLearnPhase()
            statistic.recordAnswer(
                r1,
                SimpleModeRecordSelector.calculateNewStatus(prevPhase, newPhase, match),
                rootGroup.languagePair
            )
            if (match) {
                updateView()
                val answer = checkAnswer(r1, true)
                requestRefresh(answer)
            } else {
                showWrongPair()
            }
            // Both notifications run after either outcome and pass null, since no single word is
            // answered.
            notifyAnswerChecked(null)
            notifyAnswerShown(null)
        }
    }

    override fun prepareWordSet() {
        makeCurrentWordSetExt(
            getStatisticMode(),
            PlayerPreferences.getWordSelectionMode()
        ) { c, m, n, v -> SimpleModeRecordSelector.findRecordsForSimpleMode(c, m, n, v) }
    }

    override fun getStatisticMode(): GameMode {
        return GameMode.BY_ONE_GAME_MODE
    }

    override fun onDelayedStep() {
        getSelectionView().finishAllGroups()
        matchedRecords.add(firstSelected.getParent() as Lesson)
        view.swapWords(firstSelected, secondSelected)
        // The selections are cleared only after swapWords, which still needs them.
        secondSelected = null
        firstSelected = null
        // The round moves on only when the matched count reaches the selected count; with 5
        // selected records, five matches are needed.
        if (matchedRecords.size == selectedRecords.size) {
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
}
