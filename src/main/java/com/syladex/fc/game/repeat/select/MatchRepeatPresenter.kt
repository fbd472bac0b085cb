package com.syladex.fc.game.repeat.select

import com.syladex.fc.base.sqlite.IRecord
import com.syladex.fc.game.learn.presenter.PairPresenter
import app.backup2.PlayerPreferences
import com.syladex.fc.statistic.sqlite.IState.CheckedBy

class MatchRepeatPresenter : PairPresenter() {

    override val statisticMode: CheckedBy
        get() = RepeatSelector.checkedByOf(enabled)

    override fun checkPair() {
        val first = m_firstSelected
        val second = m_secondSelected
        // Nothing happens until both sides are selected.
        if (first != null && second != null) {
            val firstRecord = first.parent as IRecord
            val secondRecord = second.parent as IRecord
            // A pair is correct only when both words belong to the same record.
            val isCorrect = firstRecord.id == secondRecord.id
            val session = rootGroup.store.trainingSession().current()
            // Captured before the state changes below, so the recorded status reflects this
            // answer.
            val previousState = firstRecord.state.learnPhase
            // In repeat mode the flag stores the outcome, right or wrong. In the intermediate mode
            // only a correct match sets BY_REPEAT_MODE.
            if (enabled) firstRecord.state.setRepeatFlag(isCorrect)
            if (isCorrect && !enabled)
                firstRecord.state.setGameMode(CheckedBy.BY_REPEAT_MODE)
            firstRecord.state.applyChanges()
            session.setAnswerVisible(isCorrect, m_dictionary.languagePair)
            val newState = firstRecord.state.learnPhase
            // Every checked pair is recorded, with the match result passed as `repeated`.
            session.recordAnswer(
                firstRecord,
                RepeatSelector.resolveLearningStatus(previousState, newState, isCorrect),
                m_dictionary.languagePair
            )
            if (isCorrect) {
                updateView()
                requestRefresh(checkAnswer(firstRecord, true))
            } else {
                showWrongPair()
            }
            notifyAnswerChecked(null)
            notifyAnswerShown(null)
        }
    }

    override fun prepareWordSet() {
        // In BY_REPEAT_MODE, every record is reset to the intermediate mode before the word set is
        // built.
        if (statisticMode == CheckedBy.BY_REPEAT_MODE) applyStateToAll(CheckedBy.BY_REPEAT_MODE_INTERMEDIATE)
        makeCurrentWordSetExt(statisticMode, recordFinder = RepeatSelector::findRecordsForRepeating)
    }

    override fun onDelayedStep() {
        m_selectionView.reset()
        // Assumes a first word is still selected. Its record counts as matched before the
        // selection is cleared.
        m_matchedRecords.add(m_firstSelected.parent as IRecord)
        m_wordsAdapter.markMatched(m_firstSelected, m_secondSelected)
        m_secondSelected = null
        m_firstSelected = null
        // The round ends only once every selected record is matched. After that, either the next
        // round starts or words are recounted, and the summary opens when none remain.
        if (m_matchedRecords.size == m_selectedRecords.size) {
            if (recordId < wordCount2) {
                prepareRound()
                scheduleNextRound()
            } else {
                val result = countWordsForRound(
                    statisticMode,
                    PlayerPreferences.getDefaultSelection(),
                    RepeatSelector::findRecordsForRepeating
                )
                if (result.hasWords()) {
                    sendUpdate(statisticMode)
                } else {
                    openSummary()
                }
            }
        }
    }
}
