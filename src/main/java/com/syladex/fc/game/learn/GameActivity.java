package com.syladex.fc.game.learn;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syladex.fc.game.learn.callback.LearnHost;
import com.syladex.fc.game.learn.callback.LearnPresenter;
import com.syladex.fc.game.learn.callback.LearnStateListener;
import com.syladex.fc.game.learn.listeners.FontSizePopup;
import com.syladex.fc.game.learn.presenter.LearnGameManager;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;
import com.syladex.fc.game.learn.view.GuessItGameView;
import com.syladex.fc.game.learn.view.LearnBaseView;
import com.syladex.fc.game.learn.view.PairItFragment;
import com.syladex.fc.game.learn.view.RecallItView;
import com.syladex.fc.game.learn.view.ReviewItFragment;
import com.syladex.fc.game.learn.view.ReviewItViewPager;
import com.syladex.fc.game.learn.view.TypeItView;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.WordStatistic;
import com.syladex.flashcards.main.MainApplication;

import app.backup2.AppSettings;
import app.dialog.gamesettings.DialogFactory;
import app.dialogs.DialogHelper;
import app.backup2.DatabaseMigrator;
import app.filter.Item;
import app.filter.Slot;
import app.flash.interlan.R;
import app.learning.config.LearningMode;
import app.learning.status.ElapsedType;
import app.model.Card;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;
import app.tts.TtsListenerAdapter;
import app.tts.TtsManager;
import app.ui.dialog.DialogResult2;
import app.ui.dialog.MessageDialogBuilder;
import app.ui.dialog.ResultCode;
import app.util.CommonUtils;
import app.util.Localizer;
import app.util.Logger2;

/**
 * Host of the learning games (job "learn new words"). It opens the category given by
 * Extra.BASEINDEX and lets LearnGameManager step through the enabled exercises, LEARN_IT, PAIR_IT,
 * SELECT_IT, CHECK_IT and TYPE_IT, each on its own page of a pager that the user cannot swipe.
 * The presenters record every answer into the word statistics and the training session; this
 * activity shows their progress, speaks the words they pass on, and finishes with RESULT_OK
 * when a presenter ends the game.
 */
public class GameActivity extends AppCompatActivity implements LearnHost, LearnStateListener {

    /** Keys of the intent extras read by this activity. BASEINDEX is the category id as a string. */
    public enum Extra {
        BASEINDEX
    }

    /**
     * The games of a learning session in pager order. Each holds the view of its page, created by
     * the running activity, so GamePageFragment can inflate it.
     */
    public enum GameSession {
        LEARN_IT(ExerciseType.LEARN_IT, R.string.game_mode_help_review_words),
        PAIR_IT(ExerciseType.PAIR_IT, R.string.game_mode_help_pair_it),
        SELECT_IT(ExerciseType.SELECT_IT, R.string.game_mode_help_select_it),
        CHECK_IT(ExerciseType.CHECK_IT, R.string.game_mode_help_recall_it),
        TYPE_IT(ExerciseType.TYPE_IT, R.string.game_mode_help_type_it);

        public final ExerciseType exerciseType;
        public final int helpResId;
        private transient LearnBaseView page;

        GameSession(ExerciseType exerciseType, int helpResId) {
            this.exerciseType = exerciseType;
            this.helpResId = helpResId;
        }

        public LearnBaseView getPage() {
            return page;
        }

        /**
         * A new view for this game, with its page layout. The view drives whatever page is shown
         * in the activity it is attached to.
         */
        LearnBaseView createPage() {
            switch (this) {
                case LEARN_IT:
                    return new ReviewItFragment(R.layout.game_reviewit);
                case PAIR_IT:
                    return new PairItFragment(R.layout.game_pairit);
                case SELECT_IT:
                    return new GuessItGameView(R.layout.game_guessit);
                case CHECK_IT:
                    return new RecallItView(R.layout.game_recallit);
                default:
                    return new TypeItView(R.layout.game_typeit);
            }
        }

        /** The game of an exercise type, or null for a type no learning game plays. */
        public static GameSession of(ExerciseType type) {
            for (GameSession session : values()) {
                if (session.exerciseType.equals(type)) {
                    return session;
                }
            }
            return null;
        }
    }

    private final Localizer localizer = Localizer.getInstance();
    private final GameVisualizationSettings visualizationSettings = GameVisualizationSettings.getInstance();

    private String baseIndex;
    private Description currentBase;
    /** The running count of the learning time, from onResume to onPause. */
    private String learningCount;
    private ReviewItViewPager gamePager;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private Menu optionsMenu;
    private FontSizePopup fontSizePopup;
    private View.OnTouchListener touchListener;
    private boolean started = false;

    /**
     * Speech callbacks: when an utterance ends, the presenter is told, so a step that waits for
     * the spoken answer goes on.
     */
    private final TtsListenerAdapter speechListener = new TtsListenerAdapter() {
        @Override
        public void onSpeechDone(TtsManager ttsManager, String utteranceId) {
            super.onSpeechDone(ttsManager, utteranceId);
            onSpeechFinished(ttsManager, utteranceId);
        }

        @Override
        public void onSpeechError(TtsManager ttsManager, String utteranceId) {
            super.onSpeechError(ttsManager, utteranceId);
            onSpeechFinished(ttsManager, utteranceId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progressbar_game);
        gamePager = findViewById(R.id.viewpager_game);
        gamePager.setPagingEnabled(false);

        Bundle extras = getIntent().getExtras();
        baseIndex = extras != null ? extras.getString(Extra.BASEINDEX.name()) : null;
        if (baseIndex == null) {
            Logger2.error("Error get base from game " + GameActivity.class.getSimpleName());
            baseIndex = "0";
        }

        visualizationSettings.loadAll();
        for (GameSession session : GameSession.values()) {
            session.page = session.createPage();
            session.page.attachHost(this);
        }

        // Every page stays alive, so a presenter switching games always finds its views.
        gamePager.setOffscreenPageLimit(GameSession.values().length - 1);
        gamePager.setAdapter(new GamePagerAdapter(getSupportFragmentManager()));

        if (!openCategory()) {
            finish();
            return;
        }
        // The pages are inflated by the pager's first layout, so the game starts once every page
        // is in the pager.
        gamePager.post(new Runnable() {
            private int tries = 0;

            @Override
            public void run() {
                // A few passes at most: pages still missing then are left to their views' checks.
                if (gamePager.getChildCount() < GameSession.values().length && !isFinishing() && ++tries < 10) {
                    gamePager.post(this);
                } else {
                    startGame();
                }
            }
        });
    }

    /**
     * Loads the category of Extra.BASEINDEX and gives it, with the exercise settings, to every
     * presenter. False when the category cannot be found.
     */
    private boolean openCategory() {
        try {
            DatabaseMigrator migrator = MainApplication.Companion.getInstance().getPreferences();
            if (!migrator.isInitialized()) {
                migrator.checkDatabase(this);
            }
            DataStore store = migrator.getDataStore();
            currentBase = store.findDescription(Integer.parseInt(baseIndex));
            if (currentBase == null) {
                Logger2.error("GameActivity: no category " + baseIndex);
                return false;
            }

            LearnGameManager manager = LearnGameManager.getInstance();
            for (GameSession session : GameSession.values()) {
                LearnPresenter presenter = manager.getPresenter(session.exerciseType);
                presenter.attachView(session.page);
                session.page.setGameModel(presenter);
            }
            manager.attachRepository(currentBase, store.getStatistics());
            manager.applySettings(visualizationSettings);
            manager.setListener(new GameStatisticListener(this));
            return true;
        } catch (Exception ex) {
            Logger2.error("GameActivity::openCategory", ex);
            return false;
        }
    }

    /**
     * Starts with the first enabled exercise that has words; the manager moves on to the next one
     * each time a game runs out of words.
     */
    private void startGame() {
        if (started || isFinishing()) {
            return;
        }
        started = true;
        LearnGameManager manager = LearnGameManager.getInstance();
        for (LearnPresenter presenter : manager.getPresenters()) {
            presenter.setResultListener(this);
        }
        manager.setActiveGame(ExerciseType.NONE);
        if (!manager.switchToNextGame()) {
            // No exercise has words to learn in this category.
            Logger2.info("GameActivity: nothing to learn in " + baseIndex);
            setResult(RESULT_OK);
            finish();
        }
    }

    private LearnPresenter getActivePresenter() {
        return LearnGameManager.getInstance().getActivePresenter();
    }

    private LearnBaseView getActiveView() {
        GameSession session = GameSession.of(LearnGameManager.getInstance().gameType);
        return session != null ? session.getPage() : null;
    }

    private TtsManager getSpeaker() {
        return MainApplication.Companion.getInstance().getPackageInfoHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSpeaker().addListener(speechListener);
        LearnPresenter presenter = started ? getActivePresenter() : null;
        if (presenter != null) {
            presenter.setResultListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getSpeaker().removeListener(speechListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeGameView();
        if (currentBase != null) {
            // The time spent on the game is counted for the category's language pair.
            learningCount = MainApplication.Companion.getInstance().getPreferences().getDataStore().getTranslator()
                    .startCounting(ElapsedType.LEARNING, currentBase.getLanguagePair());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseGameView();
        if (learningCount != null) {
            MainApplication.Companion.getInstance().getPreferences().getDataStore().getTranslator().stopCounting(learningCount);
            learningCount = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fontSizePopup != null) {
            fontSizePopup.dismiss();
            fontSizePopup = null;
        }
        LearnGameManager manager = LearnGameManager.getInstance();
        manager.setListener(null);
        // The presenters outlive this activity: they are stopped and lose their listeners.
        for (LearnPresenter presenter : manager.getPresenters()) {
            presenter.startLearning();
        }
        for (GameSession session : GameSession.values()) {
            if (session.page != null) {
                session.page.deactivate();
            }
        }
    }

    @Override
    public void onBackPressed() {
        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        builder.setMessage(localizer.getString(R.string.game_exit_message));
        builder.setCancelable(true)
                .setPositiveButtonText(localizer.getString(R.string.dialog_button_stop))
                .setPositiveListener(new GameDialogConfirmListener(this));
        Dialog dialog = builder.show();
        dialog.setOnDismissListener(d -> new GameResultDismissListener(this).onDismiss());
        pauseGameView();
    }

    // ---------------------------------------------------------------------------------------------
    // Menu
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_menu, menu);
        optionsMenu = menu;
        menu.findItem(R.id.game_speech_rate_menu_item).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem tts = menu.findItem(R.id.game_tts_menu_item);
        if (tts != null) {
            tts.setChecked(AppSettings.getInstance().isTtsEnabled());
        }
        MenuItem hide = menu.findItem(R.id.game_hide_word_menu_item);
        if (hide != null) {
            hide.setChecked(isWordExcluded());
        }
        // Game settings are offered only for a game that has a settings page.
        MenuItem settings = menu.findItem(R.id.game_settings_menu_item);
        if (settings != null) {
            settings.setVisible(started && DialogFactory.supports(LearningMode.GAME, LearnGameManager.getInstance().gameType));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.game_font_size_menu_item) {
            toggleFontSizePopup();
            return true;
        } else if (id == R.id.game_tts_menu_item) {
            AppSettings.getInstance().setTtsEnabled(!AppSettings.getInstance().isTtsEnabled());
            invalidateOptionsMenu();
            return true;
        } else if (id == R.id.game_hide_word_menu_item) {
            setWordExcluded(!isWordExcluded());
            invalidateOptionsMenu();
            return true;
        } else if (id == R.id.game_settings_menu_item) {
            openGameSettings();
            return true;
        } else if (id == R.id.game_help_menu_item) {
            showHelpDialog();
            return true;
        } else if (id == R.id.game_copy_current_word_menu_item) {
            LearnPresenter presenter = started ? getActivePresenter() : null;
            if (presenter != null) {
                DialogHelper.copyWordsToClipboard(this, presenter.getCurrentWord(), AppSettings.getInstance().isAutoDetect());
            }
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleFontSizePopup() {
        if (fontSizePopup != null) {
            fontSizePopup.dismiss();
            fontSizePopup = null;
            return;
        }
        fontSizePopup = new FontSizePopup(this);
        fontSizePopup.setDismissListener(new GameDismissListener(this));
        fontSizePopup.setProgressListener(new GamePageSelectListener(this));
        View anchor = findViewById(R.id.game_font_size_menu_item);
        fontSizePopup.showAtAnchor(toolbar, anchor != null ? anchor : toolbar);
    }

    private void showHelpDialog() {
        GameSession session = GameSession.of(LearnGameManager.getInstance().gameType);
        if (session == null) {
            return;
        }
        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        builder.setMessage(localizer.getStringFromHtml(this, session.helpResId));
        builder.setCancelable(false)
                .setPositiveListener(new GameDialogButtonListener(this));
        builder.show();
        pauseGameView();
    }

    /** With no current word this is false. */
    private boolean isWordExcluded() {
        LearnPresenter presenter = started ? getActivePresenter() : null;
        Lesson record = presenter != null ? presenter.getCurrentWord() : null;
        return record != null
                && record.getState().getWordType() == WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING;
    }

    private void setWordExcluded(boolean excluded) {
        LearnPresenter presenter = started ? getActivePresenter() : null;
        Lesson record = presenter != null ? presenter.getCurrentWord() : null;
        if (record != null) {
            record.getState().setWordType(excluded
                    ? WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING
                    : WordStatistic.ExclusionMode.NORMAL);
            record.getState().close();
        }
    }

    private void pauseGameView() {
        LearnBaseView view = started ? getActiveView() : null;
        if (view != null) {
            view.release();
        }
    }

    private void resumeGameView() {
        LearnBaseView view = started ? getActiveView() : null;
        if (view != null) {
            view.onPause();
        }
    }

    private void onSpeechFinished(TtsManager manager, String utteranceId) {
        // The silence between utterances is not an answer being spoken.
        if (!"silence_utterance_id".equals(utteranceId)) {
            LearnPresenter presenter = started ? getActivePresenter() : null;
            if (presenter != null) {
                presenter.onAuxEvent(manager, utteranceId);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Members the game's listeners call
    // ---------------------------------------------------------------------------------------------

    /** Positive button of the help dialog: the game goes on. */
    public void handleDialogButton(Dialog dialog, DialogResult2 result) {
        resumeGameView();
    }

    /** The user confirmed leaving the game. */
    public void handleDialogConfirm(Dialog dialog, DialogResult2 result) {
        if (result == null || result.getResult() == ResultCode.باشه) {
            refresh();
        }
    }

    /**
     * The settings dialog of the game being played, for the category's pair with the language
     * chosen as BaseThemeActivity.getDefaultLanguage does; the game waits while it is open.
     */
    private void openGameSettings() {
        Item language = currentBase.getLanguagePair().getAdjacentItem(Slot.SECOND.flip(AppSettings.getInstance().isAutoDetect()));
        new DialogFactory.DialogBuilder(this, visualizationSettings, localizer, LearnGameManager.getInstance().gameType,
                LearningMode.GAME, language)
                .setListener(new GameStateListener(this))
                .show();
        pauseGameView();
    }

    /** The game settings dialog closed: accepted settings go to every game, which goes on. */
    public void handleResult(DialogFactory.Result result) {
        if (result != null && result.choice == DialogFactory.Choice.باشه && result.session != null) {
            LearnGameManager.getInstance().applySettings(result.session);
        }
        resumeGameView();
    }

    /** The font size popup closed. */
    public void handleDismiss() {
        fontSizePopup = null;
    }

    /** The leave-the-game question closed without leaving: the game goes on. */
    public void handleResultDismiss() {
        if (!isFinishing()) {
            resumeGameView();
        }
    }

    /** The manager started another exercise: its page is shown and reports to this activity. */
    public void handleGameChanged(ExerciseType type) {
        GameSession session = GameSession.of(type);
        if (session == null) {
            return;
        }
        getActivePresenter().setResultListener(this);
        gamePager.setCurrentItem(session.ordinal(), false);
        if (optionsMenu != null) {
            invalidateOptionsMenu();
        }
    }

    /**
     * The page gets a new view before its game looks up its controls: those of a game shown
     * before were released when it was paused (Pair it's buttons drop their click listener).
     */
    private void renewPage(int position) {
        FragmentManager fragments = getSupportFragmentManager();
        Fragment page = fragments.findFragmentByTag("android:switcher:" + gamePager.getId() + ":" + position);
        if (page != null) {
            fragments.beginTransaction().detach(page).commitNowAllowingStateLoss();
            fragments.beginTransaction().attach(page).commitNowAllowingStateLoss();
        }
    }

    /** Reloads the category's words and starts the learning games again. */
    public void refreshData() {
        if (currentBase != null) {
            currentBase.refresh();
            started = false;
            startGame();
        }
    }

    /** A font size step from the popup, applied to the game on screen. */
    public void setFontSize(int progress) {
        LearnBaseView view = started ? getActiveView() : null;
        if (view != null) {
            view.applyTextSize(progress);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // LearnHost
    // ---------------------------------------------------------------------------------------------

    @Override
    public void showStatistics(ExerciseType gameStatisticType) {
        GameSession session = GameSession.of(gameStatisticType);
        if (session != null) {
            renewPage(session.ordinal());
            if (gamePager.getCurrentItem() != session.ordinal()) {
                gamePager.setCurrentItem(session.ordinal(), false);
            }
        }
    }

    @Override
    public void setTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** Leaves the game; the caller gets RESULT_OK. */
    @Override
    public void refresh() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public app.setup.contract.Speakable getNavigator() {
        return this;
    }

    // ---------------------------------------------------------------------------------------------
    // LearnStateListener and speech
    // ---------------------------------------------------------------------------------------------

    /** A presenter ended the game. */
    @Override
    public void restoreState(Bundle outState) {
        refresh();
    }

    @Override
    public void showWordSelection(Lesson recordInfo, Bundle extra) {
        if (extra == null) {
            return;
        }
        int recordIndex = extra.getInt(ExtraKey.RECORD_ID.name(), -1);
        int allWords = extra.getInt(ExtraKey.ALL_WORDS.name(), 0);
        if (recordIndex >= 0) {
            progressBar.setMax(allWords);
            progressBar.setProgress(recordIndex);
        }
    }

    @Override
    public void showRecordDetails(Lesson record, Bundle extra) {
        showWordSelection(record, extra);
        invalidateOptionsMenu();
    }

    /** Speech is on in the settings and the engine is ready. */
    @Override
    public boolean isChecked() {
        TtsManager speaker = getSpeaker();
        return AppSettings.getInstance().isTtsEnabled() && speaker.isSpeakingAvailable() && speaker.isReady();
    }

    @Override
    public Item getLanguage() {
        return getSpeaker().getCurrentLanguage();
    }

    @Override
    public boolean canSelect(Item languageCode) {
        Item language = isChecked() ? getLanguage() : null;
        return language != null && languageCode != null && language.getId() == languageCode.getId();
    }

    /**
     * A presenter hands over a word to speak. With muting asked for and speech off, the game goes
     * straight on instead.
     */
    @Override
    public void onLanguageSelected(Card word, boolean muteBasedOnSettings) {
        LearnPresenter presenter = getActivePresenter();
        if (word == null || (muteBasedOnSettings && !AppSettings.getInstance().isTtsEnabled())) {
            if (presenter != null) {
                presenter.restartLearning();
            }
            return;
        }
        Item language = word.getLangType();
        TtsManager speaker = getSpeaker();
        if (language != null && speaker.isLanguageAvailable(language)) {
            speaker.speakInLanguage(CommonUtils.instance.defaultIfEmpty(word.getFirstText()), language);
        } else if (presenter != null) {
            presenter.applyStatistics(speaker, language);
        }
    }

    @Override
    public void onLanguageInput(String inputSpeech, Item selectedItem) {
        if (CommonUtils.instance.isNotEmpty(inputSpeech) && canSelect(selectedItem)) {
            getSpeaker().speak(inputSpeech);
        }
    }

    /** One page per game, in GameSession order. */
    private static class GamePagerAdapter extends FragmentPagerAdapter {
        GamePagerAdapter(FragmentManager manager) {
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return GamePageFragment.newInstance(GameSession.values()[position]);
        }

        @Override
        public int getCount() {
            return GameSession.values().length;
        }
    }
}
