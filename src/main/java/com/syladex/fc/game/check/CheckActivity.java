package com.syladex.fc.game.check;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.syladex.fc.game.check.autocheck.AutoCheckPresenter;
import com.syladex.fc.game.check.autocheck.CheckGameBasic;
import com.syladex.fc.game.check.autocheck.CheckGameMulti;
import com.syladex.fc.game.check.autocheck.CheckGameSingle;
import com.syladex.fc.game.check.repeat.RepeatCheckAltView;
import com.syladex.fc.game.check.repeat.RepeatCheckPlainView;
import com.syladex.fc.game.check.repeat.RepeatCheckView;
import com.syladex.fc.game.check.repeat.RepeatRecallItView;
import com.syladex.fc.game.learn.callback.DismissListener;
import com.syladex.fc.game.learn.listeners.FontSizePopup;
import com.syladex.fc.game.learn.presenter.GameBasePresenter;
import com.syladex.fc.game.learn.view.LearnBaseView;
import com.syladex.fc.game.repeat.GameScreenActivity;
import com.syladex.fc.statistic.model.ExerciseType;

import app.backup2.AppSettings;
import app.dialog.gamesettings.DialogFactory;
import app.flash.interlan.R;
import app.learning.config.LearningMode;
import app.learning.config.RepeatMode;
import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * Checks words already learned, with the game last chosen for checking (GAME_IN_CHECK_MODE). A
 * right answer marks the word as checked; a wrong one moves it back by its Leitner box rule.
 * Started by GameMenu with the category id as a string extra (Extra.BASEINDEX).
 */
public class CheckActivity extends GameScreenActivity {

    /** Keys of the intent extras read by this activity. */
    public enum Extra {
        BASEINDEX
    }

    /**
     * The check games, one page each. createPage builds a fresh page, which getPage then returns
     * until the next createPage; getPage builds one if there is none yet.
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

        /** The game last chosen for checking; recall-it for any other exercise. */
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
                    page = new RepeatCheckPlainView(R.layout.game_pairit);
                    break;
                case SELECT_IT:
                    page = new RepeatCheckView(R.layout.game_guessit);
                    break;
                case TYPE_IT:
                    page = new RepeatCheckAltView(R.layout.game_typeit);
                    break;
                default:
                    page = new RepeatRecallItView(R.layout.game_recallit);
                    break;
            }
            return page;
        }

        public LearnBaseView getPage() {
            return page != null ? page : createPage();
        }

        void clearPage() {
            page = null;
        }

        public GameBasePresenter createPresenter() {
            switch (this) {
                case PAIR_IT:
                    return new CheckGameMulti();
                case SELECT_IT:
                    return new CheckGameBasic();
                case TYPE_IT:
                    return new AutoCheckPresenter();
                default:
                    return new CheckGameSingle();
            }
        }
    }

    private PageType pageType = PageType.CHECK_IT;

    /** The game last chosen for checking (GAME_IN_CHECK_MODE). */
    @Override
    protected void readExtras(Bundle extras) {
        pageType = PageType.of(AppSettings.getInstance().getLastGame(RepeatMode.NONE));
    }

    @Override
    protected int getTitleRes() {
        return R.string.dialog_game_mode_check_already_learned_words;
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
        pageType.createPage();
        return CheckPageFragment.newInstance(pageType);
    }

    @Override
    protected LearnBaseView getPageView() {
        return pageType.getPage();
    }

    @Override
    protected Runnable createStartTask() {
        return new CheckRefreshTask(this);
    }

    @Override
    protected DismissListener createSpeechRateDismissListener() {
        return new CheckDismissListener(this);
    }

    @Override
    protected DismissListener createFontSizeDismissListener() {
        return new CheckResultDismissListener(this);
    }

    @Override
    protected FontSizePopup.ProgressListener createFontSizeListener() {
        return new CheckPageSelectListener(this);
    }

    @Override
    protected DialogFactory.ResultCallback createSettingsListener() {
        return new CheckStateListener(this);
    }

    @Override
    protected DialogBase.ResultListener<DialogResult2> createHelpListener() {
        return new CheckDialogButtonListener(this);
    }

    @Override
    protected DialogBase.ResultListener<DialogResult2> createNoWordsListener() {
        return new CheckDialogConfirmListener(this);
    }

    @Override
    protected int getNoWordsMessageRes() {
        return R.string.check_mode_no_words;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageType.clearPage();
    }

    /** Loads the words and starts the game once the data is ready (CheckRefreshTask). */
    public void refreshData() {
        startGame();
    }

    /** The help dialog was closed: the game goes on. */
    public void handleDialogButton(Dialog dialog, DialogResult2 result) {
        resumeGame();
    }

    /** The message that there are no words to check was confirmed: the screen closes. */
    public void handleDialogConfirm(Dialog dialog, DialogResult2 result) {
        refresh();
    }

    /** The speech-rate popup was dismissed. */
    public void handleDismiss() {
        clearSpeechRatePopup();
    }

    /** The font-size popup was dismissed. */
    public void handleResultDismiss() {
        clearFontSizePopup();
    }

    public void setFontSize(int size) {
        applyTextSize(size);
    }

    /** Result of the game settings dialog. */
    public void handleResult(DialogFactory.Result result) {
        applySettingsResult(result);
    }
}
