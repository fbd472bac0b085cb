package com.syladex.fc.game.simple_mode

import app.dialogs2.ConfigStore
import app.flash.interlan.R
import com.syladex.fc.game.learn.presenter.GameBasePresenter
import com.syladex.fc.game.learn.view.LearnBaseView
import com.syladex.fc.game.simple_mode.learning.ReviewWordsPresenter
import com.syladex.fc.game.simple_mode.learning.SimpleModeGuessPresenter
import com.syladex.fc.game.simple_mode.learning.SimpleModePairPresenter
import com.syladex.fc.game.simple_mode.learning.SimpleModePresenter
import com.syladex.fc.game.simple_mode.learning.TypedAnswerPresenter
import com.syladex.fc.game.simple_mode.view.RecallitSimpleModeAnswerPage
import com.syladex.fc.game.simple_mode.view.RecallitSimpleModePage
import com.syladex.fc.game.simple_mode.view.RepeatFlashcards
import com.syladex.fc.game.simple_mode.view.RepeatPageFlashcards
import com.syladex.fc.game.simple_mode.view.SimpleFlashcards
import com.syladex.fc.statistic.model.ExerciseType

/**
 * One game of the simple flashcards screen: the exercise it plays, its presenter and view (bound to
 * each other here), the help text shown from the menu and the first-run hint.
 */
class SimpleMode(
    val modeId: ExerciseType,
    val presenter: GameBasePresenter,
    val view: LearnBaseView,
    val titleRes: Int,
    val hint: FirstTimeHint?
) {
    init {
        presenter.attachView(view)
        view.setGameModel(presenter)
    }

    /**
     * Builds a fresh mode, with its own presenter and view, for an exercise type. Review words
     * (LEARN_IT) browses the category; the other types are the four simple games. Any other type
     * gives null.
     */
    object ModeFactory {
        @JvmStatic
        fun create(modeId: ExerciseType?): SimpleMode? = when (modeId) {
            ExerciseType.LEARN_IT -> SimpleMode(
                modeId, ReviewWordsPresenter(), SimpleFlashcards(R.layout.game_reviewit),
                R.string.game_mode_help_review_words, FIRST_RUN_HINT
            )
            ExerciseType.PAIR_IT -> SimpleMode(
                modeId, SimpleModePairPresenter(), RepeatPageFlashcards(R.layout.game_pairit),
                R.string.game_mode_help_pair_it, FIRST_RUN_HINT
            )
            ExerciseType.SELECT_IT -> SimpleMode(
                modeId, SimpleModeGuessPresenter(), RepeatFlashcards(R.layout.game_guessit),
                R.string.game_mode_help_select_it, FIRST_RUN_HINT
            )
            ExerciseType.CHECK_IT -> SimpleMode(
                modeId, SimpleModePresenter(), RecallitSimpleModePage(R.layout.game_recallit),
                R.string.game_mode_help_recall_it, FIRST_RUN_HINT
            )
            ExerciseType.TYPE_IT -> SimpleMode(
                modeId, TypedAnswerPresenter(), RecallitSimpleModeAnswerPage(R.layout.game_typeit),
                R.string.game_mode_help_type_it, FIRST_RUN_HINT
            )
            else -> null
        }

        /** The help of the first simple game played opens by itself once. */
        private val FIRST_RUN_HINT = FirstTimeHint(true, ConfigStore.ConfigKey.SHOW_SIMPLE_FLASHCARDS_HINT)
    }

    companion object {
        /** The mode the screen has before the last chosen game is read: recall-it, the settings' default game. */
        @JvmStatic
        val DEFAULT: SimpleMode?
            get() = ModeFactory.create(ExerciseType.CHECK_IT)
    }
}
