/*
 * Drives a review round in the one-by-one game mode: the set comes from
 * SimpleModeRecordSelector.collectRecordsByStatus, and once it is ready the review pager scrolls
 * to the current record. onWordChecked moves a newly checked record into this mode, or into its
 * repeat mode if it is already there, and then reveals its answer.
 */
package com.syladex.fc.game.simple_mode.learning

import app.learning.config.WordSelectionMode
import app.model.Card
import app.model.Lesson
import com.syladex.fc.game.learn.presenter.LearnPresenter
import com.syladex.fc.game.learn.view.ReviewItFragment
import com.syladex.fc.statistic.model.WordStatistic

class ReviewWordsPresenter : LearnPresenter() {

    protected override fun getSelectionMode(): WordSelectionMode {
        return WordSelectionMode.REVIEW_WORDS
    }

    protected override fun prepareWordSet() {
        this.makeCurrentWordSetExt(
            getStatisticMode(),
            getSelectionMode(),
            {
                this.prepareRound()
                onRoundReady()
                // The attached view must be a ReviewItFragment; the pager is moved to recordId
                // with smooth scrolling so the visible page matches the round just prepared.
                val reviewItView = getView() as ReviewItFragment
                val reviewItPager = reviewItView.getViewPager()
                reviewItPager.setCurrentItem(this.recordId, true)
            },
            SimpleModeRecordSelector::collectRecordsByStatus
        )
    }

    protected override fun getStatisticMode(): WordStatistic.GameMode {
        return WordStatistic.GameMode.BY_ONE_GAME_MODE
    }

    override fun onWordSelected(word: Card?) {
        // The card must be non-null and have a Lesson parent, because the result is cast straight
        // to Lesson.
        val r = (word?.getParent() as Lesson)
        SimpleModeRecordSelector.updateNewWordState(r)
        notifyAnswerChecked(r)
    }

    override fun onWordChecked(current: Lesson?) {
        // Checking the record that is already current again does nothing, so its state change and
        // notifications are not repeated.
        if (this.currentRecord == current) {
            return
        }

        this.currentRecord = current
        this.recordId = indexOfRecord(current)
        notifyAnswerChecked(current)
        if (current == null) {
            sendUpdate(WordStatistic.GameMode.BY_ONE_GAME_MODE)
            return
        }

        if (current.getState().isGameMode(WordStatistic.GameMode.BY_ONE_GAME_MODE)) {
            current.getState().setRepeatMode(WordStatistic.GameMode.BY_ONE_GAME_MODE)
        } else {
            current.getState().setGameMode(WordStatistic.GameMode.BY_ONE_GAME_MODE)
        }

        current.getState().close()
        // shownRecords holds each record once, so the GAME_LEARNING Leitner notice is sent only on
        // a record's first check.
        if (!this.shownRecords.contains(current)) {
            this.shownRecords.add(current)
            notifyLeitnerState(current, WordStatistic.LearnStage.GAME_LEARNING)
        }
        if (!checkAnswer(current, true)) {
            notifyWordSelected(getSecondWordOf(current), true)
        }
        notifyAnswerShown(current)
    }
}
