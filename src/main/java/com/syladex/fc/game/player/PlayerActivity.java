package com.syladex.fc.game.player;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.syladex.fc.game.learn.callback.DismissListener;
import com.syladex.fc.game.learn.listeners.FontSizePopup;
import com.syladex.fc.game.learn.presenter.GameBasePresenter;
import com.syladex.fc.game.learn.view.LearnBaseView;
import com.syladex.fc.game.player.autoplay.AutoPlayPresenter;
import com.syladex.fc.game.player.pager.PlayerPagerView;
import com.syladex.fc.game.repeat.GameScreenActivity;
import com.syladex.fc.statistic.model.ExerciseType;

import app.dialog.gamesettings.DialogFactory;
import app.flash.interlan.R;
import app.learning.config.LearningMode;
import app.tts.TtsManager;
import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * The auto player: pages through the category's words hands-free, speaking both sides of each
 * card with the pauses set in the game settings, then moving on. The play/pause button stops and
 * resumes it. Started by GameMenu with the category id as a string extra (Extra.BASEINDEX).
 */
public class PlayerActivity extends GameScreenActivity {

    /** Keys of the intent extras read by this activity. */
    public enum Extra {
        BASEINDEX
    }

    /** The player's one page, a card pager. createPage builds a fresh page, which getPage returns afterwards. */
    public enum PageType {
        AUTO_PLAY;

        private LearnBaseView page;

        public LearnBaseView createPage() {
            page = new PlayerPagerView(R.layout.game_reviewit);
            return page;
        }

        public LearnBaseView getPage() {
            return page;
        }

        void clearPage() {
            page = null;
        }
    }

    private final PageType pageType = PageType.AUTO_PLAY;
    private boolean paused = false;
    /** A dialog over the pager holds playing from pauseGame until resumeGame. */
    private boolean held = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_player;
    }

    @Override
    protected int getTitleRes() {
        return R.string.dialog_game_mode_player;
    }

    @Override
    protected int getHelpRes() {
        return R.string.game_mode_help_player;
    }

    @Override
    protected ExerciseType getExerciseType() {
        return ExerciseType.LEARN_IT;
    }

    @Override
    protected LearningMode getLearningMode() {
        return LearningMode.PLAYER;
    }

    @Override
    protected GameBasePresenter createPresenter() {
        return new AutoPlayPresenter();
    }

    @Override
    protected Fragment createPageFragment() {
        return PlayerPageFragment.newInstance(pageType);
    }

    @Override
    protected LearnBaseView getPageView() {
        return pageType.getPage();
    }

    @Override
    protected Runnable createStartTask() {
        return new PlayerStartRunnable(this);
    }

    @Override
    protected DismissListener createSpeechRateDismissListener() {
        return new PlayerDismissListener(this);
    }

    @Override
    protected DismissListener createFontSizeDismissListener() {
        return new PlayerHelpDismissListener(this);
    }

    @Override
    protected FontSizePopup.ProgressListener createFontSizeListener() {
        return new PlayerPageListener(this);
    }

    @Override
    protected DialogFactory.ResultCallback createSettingsListener() {
        return new PlayerResultListener(this);
    }

    @Override
    protected DialogBase.ResultListener<DialogResult2> createHelpListener() {
        return new PlayerDialogListener(this);
    }

    /** Without words the player simply closes. */
    @Override
    protected DialogBase.ResultListener<DialogResult2> createNoWordsListener() {
        return null;
    }

    @Override
    protected int getNoWordsMessageRes() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageType.clearPage();
    }

    /** Builds the page and starts playing once the data is ready (PlayerStartRunnable). */
    public void startPlaying() {
        findViewById(R.id.button_player_play_pause).setOnClickListener(new PlayerClickListener(this));
        startGame();
    }

    /** The play/pause button. */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.button_player_play_pause) {
            setPaused(!paused);
        }
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
        ImageButton button = findViewById(R.id.button_player_play_pause);
        button.setImageResource(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
        button.setContentDescription(stringProvider.getString(paused ? R.string.player_play : R.string.player_pause));
        if (presenter instanceof AutoPlayPresenter) {
            if (paused) {
                ((AutoPlayPresenter) presenter).onEnter();
            } else {
                ((AutoPlayPresenter) presenter).onLeave();
            }
        }
    }

    /** Playing stops while a dialog covers the pager. */
    @Override
    protected void pauseGame() {
        super.pauseGame();
        held = true;
        if (!paused && presenter instanceof AutoPlayPresenter) {
            ((AutoPlayPresenter) presenter).onEnter();
        }
    }

    @Override
    protected void resumeGame() {
        super.resumeGame();
        held = false;
        if (!paused && presenter instanceof AutoPlayPresenter) {
            ((AutoPlayPresenter) presenter).onLeave();
        }
    }

    /**
     * Leaving the screen pauses playing as the pause button does. The word being said is cut off
     * (GameScreenActivity.onStop stops the speaker), so playing goes on after it once resumed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (presenter instanceof AutoPlayPresenter) {
            if (!paused && !held) {
                ((AutoPlayPresenter) presenter).onEnter();
            }
            if (speaking) {
                speaking = false;
                ((AutoPlayPresenter) presenter).onSpeakFinished(getSpeaker(), false);
            }
        }
    }

    /** Back on screen, playing goes on from the card shown, unless it was paused or a dialog holds it. */
    @Override
    protected void onStart() {
        super.onStart();
        if (!paused && !held && presenter instanceof AutoPlayPresenter) {
            ((AutoPlayPresenter) presenter).onLeave();
        }
    }

    /** The help dialog was closed: playing goes on. */
    public void handleDialogResult(Dialog dialog, DialogResult2 result) {
        resumeGame();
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

    /** Result of the game settings dialog (the pauses between words and cards). */
    public void handleResult(DialogFactory.Result result) {
        applySettingsResult(result);
    }

    // A finished utterance moves playing on; so does a failed one, so playing never stalls.

    @Override
    public void onSpeechDone(TtsManager manager, String utteranceId) {
        super.onSpeechDone(manager, utteranceId);
        if (!"silence_utterance_id".equals(utteranceId)) {
            speaking = false;
        }
        if (presenter instanceof AutoPlayPresenter && utteranceId != null) {
            ((AutoPlayPresenter) presenter).onSpeakDone(manager, utteranceId);
        }
    }

    @Override
    public void onSpeechError(TtsManager manager, String utteranceId) {
        super.onSpeechError(manager, utteranceId);
        if (!"silence_utterance_id".equals(utteranceId)) {
            speaking = false;
        }
        if (presenter instanceof AutoPlayPresenter) {
            ((AutoPlayPresenter) presenter).onSpeakFinished(manager, false);
        }
    }
}
