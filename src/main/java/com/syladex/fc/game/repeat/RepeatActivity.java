package com.syladex.fc.game.repeat;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.syladex.fc.game.learn.callback.DismissListener;
import com.syladex.fc.game.learn.listeners.FontSizePopup;
import com.syladex.fc.game.learn.presenter.GameBasePresenter;
import com.syladex.fc.game.learn.view.LearnBaseView;
import com.syladex.fc.game.repeat.select.MatchRepeatPresenter;
import com.syladex.fc.game.repeat.select.RepeatPresenter;
import com.syladex.fc.game.repeat.select.SingleRepeatPresenter;
import com.syladex.fc.game.repeat.select.TypedRepeatPresenter;
import com.syladex.fc.game.repeat.view.RecallitRepeatAnswerPage;
import com.syladex.fc.game.repeat.view.RecallitRepeatPage;
import com.syladex.fc.game.repeat.view.RepeatModeAlternateView;
import com.syladex.fc.game.repeat.view.RepeatModeView;
import com.syladex.fc.statistic.model.ExerciseType;

import app.backup2.AppSettings;
import app.dialog.gamesettings.DialogFactory;
import app.flash.interlan.R;
import app.learning.config.LearningMode;
import app.learning.config.RepeatMode;
import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * Spaced repetition (Leitner boxes): repeats the words that are due, with the game last chosen for
 * repeating (GAME_IN_REPEAT_MODE). A right answer moves a word to its next box, a wrong one back by
 * its box rule. With INTERMEDIATE_REPETITION the words are repeated early: answers only mark them,
 * and only wrong answers move them. Started by GameMenu with the category id (Extra.BASEINDEX) and
 * the repeat mode's code (Extra.MODE) as strings and the intermediate flag as a boolean.
 */
public class RepeatActivity extends GameScreenActivity {

    /** Keys of the intent extras read by this activity. */
    public enum Extra {
        BASEINDEX,
        MODE,
        INTERMEDIATE_REPETITION
    }

    /**
     * The repeat games, one page each. createPage builds a fresh page, which getPage returns
     * afterwards.
     */
    public enum PageType {
        PAIR_IT(ExerciseType.PAIR_IT),
        SELECT_IT(ExerciseType.SELECT_IT),
        CHECK_IT(ExerciseType.CHECK_IT),
        TYPE_IT(ExerciseType.TYPE_IT);

        public final ExerciseType exerciseType;
        private LearnBaseView page;

        PageType(ExerciseType exerciseType) {
            this.exerciseType = exerciseType;
        }

        /** The page of an exercise; recall-it for any exercise that has no repeat page. */
        public static PageType of(ExerciseType type) {
            for (PageType pageType : values()) {
                if (pageType.exerciseType == type) {
                    return pageType;
                }
            }
            return CHECK_IT;
        }

        public LearnBaseView createPage() {
            switch (this) {
                case PAIR_IT:
                    page = new RepeatModeAlternateView(R.layout.game_pairit);
                    break;
                case SELECT_IT:
                    page = new RepeatModeView(R.layout.game_guessit);
                    break;
                case TYPE_IT:
                    page = new RecallitRepeatAnswerPage(R.layout.game_typeit);
                    break;
                default:
                    page = new RecallitRepeatPage(R.layout.game_recallit);
                    break;
            }
            return page;
        }

        public LearnBaseView getPage() {
            return page;
        }

        void clearPage() {
            page = null;
        }

        public GameBasePresenter createPresenter() {
            switch (this) {
                case PAIR_IT:
                    return new MatchRepeatPresenter();
                case SELECT_IT:
                    return new SingleRepeatPresenter();
                case TYPE_IT:
                    return new TypedRepeatPresenter();
                default:
                    return new RepeatPresenter();
            }
        }
    }

    private PageType pageType = PageType.CHECK_IT;
    private boolean intermediateRepetition = false;

    /**
     * MODE names the repeat mode by its code; its last chosen game is played. Without it the
     * repeat mode's game is used.
     */
    @Override
    protected void readExtras(Bundle extras) {
        RepeatMode mode = RepeatMode.REPEAT;
        if (extras != null) {
            String code = extras.getString(Extra.MODE.name());
            for (RepeatMode value : RepeatMode.values()) {
                if (String.valueOf(value.getId()).equals(code)) {
                    mode = value;
                }
            }
            intermediateRepetition = extras.getBoolean(Extra.INTERMEDIATE_REPETITION.name(), false);
        }
        pageType = PageType.of(AppSettings.getInstance().getLastGame(mode));
    }

    /** The presenters repeat due words when enabled, and repeat early (intermediate) otherwise. */
    @Override
    protected void onPresenterCreated(GameBasePresenter presenter) {
        presenter.setEnabled(!intermediateRepetition);
    }

    @Override
    protected int getTitleRes() {
        return R.string.repeat_recallit_title;
    }

    @Override
    protected ExerciseType getExerciseType() {
        return pageType.exerciseType;
    }

    @Override
    protected LearningMode getLearningMode() {
        return LearningMode.REPEAT;
    }

    @Override
    protected GameBasePresenter createPresenter() {
        return pageType.createPresenter();
    }

    @Override
    protected Fragment createPageFragment() {
        return RepeatPageFragment.newInstance(pageType);
    }

    @Override
    protected LearnBaseView getPageView() {
        return pageType.getPage();
    }

    @Override
    protected Runnable createStartTask() {
        return new RepeatStartRunnable(this);
    }

    @Override
    protected DismissListener createSpeechRateDismissListener() {
        return new RepeatDismissListener(this);
    }

    @Override
    protected DismissListener createFontSizeDismissListener() {
        return new RepeatHelpDismissListener(this);
    }

    @Override
    protected FontSizePopup.ProgressListener createFontSizeListener() {
        return new RepeatPageListener(this);
    }

    @Override
    protected DialogFactory.ResultCallback createSettingsListener() {
        return new RepeatResultListener(this);
    }

    @Override
    protected DialogBase.ResultListener<DialogResult2> createHelpListener() {
        return new RepeatDialogListener(this);
    }

    @Override
    protected DialogBase.ResultListener<DialogResult2> createNoWordsListener() {
        return new RepeatDialogActionListener(this);
    }

    @Override
    protected int getNoWordsMessageRes() {
        return R.string.repeat_mode_no_words;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageType.clearPage();
    }

    /** Loads the words and starts repeating once the data is ready (RepeatStartRunnable). */
    public void startRepeating() {
        startGame();
    }

    /** The help dialog was closed: the game goes on. */
    public void handleDialogResult(Dialog dialog, DialogResult2 result) {
        resumeGame();
    }

    /** The message that there are no words to repeat was confirmed: the screen closes. */
    public void handleDialogAction(Dialog dialog, DialogResult2 result) {
        refresh();
    }

    /** The speech-rate popup was dismissed. */
    public void onDismissed() {
        clearSpeechRatePopup();
    }

    /** The font-size popup was dismissed. */
    public void onHelpDismissed() {
        clearFontSizePopup();
    }

    public void applyFontSize(int size) {
        applyTextSize(size);
    }

    /** Result of the game settings dialog. */
    public void handleResult(DialogFactory.Result result) {
        applySettingsResult(result);
    }
}
