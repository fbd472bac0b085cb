package com.syladex.fc.game.repeat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.syladex.fc.controls.ProgressSeekBar;
import com.syladex.fc.exception.FlashCardsException;
import com.syladex.fc.game.learn.callback.DismissListener;
import com.syladex.fc.game.learn.callback.LearnHost;
import com.syladex.fc.game.learn.callback.LearnStateListener;
import com.syladex.fc.game.learn.listeners.FontSizePopup;
import com.syladex.fc.game.learn.listeners.SpeechRatePopup;
import com.syladex.fc.game.learn.presenter.GameBasePresenter;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;
import com.syladex.fc.game.learn.view.LearnBaseView;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.WordStatistic;
import com.syladex.flashcards.main.BaseThemeActivity;

import TalreRix.PurchaseListener;
import app.billing.ProductId;
import app.backup2.AppSettings;
import app.dialog.gamesettings.DialogFactory;
import app.dialogs.ColorSpanHelper;
import app.dialogs.DialogHelper;
import app.filter.Item;
import app.flash.interlan.R;
import app.learning.config.LearningMode;
import app.learning.status.ElapsedType;
import app.model.Card;
import app.model.DataStore;
import app.model.Lesson;
import app.setup.contract.Speakable;
import app.tts.TtsManager;
import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;
import app.ui.dialog.MessageDialogBuilder;
import app.util.CommonUtils;
import app.util.Logger2;

/**
 * The screen shared by the check, repeat and player games: one game page (a LearnBaseView that a
 * page fragment puts into the game_pager frame) driven by one presenter, the toolbar menu (speech
 * rate, font size, pronunciation, exclude word, game settings, help, copy word) and the progress
 * header under the game. A subclass chooses the page and presenter and hands out the listener
 * objects through which its dialogs and popups call back.
 */
public abstract class GameScreenActivity extends BaseThemeActivity implements LearnStateListener, LearnHost {

    protected String baseIndex = null;
    protected app.model.Description currentBase = null;
    protected GameBasePresenter presenter = null;
    protected LearnBaseView page = null;
    protected final GameVisualizationSettings gameDataStore = GameVisualizationSettings.getInstance();

    /** A word is with the speaker: its done or error event, not a timer, moves the game on. */
    protected boolean speaking = false;

    protected FontSizePopup fontSizePopup = null;
    protected SpeechRatePopup speechRatePopup = null;

    private Toolbar mainToolbar = null;
    private Menu optionsMenu = null;
    private FrameLayout gamePager = null;
    private ProgressSeekBar currentWordBar = null;
    private LinearLayout statusHeader = null;
    private ProgressBar progressBar = null;
    private TextView progressLabel = null;
    private TextView statusLabel = null;

    // Purchase callback handed to the speech-rate popup
    private final PurchaseListener ttsListener = new PurchaseListener() {
        @Override
        public void onPurchaseCompleted(ProductId productId) {
            DialogHelper.finishWithPurchase(GameScreenActivity.this, productId);
        }

        @Override
        public void onPurchaseFailed(ProductId productId) {
        }

        @Override
        public void onBuyClicked(ProductId productId) {
        }
    };

    // ---------------------------------------------------------------------
    // What a game screen provides
    // ---------------------------------------------------------------------

    protected abstract int getTitleRes();

    /** The exercise played; it chooses the game settings page and the help text. */
    protected abstract ExerciseType getExerciseType();

    /** The learning mode the game settings dialog is built for. */
    protected abstract LearningMode getLearningMode();

    protected abstract GameBasePresenter createPresenter();

    /** The page fragment; once it is added, getPageView gives the view it inflated. */
    protected abstract Fragment createPageFragment();

    protected abstract LearnBaseView getPageView();

    /** Posted to the game frame once the data is ready; it calls startGame. */
    protected abstract Runnable createStartTask();

    protected abstract DismissListener createSpeechRateDismissListener();

    protected abstract DismissListener createFontSizeDismissListener();

    protected abstract FontSizePopup.ProgressListener createFontSizeListener();

    protected abstract DialogFactory.ResultCallback createSettingsListener();

    /** Listener of the help dialog's button. */
    protected abstract DialogBase.ResultListener<DialogResult2> createHelpListener();

    /**
     * Listener of the button of the message shown when the game finds no words; with none the
     * screen closes at once.
     */
    protected abstract DialogBase.ResultListener<DialogResult2> createNoWordsListener();

    protected abstract int getNoWordsMessageRes();

    /** Called once the presenter holds the category, before the game starts. */
    protected void onPresenterCreated(GameBasePresenter presenter) {
    }

    protected int getLayoutRes() {
        return R.layout.repeat_view_pager;
    }

    protected int getHelpRes() {
        switch (getExerciseType()) {
            case PAIR_IT:
                return R.string.game_mode_help_pair_it;
            case SELECT_IT:
                return R.string.game_mode_help_select_it;
            case TYPE_IT:
                return R.string.game_mode_help_type_it;
            case LEARN_IT:
                return R.string.game_mode_help_review_words;
            default:
                return R.string.game_mode_help_recall_it;
        }
    }

    // ---------------------------------------------------------------------
    // BaseThemeActivity and LearnHost hooks
    // ---------------------------------------------------------------------

    @Override
    protected boolean usesSpeechFeature() {
        return true;
    }

    @Override
    public Speakable getNavigator() {
        return this;
    }

    @Override
    public void setTouchListener(View.OnTouchListener onTouchListener) {
    }

    // ---------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        setToolbarTitleRes(getTitleRes());

        Bundle extras = getIntent().getExtras();
        // The category id comes as a decimal string; without extras the first category is used.
        baseIndex = extras != null ? extras.getString(RepeatActivity.Extra.BASEINDEX.name()) : null;
        if (baseIndex == null) {
            Logger2.error("Error get base from game " + getClass().getSimpleName());
            baseIndex = "0";
        }
        readExtras(extras);

        mainToolbar = findViewById(R.id.main_toolbar);
        gamePager = findViewById(R.id.game_pager);
        currentWordBar = findViewById(R.id.pb_current_word);
        statusHeader = findViewById(R.id.layout_bottom_toolbar);
        progressBar = findViewById(R.id.progressbar_progress);
        progressLabel = findViewById(R.id.textview_progress_text);
        statusLabel = findViewById(R.id.textview_learned_box);

        gameDataStore.loadAll();
        DialogHelper.applyKeepScreenOn(this);
        initSession();
    }

    /** Reads the extras beyond the category id. */
    protected void readExtras(Bundle extras) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Settings changed elsewhere apply when the screen comes back.
        gameDataStore.loadAll();
        if (presenter != null) {
            presenter.setResultListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentBase != null) {
            // The time spent on the game is counted for the category's language pair.
            ensurePendingUtterance(ElapsedType.REPEATING, currentBase.getLanguagePair());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePendingUtterance();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.startLearning();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechRatePopup != null) {
            speechRatePopup.dismiss();
        }
        if (fontSizePopup != null) {
            fontSizePopup.dismiss();
        }
        if (page != null) {
            page.deactivate();
        }
    }

    @Override
    public void onBackPressed() {
        refresh();
    }

    /**
     * Runs once the database is ready: finds the category, builds the presenter for it and posts
     * the start of the game to the game frame, so it runs after the current layout pass.
     */
    @Override
    protected void refreshEngine() {
        super.refreshEngine();
        try {
            DataStore dataStore = getSession().getDataStore();
            currentBase = dataStore.findDescription(Integer.parseInt(baseIndex));
            languagePair = currentBase.getLanguagePair();
            autoDetect = AppSettings.getInstance().isAutoDetect();
            languagePair.setSwapped(autoDetect);

            presenter = createPresenter();
            presenter.saveStatistics(currentBase, dataStore.getStatistics());
            presenter.setCallback(gameDataStore);
            onPresenterCreated(presenter);

            initSpeakerLanguage();
            gamePager.post(createStartTask());
        } catch (Exception ex) {
            Logger2.error("refreshEngine " + getClass().getSimpleName(), ex);
            finish();
        }
    }

    /**
     * Shows the page, binds it to the presenter and loads the words. When there are no words for
     * the game a message says so, and its button closes the screen.
     */
    protected void startGame() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.game_pager, createPageFragment())
                    .commitNow();
            page = getPageView();
            page.attachHost(this);
            page.setGameModel(presenter);
            page.clearStringCache();
            presenter.attachView(page);
            presenter.clearExtras();
            // The listener is set before loadWords so the first word's state reaches this screen.
            presenter.setResultListener(this);
            presenter.loadWords();
        } catch (FlashCardsException ex) {
            Logger2.error("startGame " + getClass().getSimpleName(), ex);
            showNoWordsMessage();
        } catch (Exception ex) {
            Logger2.error("startGame " + getClass().getSimpleName(), ex);
            finish();
        }
    }

    private void initSpeakerLanguage() {
        TtsManager speaker = getSpeaker();
        if (speaker.isSpeakingAvailable() && hasSession()) {
            speaker.setLanguage(resolveLanguage());
        }
    }

    // ---------------------------------------------------------------------
    // Options menu
    // ---------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_menu, menu);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int mainColor = CommonUtils.instance.getThemeAttrData(this, R.attr.toolbarIconColor);
        int subColor = CommonUtils.instance.getThemeAttrData(this, R.attr.toolbarSubIconColor);
        CommonUtils.instance.tintMenuIcon(menu.findItem(R.id.game_speech_rate_menu_item), mainColor);
        CommonUtils.instance.tintMenuIcon(menu.findItem(R.id.game_font_size_menu_item), mainColor);
        CommonUtils.instance.tintMenuIcon(menu.findItem(R.id.game_settings_menu_item), subColor);
        CommonUtils.instance.tintMenuIcon(menu.findItem(R.id.game_help_menu_item), subColor);
        CommonUtils.instance.tintMenuIcon(menu.findItem(R.id.game_copy_current_word_menu_item), subColor);
        updateTtsMenuItems(menu);
        tintMenuItem(menu.findItem(R.id.game_tts_menu_item), AppSettings.getInstance().isTtsEnabled());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings_item) {
            // The submenu is about to open: the exclude item shows the current word's state.
            tintMenuItem(item.getSubMenu().findItem(R.id.game_hide_word_menu_item), isWordExcluded());
            return false;
        } else if (id == R.id.game_speech_rate_menu_item) {
            toggleSpeechRatePopup();
        } else if (id == R.id.game_font_size_menu_item) {
            toggleFontSizePopup();
        } else if (id == R.id.game_tts_menu_item) {
            boolean enabled = !AppSettings.getInstance().isTtsEnabled();
            AppSettings.getInstance().setTtsEnabled(enabled);
            tintMenuItem(item, enabled);
        } else if (id == R.id.game_hide_word_menu_item) {
            boolean excluded = !isWordExcluded();
            setWordExcluded(excluded);
            tintMenuItem(item, excluded);
        } else if (id == R.id.game_settings_menu_item) {
            openGameSettings();
        } else if (id == R.id.game_help_menu_item) {
            showHelpDialog();
        } else if (id == R.id.game_copy_current_word_menu_item) {
            if (presenter != null) {
                DialogHelper.copyWordsToClipboard(this, presenter.getCurrentWord(), autoDetect);
            }
        } else if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Pronunciation and speech rate are offered only while the speaker is ready. */
    private void updateTtsMenuItems(Menu menu) {
        if (menu == null) {
            return;
        }
        TtsManager speaker = getSpeaker();
        boolean available = speaker.isSpeakingAvailable() && speaker.isReady();
        MenuItem ttsItem = menu.findItem(R.id.game_tts_menu_item);
        MenuItem speechItem = menu.findItem(R.id.game_speech_rate_menu_item);
        if (ttsItem != null) {
            ttsItem.setVisible(available);
        }
        if (speechItem != null) {
            speechItem.setVisible(available);
        }
    }

    /** The toolbar button of a menu item, the anchor of its popup; null while it is not shown. */
    private View findToolbarButton(int itemId) {
        for (int i = 0; i < mainToolbar.getChildCount(); i++) {
            View child = mainToolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                ActionMenuView menuView = (ActionMenuView) child;
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    if (menuView.getChildAt(j).getId() == itemId) {
                        return menuView.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }

    private void toggleSpeechRatePopup() {
        // A second tap closes the popup.
        if (speechRatePopup != null) {
            speechRatePopup.dismiss();
            speechRatePopup = null;
            return;
        }
        // From the overflow menu the item has no button: the popup points at the toolbar.
        View anchor = findToolbarButton(R.id.game_speech_rate_menu_item);
        speechRatePopup = new SpeechRatePopup(getTtsController(), ttsListener, null);
        speechRatePopup.setDismissListener(createSpeechRateDismissListener());
        speechRatePopup.showAt(mainToolbar, anchor != null ? anchor : mainToolbar);
    }

    private void toggleFontSizePopup() {
        if (fontSizePopup != null) {
            fontSizePopup.dismiss();
            fontSizePopup = null;
            return;
        }
        // From the overflow menu the item has no button: the popup points at the toolbar.
        View anchor = findToolbarButton(R.id.game_font_size_menu_item);
        fontSizePopup = new FontSizePopup(this);
        fontSizePopup.setDismissListener(createFontSizeDismissListener());
        fontSizePopup.setProgressListener(createFontSizeListener());
        fontSizePopup.showAtAnchor(mainToolbar, anchor != null ? anchor : mainToolbar);
    }

    /** The game stays paused while the settings dialog is open; its listener resumes it. */
    private void openGameSettings() {
        new DialogFactory.DialogBuilder(this, gameDataStore, stringProvider, getExerciseType(),
                getLearningMode(), getDefaultLanguage())
                .setListener(createSettingsListener())
                .show();
        pauseGame();
    }

    private void showHelpDialog() {
        MessageDialogBuilder dialog = new MessageDialogBuilder(this);
        dialog.setMessage(stringProvider.getStringFromHtml(this, getHelpRes()));
        dialog.setWidthRatio(CommonUtils.instance.getTypedValue(this, R.dimen.popupInfoDialogSize).getFloat())
                .setCancelable(true)
                .setPositiveListener(createHelpListener())
                .show();
        pauseGame();
    }

    private void showNoWordsMessage() {
        DialogBase.ResultListener<DialogResult2> listener = createNoWordsListener();
        if (listener == null) {
            refresh();
            return;
        }
        MessageDialogBuilder dialog = new MessageDialogBuilder(this);
        dialog.setMessage(stringProvider.getString(getNoWordsMessageRes()));
        dialog.setPositiveListener(listener)
                .setCancelable(false)
                .show();
    }

    // ---------------------------------------------------------------------
    // Callbacks of the popups and dialogs (through the subclasses' listeners)
    // ---------------------------------------------------------------------

    protected void clearSpeechRatePopup() {
        speechRatePopup = null;
    }

    protected void clearFontSizePopup() {
        fontSizePopup = null;
    }

    /** Each step of the font-size slider goes straight to the page as a text size. */
    protected void applyTextSize(int size) {
        if (page != null) {
            page.applyTextSize(size);
        }
    }

    /** Settings are applied again only when the dialog is confirmed; the game resumes either way. */
    protected void applySettingsResult(DialogFactory.Result result) {
        if (result != null && result.choice == DialogFactory.Choice.باشه && result.session != null && presenter != null) {
            presenter.setCallback(gameDataStore);
            presenter.showResult();
        }
        resumeGame();
    }

    /** The game view is paused while a dialog covers it. */
    protected void pauseGame() {
        if (page != null) {
            page.release();
        }
    }

    protected void resumeGame() {
        if (page != null) {
            page.onPause();
        }
    }

    // ---------------------------------------------------------------------
    // Current word
    // ---------------------------------------------------------------------

    protected boolean isWordExcluded() {
        Lesson record = presenter != null ? presenter.getCurrentWord() : null;
        return record != null && record.getState().getWordType() == WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING;
    }

    protected void setWordExcluded(boolean excluded) {
        Lesson record = presenter != null ? presenter.getCurrentWord() : null;
        if (record != null) {
            record.getState().setWordType(excluded ? WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING : WordStatistic.ExclusionMode.NORMAL);
            record.getState().close();
        }
    }

    private void speakWord(Card word) {
        TtsManager speaker = getSpeaker();
        Item language = word.getLangType();
        // An explanation side is spoken in the language of its partner.
        if (language.isFlagged()) {
            language = ((Lesson) word.getParent()).getSelection().getPartner(language);
        }
        if (!speaker.isLanguageAvailable(language)) {
            if (presenter != null) {
                presenter.applyStatistics(speaker, word.getLangType());
            }
        } else {
            speaking = true;
            speaker.speakInLanguage(word.getFirstText(), language);
        }
    }

    // ---------------------------------------------------------------------
    // LearnHost and LearnStateListener
    // ---------------------------------------------------------------------

    /** Leaving the game always reports RESULT_OK. */
    @Override
    public void refresh() {
        Glide.get(this).clearMemory();
        CommonUtils.instance.runGc();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showStatistics(ExerciseType gameStatisticType) {
        // Game settings are offered only for exercises that have a settings page in this mode.
        if (optionsMenu != null) {
            MenuItem settingsItem = optionsMenu.findItem(R.id.game_settings_menu_item);
            if (settingsItem != null) {
                settingsItem.setVisible(gameStatisticType != null && DialogFactory.supports(getLearningMode(), gameStatisticType));
            }
        }
    }

    @Override
    public void onLanguageSelected(Card word, boolean muteBasedOnSettings) {
        // With pronunciation switched off nothing is said and the presenter goes on at once.
        if (muteBasedOnSettings && !AppSettings.getInstance().isTtsEnabled()) {
            if (presenter != null) {
                presenter.restartLearning();
            }
        } else {
            speakWord(word);
        }
    }

    /** The presenter ends the game through here. */
    @Override
    public void restoreState(Bundle outState) {
        finish();
    }

    @Override
    public void showRecordDetails(Lesson record, Bundle extra) {
    }

    @Override
    public void showWordSelection(Lesson record, Bundle extras) {
        // Without a record position in the extras the bar and header stay as they are.
        int recordIndex = -1;
        int maxIndex = 0;
        if (extras != null) {
            recordIndex = extras.getInt(LearnStateListener.ExtraKey.RECORD_ID.name(), -1);
            maxIndex = extras.getInt(LearnStateListener.ExtraKey.ALL_WORDS.name(), 0);
        }
        if (recordIndex != -1) {
            currentWordBar.setMax(maxIndex);
            currentWordBar.setProgress(recordIndex);
            if (record != null) {
                updateWordState(record.getState());
            } else {
                statusHeader.setVisibility(View.GONE);
            }
        }
    }

    private void updateWordState(WordStatistic stat) {
        int percent = (int) (stat.getRate() * 100);
        progressBar.setProgress(percent);
        progressLabel.setText(stringProvider.getString(R.string.game_main_progress, percent));

        int color;
        String statusText;
        if (stat.getLearnStatus().isHidden()) {
            color = CommonUtils.instance.getThemeAttrData(this, R.attr.colorForLearnedWords);
            statusText = stringProvider.getString(R.string.repeat_label_learning_status_learned);
        } else if (stat.getLearnStatus().isEnabled()) {
            color = CommonUtils.instance.getThemeAttrData(this, R.attr.colorForDisabledText);
            statusText = stringProvider.getString(R.string.repeat_label_learning_status_not_learned);
        } else {
            color = CommonUtils.instance.getThemeAttrData(this, R.attr.colorForLearningWords);
            statusText = stringProvider.getString(R.string.repeat_label_learning_leitner_status, stat.getLearnStatus().getOrder());
        }
        statusLabel.setText(ColorSpanHelper.INSTANCE.colorText(statusText, color));
        statusHeader.setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------------
    // Speech
    // ---------------------------------------------------------------------

    @Override
    public void onSpeechError(TtsManager manager, String utteranceId) {
        super.onSpeechError(manager, utteranceId);
        onSpeechFinished(manager, utteranceId);
    }

    @Override
    public void onSpeechDone(TtsManager manager, String utteranceId) {
        super.onSpeechDone(manager, utteranceId);
        onSpeechFinished(manager, utteranceId);
    }

    /** The end of an utterance, said or failed, moves the game on; the silence utterance is ignored. */
    private void onSpeechFinished(TtsManager manager, String utteranceId) {
        if (!"silence_utterance_id".equals(utteranceId) && presenter != null) {
            presenter.onAuxEvent(manager, utteranceId);
        }
    }

    @Override
    public void onReadyChanged(TtsManager manager, boolean ready) {
        super.onReadyChanged(manager, ready);
        boolean enabled = getSpeaker().isReady();
        if (enabled) {
            initSpeakerLanguage();
        }
        updateTtsMenuItems(optionsMenu);
        if (page != null) {
            page.onReadyChanged(manager, enabled);
        }
    }
}
