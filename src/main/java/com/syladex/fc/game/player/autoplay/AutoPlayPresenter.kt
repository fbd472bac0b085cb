/*
 * Plays cards automatically. For each checked card it queues the card's second word and then its
 * first, and announces the first queued word whose language isn't switched off. Speech callbacks
 * then call onDelayedStep, which posts either the next-word or the next-slide runnable on the
 * main-thread handler, using the callback's primary or secondary delay. From onEnter until onLeave
 * the presenter is paused, and steps that come due are pushed onto postponedRunnables; onLeave
 * reposts them. The runnables must exist before onDelayedStep runs, so loadWords and showNextWord
 * cancel pending callbacks and create fresh runnables.
 */
package com.syladex.fc.game.player.autoplay

import android.os.Handler
import android.os.Looper
import app.learning.config.WordSelectionMode
import app.model.Card
import app.model.Lesson
import app.backup2.PlayerPreferences
import app.filter.Item
import app.filter.Slot
import app.tts.TtsManager
import app.util.CommonUtils
import app.util.Logger2
import com.syladex.fc.exception.FlashCardsException
import com.syladex.fc.game.learn.presenter.LearnPresenter
import com.syladex.fc.game.player.pager.PlayerPagerView
import com.syladex.fc.statistic.model.WordStatistic
import java.util.LinkedList
import java.util.Queue
import java.util.Stack

class AutoPlayPresenter : LearnPresenter() {

    /**
     * Bound to the main looper, so every posted step runs on the UI thread;
     * removeCallbacksAndMessages(null) drops all of them at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A stack, so onLeave reposts the most recently postponed step first.
     */
    private val postponedRunnables = Stack<Runnable>()
    private var slideRunnable: Runnable? = null
    private var wordRunnable: Runnable? = null
    /**
     * Holds the current card's words that have not been announced yet; onWordChecked refills it
     * and dispatchNextWord drains it.
     */
    private var wordQueue: Queue<Card> = LinkedList()
    private var paused = false

    override fun onWordChecked(record: Lesson?) {
        // Checking the same record again returns early, so a repeated page callback doesn't
        // restart the card.
        if (currentRecord == record) return
        currentRecord = record
        recordId = indexOfRecord(record)

        notifyAnswerChecked(record)
        var hasWord = false

        record?.run {
            state.setGameMode(WordStatistic.GameMode.BY_AUTO_PLAY)
            state.close()
            /**
             * Only the first visit to a card reports its Leitner state and marks the answer as
             * shown.
             */
            if (!shownRecords.contains(this)) {
                shownRecords.add(this)
                notifyLeitnerState(this, WordStatistic.LearnStage.GAME_LEARNING)
                notifyAnswerShown(this)
            }

            /**
             * The second word is queued first. For example, with first word A and second word B, B
             * is announced unless its language is switched off, and then A is tried.
             */
            wordQueue.clear()
            wordQueue.add(getSecondWordOf(this))
            wordQueue.add(getFirstWordOf(this))

            while (wordQueue.size > 0) {
                val word = wordQueue.remove()
                if (!isWordIgnored(word)) {
                    notifyWordSelected(word, true)
                    hasWord = true
                    break
                }
            }

            /**
             * When both words are switched off, nothing is spoken, so the slide advance is posted
             * directly after the secondary delay.
             */
            if (!hasWord) {
                Logger2.log("****** gotoNext " + this.getCardFor(Slot.FIRST).firstText)
                handler.postDelayed(
                    PostponeSlideRunnable(this@AutoPlayPresenter),
                    callback.secondaryValue.toLong(),
                )
            } else {
                notifyAnswerShown(this)
            }
        } ?: run {
            // A null record resets every record to auto-play mode and scrolls the pager back to
            // the first page.
            applyStateToAll(WordStatistic.GameMode.BY_AUTO_PLAY)
            recordId = 0
            (view as PlayerPagerView).viewPager.setCurrentItem(recordId, true)
        }
    }

    private fun createRunnables() {
        slideRunnable = PostponeOrShowViewRunnable(this)

        wordRunnable = DispatchNextWordRunnable(this)
    }

    private fun postponeOrShowView() {
        // While paused, the slide step is kept rather than dropped, and onLeave replays it with
        // the secondary delay.
        if (paused) {
            synchronized(postponedRunnables) {
                postponedRunnables.push(slideRunnable)
            }
        } else {
            val pagerView = view as PlayerPagerView
            if (pagerView.hasMoreItems()) {
                // Scrolls once the delayed task completes on the main thread; on the last page nothing
                // happens. Paused by then, the step is postponed instead, as when it fires paused.
                val turn = StartViewOfWordRunnable(pagerView)
                DelayedRoundTask { if (paused) postponeOrShowView() else turn.run() }.execute()

                Logger2.log(
                    "****** " + pagerView.currentPosition
                    + ", time = " + CommonUtils.instance.currentTimeMillis(),
                )
            }
        }
    }

    private fun dispatchNextWord() {
        if (paused) {
            synchronized(postponedRunnables) {
                postponedRunnables.push(wordRunnable)
            }
        } else if (wordQueue.size > 0) {
            val word = wordQueue.remove()
            // A switched-off word pushes the slide step and calls onLeave, which unpauses and
            // reposts every postponed step.
            if (isWordIgnored(word)) {
                postponedRunnables.push(slideRunnable)
                onLeave()
            } else {
                notifyWordSelected(word, true)
            }
        }
    }

    private fun cancelCallbacks() {
        handler.removeCallbacksAndMessages(null)
        if (slideRunnable != null) {
            slideRunnable = null
        }
        if (wordRunnable != null) {
            wordRunnable = null
        }
    }

    private fun setPaused(value: Boolean) {
        synchronized(this) { paused = value }
    }

    private fun isWordIgnored(word: Card): Boolean =
        PlayerPreferences.isAutoPlayerSwitchedOff(word.langType.id)

    @Throws(FlashCardsException::class)
    override fun loadWords() {
        cancelCallbacks()
        createRunnables()
        super.loadWords()
    }

    override fun showNextWord() {
        // After the base class moves on, postponed steps and posted callbacks are dropped, pausing
        // ends and new runnables are made, so nothing left from the previous card fires.
        super.showNextWord()
        postponedRunnables.clear()
        handler.removeCallbacksAndMessages(null)
        setPaused(false)
        cancelCallbacks()
        createRunnables()
    }

    fun onSpeakDone(manager: TtsManager, utteranceId: String) {
        Logger2.log("***** onSpeakDone $utteranceId")
        // The end of the utterance with id silence_utterance_id does not advance playback; any
        // other finished utterance does.
        if (utteranceId != "silence_utterance_id") onDelayedStep()
    }

    fun onSpeakFinished(manager: TtsManager, success: Boolean) {
        // Failed speech still advances playback, so a TTS error doesn't stall it.
        if (!success) {
            onDelayedStep()
        }
    }

    override fun applyStatistics(manager: TtsManager, language: Item) {
        onDelayedStep()
    }

    override fun prepareWordSet() {
        makeCurrentWordSetExt(
            WordStatistic.GameMode.BY_AUTO_PLAY,
            WordSelectionMode.DEFAULT,
            {
                // Once the round is built, the pager scrolls to recordId to start playback there.
                prepareRound()
                onRoundReady()

                (view as PlayerPagerView).viewPager.setCurrentItem(recordId, true)
            },
            AutoPlayRecordCollector::collectRecords,
        )
    }

    override fun onDelayedStep() {
        // Example: after the second word is spoken, one word remains, so wordRunnable fires after
        // primaryValue ms. Once the queue is empty, slideRunnable fires after secondaryValue ms.
        if (!wordQueue.isEmpty()) {
            Logger2.log("***** MOVE NEXT WORD!")
            handler.postDelayed(wordRunnable!!, callback.primaryValue.toLong())
        } else {
            Logger2.log(
                "***** MOVE NEXT SLIDE! " + callback.secondaryValue
                + ", time = " + CommonUtils.instance.currentTimeMillis(),
            )
            handler.postDelayed(slideRunnable!!, callback.secondaryValue.toLong())
        }
    }

    override fun onEnter() {
        super.onEnter()
        setPaused(true)
    }

    override fun onLeave() {
        super.onLeave()
        setPaused(false)
        while (!postponedRunnables.empty()) {
            val runnable = postponedRunnables.pop()
            var timeMs = callback.secondaryValue.toLong()
            // The delay is chosen by identity: only the current wordRunnable gets primaryValue,
            // and every other step gets secondaryValue.
            if (runnable == wordRunnable) {
                timeMs = callback.primaryValue.toLong()
            }
            handler.postDelayed(runnable, timeMs)
        }
    }

    // Targets of the runnables this presenter posts (DispatchNextWordRunnable,
    // PostponeOrShowViewRunnable, PostponeSlideRunnable, StartViewOfWordRunnable).
    companion object {
        @JvmStatic
        fun dispatchNextWord(presenter: AutoPlayPresenter) {
            presenter.dispatchNextWord()
        }

        @JvmStatic
        fun postponeOrShowView(presenter: AutoPlayPresenter) {
            presenter.postponeOrShowView()
        }

        /**
         * With both words of a card switched off, the slide advance is pushed and replayed through
         * onLeave.
         */
        @JvmStatic
        fun postponeSlide(presenter: AutoPlayPresenter) {
            presenter.postponedRunnables.push(presenter.slideRunnable)
            presenter.onLeave()
        }

        /** Scrolls the pager to the next card; on the last page nothing happens. */
        @JvmStatic
        fun startViewOfWord(pagerView: PlayerPagerView) {
            pagerView.moveToNext()
        }
    }
}
