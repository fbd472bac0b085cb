package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.flash.interlan.R;
import com.syladex.fc.game.learn.GameActivity;
import com.syladex.fc.game.learn.callback.LearnPresenter;
import com.syladex.fc.game.learn.presenter.LearnGameManager;
import com.syladex.fc.game.learn.view.ReviewItFragment;
import com.syladex.fc.game.player.PlayerActivity;
import com.syladex.fc.game.simple_mode.SimpleModeActivity;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.main.navigation.CategoryNavigationActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The study games started from the first ready-made category's game menu on a fresh install:
 * the Player and its settings, and a Learn round played to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyGamesTest {

    /** Opens the first category's game menu from the main screen. */
    private static void openGameMenu(MainActivity main) {
        ListView categories = main.findViewById(R.id.listview_categories);
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.progressbar_classic).performClick();
    }

    /** Taps the game menu row titled title and returns the intent of the game it starts. */
    private static Intent startFromGameMenu(MainActivity main, int title) {
        openGameMenu(main);
        tapRow(main, title);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the row titled title of the latest list dialog and returns its subtitle. */
    private static String tapRow(Activity owner, int title) {
        ListView modes = MainScreenTest.latestDialog().findViewById(R.id.listview_items);
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            android.view.View row = modes.getAdapter().getView(i, null, modes);
            if (((TextView) row.findViewById(R.id.textview_game_name)).getText().toString().equals(owner.getString(title))) {
                modes.performItemClick(row, i, 0);
                return ((TextView) row.findViewById(R.id.textview_summary)).getText().toString();
            }
        }
        return null;
    }

    /** Flashcards, whose subtitle in the game menu is told, then a game from its games menu. */
    private static SimpleModeActivity startFlashcards(MainActivity main, String flashcardsSubtitle, int game) {
        openGameMenu(main);
        assertEquals(flashcardsSubtitle, tapRow(main, R.string.dialog_game_mode_simple_flashcards));
        tapRow(main, game);
        SimpleModeActivity screen = Robolectric.buildActivity(SimpleModeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Lets the game's pauses pass a second at a time, and its background tasks run, until the
     * condition holds (ten seconds at most, for a loaded machine).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static PlayerActivity startPlayer() {
        Intent intent = startFromGameMenu(MainScreenTest.withCategories(), R.string.dialog_game_mode_player);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return player;
    }

    @Test
    public void thePlayerAdvancesThroughTheCardsOnAFreshInstall() throws Exception {
        PlayerActivity player = startPlayer();
        ReviewItFragment page = (ReviewItFragment) PlayerActivity.PageType.AUTO_PLAY.getPage();
        assertEquals(0, page.getViewPager().getCurrentItem());

        // the pauses between the words and between the cards, a second each until set; the
        // move to the next card is a background task's
        await(() -> page.getViewPager().getCurrentItem() > 0);

        assertEquals("Player", ((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.main_toolbar)).getTitle());
    }

    @Test
    public void thePlayersSettingsAreSaved() {
        PlayerActivity player = startPlayer();

        player.onOptionsItemSelected(new RoboMenuItem(R.id.game_settings_menu_item));
        Dialog settings = MainScreenTest.latestDialog();
        settings.findViewById(R.id.imageview_increase).performClick();
        settings.findViewById(R.id.btPositive).performClick();

        assertEquals(1500, AppSettings.getInstance().getInt(AppSettings.PreferenceKey.PRIMARY_VALUE, 0));
        assertEquals(1000, AppSettings.getInstance().getInt(AppSettings.PreferenceKey.SECONDARY_VALUE, 0));
    }

    @Test
    public void theFontSizeChosenInAGameIsStored() {
        PlayerActivity player = startPlayer();

        player.onOptionsItemSelected(new RoboMenuItem(R.id.game_font_size_menu_item));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((android.widget.SeekBar) popup.getContentView().findViewById(R.id.game_font_size_seek)).setProgress(3);

        assertEquals(3, AppSettings.getInstance().getTextSize());
    }

    /** The screen's speech engine passes its data check and reports itself ready. */
    private static ShadowTextToSpeech readySpeech(Activity screen) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 1, null);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    /** A speech engine with English and German voices is installed. */
    private static void installVoices() {
        CategoryNavigationActivityTest.installSpeechEngine();
        for (java.util.Locale locale : new java.util.Locale[]{java.util.Locale.US, java.util.Locale.GERMANY}) {
            ShadowTextToSpeech.addLanguageAvailability(locale);
            ShadowTextToSpeech.addVoice(new android.speech.tts.Voice(locale + "-test", locale,
                    android.speech.tts.Voice.QUALITY_NORMAL, android.speech.tts.Voice.LATENCY_NORMAL, false, null));
        }
    }

    /** The Player started from the game menu with English and German voices, moved past its first card. */
    private static ActivityController<PlayerActivity> playWithVoices() throws Exception {
        installVoices();
        Intent intent = startFromGameMenu(MainScreenTest.withCategories(), R.string.dialog_game_mode_player);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        readySpeech(controller.get());
        await(() -> playerPager().getCurrentItem() > 0);
        return controller;
    }

    private static androidx.viewpager.widget.ViewPager playerPager() {
        return ((ReviewItFragment) PlayerActivity.PageType.AUTO_PLAY.getPage()).getViewPager();
    }

    /**
     * The screen sent to the background mid-round and brought back: the player goes on speaking
     * and moving through the cards, and pause then play still stop and start it; an open help
     * dialog keeps it held through the same round trip until the dialog is closed.
     */
    @Test
    public void thePlayerGoesOnAfterTheScreenComesBack() throws Exception {
        ActivityController<PlayerActivity> controller = playWithVoices();
        PlayerActivity player = controller.get();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        androidx.viewpager.widget.ViewPager pager = playerPager();

        controller.pause().stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int card = pager.getCurrentItem();
        int said = engine.getSpokenTextList().size();
        controller.restart().resume();
        await(() -> pager.getCurrentItem() > card && engine.getSpokenTextList().size() > said);

        player.findViewById(R.id.button_player_play_pause).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        int pausedAt = pager.getCurrentItem();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(pausedAt, pager.getCurrentItem());
        player.findViewById(R.id.button_player_play_pause).performClick();
        await(() -> pager.getCurrentItem() > pausedAt);

        // the help dialog holds playing through a stop and start until it is closed
        player.onOptionsItemSelected(new RoboMenuItem(R.id.game_help_menu_item));
        Dialog help = MainScreenTest.latestDialog();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        controller.pause().stop();
        controller.restart().resume();
        int heldAt = pager.getCurrentItem();
        int saidBefore = engine.getSpokenTextList().size();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(heldAt, pager.getCurrentItem());
        assertEquals(saidBefore, engine.getSpokenTextList().size());
        help.findViewById(R.id.btPositive).performClick();
        await(() -> pager.getCurrentItem() > heldAt && engine.getSpokenTextList().size() > saidBefore);
    }

    /**
     * The screen leaves just as a card starts turning: the turn waits with the rest of playing,
     * and playing goes on once the screen is back.
     */
    @Test
    public void thePlayerGoesOnAfterATripWhileACardTurns() throws Exception {
        ActivityController<PlayerActivity> controller = playWithVoices();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        androidx.viewpager.widget.ViewPager pager = playerPager();
        java.util.List<Runnable> turning = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(turning::add);
        for (int i = 0; i < 10000 && turning.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, turning.size());

        int card = pager.getCurrentItem();
        int said = engine.getSpokenTextList().size();
        controller.pause().stop();
        ShadowPausedAsyncTask.overrideExecutor(null);
        Thread background = new Thread(turning.get(0));
        background.start();
        background.join();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(card, pager.getCurrentItem());

        controller.restart().resume();
        await(() -> pager.getCurrentItem() > card && engine.getSpokenTextList().size() > said);
    }

    /**
     * With a speech engine ready the speech rate item shows; on this narrow screen it sits in the
     * overflow, and its popup's bar stores the rate it is dragged to.
     */
    @Test
    public void theSpeechRateSetInAGameIsStored() {
        CategoryNavigationActivityTest.installSpeechEngine();
        PlayerActivity player = startPlayer();
        readySpeech(player);
        ShadowLooper.idleMainLooper();
        assertTrue(((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.main_toolbar)).getMenu()
                .findItem(R.id.game_speech_rate_menu_item).isVisible());

        player.onOptionsItemSelected(new RoboMenuItem(R.id.game_speech_rate_menu_item));
        android.widget.SeekBar bar = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.game_speech_rate_seek);
        bar.setProgress(14);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        assertEquals("1.5", AppSettings.getInstance().getString(AppSettings.PreferenceKey.TTS_SPEECH_RATE, null));
    }

    @After
    public void releaseSpeech() {
        MainApplication.getInstance().getPackageInfoHelper().shutdown();
    }

    /**
     * Each card of the first game is copied and hidden from learning; past the last card nothing
     * is left to learn, and the end-of-round message's OK leaves the game for the menu.
     */
    @Test
    public void aLearnRoundWithEveryWordHiddenEndsAndReturnsToTheMenu() throws Exception {
        MainActivity main = MainScreenTest.withCategories();
        Intent intent = startFromGameMenu(main, R.string.dialog_game_mode_learn);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ReviewItFragment page = (ReviewItFragment) GameActivity.GameSession.LEARN_IT.getPage();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);

        // five cards and the empty page after them
        int cards = page.getViewPager().getAdapter().getCount() - 1;
        for (int i = 0; i < cards; i++) {
            page.getViewPager().setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            LearnPresenter presenter = LearnGameManager.getInstance().getActivePresenter();
            game.onOptionsItemSelected(new RoboMenuItem(R.id.game_copy_current_word_menu_item));
            app.model.Lesson word = presenter.getCurrentWord();
            assertEquals(word.getCardFor(app.filter.Slot.FIRST).getFirstText() + ",\n"
                    + word.getCardFor(app.filter.Slot.SECOND).getFirstText(),
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            game.onOptionsItemSelected(new RoboMenuItem(R.id.game_hide_word_menu_item));
        }
        // the empty page: a background task looks for the next game, finds none and ends the round
        page.getViewPager().setCurrentItem(cards, false);
        await(() -> LearnGameManager.getInstance().getActivePresenter() == null);
        Dialog end = MainScreenTest.latestDialog();
        assertEquals(game.getString(R.string.dialog_message_all_words_have_been_learned),
                ((TextView) end.findViewById(R.id.textview_message)).getText().toString());
        end.findViewById(R.id.button_positive).performClick();

        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        try (Cursor c = main.getSessionData().getDatabase().rawQuery(
                "SELECT COUNT(*) FROM statistics WHERE extra_status = ?", new String[]{"1"})) {
            c.moveToFirst();
            assertEquals(5, c.getInt(0));
        }
    }

    /**
     * Flashcards with Leitner boxes (a fresh install's word selection): once every word is typed
     * right, none is due, as the game menu says, and starting the round again plays none of them.
     */
    @Test
    public void leitnerFlashcardsPlayNoWordBeforeItIsDue() throws Exception {
        MainActivity main = MainScreenTest.withCategories();
        java.util.Map<String, String> answers = answers(main);
        SimpleModeActivity game = startFlashcards(main, "5 new", R.string.game_typeit_title);
        for (int i = 0; i < 5; i++) {
            String asked = typeItWord(game);
            ((EditText) game.findViewById(R.id.game_typeit_Translate)).setText(answers.get(asked));
            game.findViewById(R.id.game_typeit_Check).performClick();
            // the next word is dealt by a background task; the last answer ends the round
            SimpleModeActivity shown = game;
            boolean last = i == 4;
            await(() -> last ? messageShown()
                    : !asked.equals(typeItWord(shown)) && answers.containsKey(typeItWord(shown)));
        }
        MainScreenTest.latestDialog().findViewById(R.id.button_positive).performClick();

        game = startFlashcards(main, "Next repeat in 23 hours", R.string.game_typeit_title);
        // the round of the five words is finished; started again, it has no word to play
        MainScreenTest.latestDialog().findViewById(R.id.button_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
    }

    /** Flashcards' Type it: once every word is taken out with the forget button, the round ends. */
    @Test
    public void flashcardsTypeItEndsWhenEveryWordIsForgotten() throws Exception {
        MainActivity main = MainScreenTest.withCategories();
        SimpleModeActivity game = startFlashcards(main, "5 new", R.string.game_typeit_title);
        for (int i = 0; i < 5; i++) {
            String asked = typeItWord(game);
            game.findViewById(R.id.textview_translation).findViewById(R.id.imageview_forget_word).performClick();
            if (i == 0) {
                // the first press explains the button
                MainScreenTest.latestDialog().findViewById(R.id.btPositive).performClick();
            }
            SimpleModeActivity shown = game;
            boolean last = i == 4;
            await(() -> last ? messageShown() : !asked.equals(typeItWord(shown)));
        }
    }

    /** Each word of the main screen's categories, mapped to its translation. */
    private static java.util.Map<String, String> answers(MainActivity main) {
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        for (app.model.Description category : main.getSession().getWords()) {
            for (app.model.Lesson word : category.getAllLessons()) {
                answers.put(word.getCardFor(app.filter.Slot.FIRST).getFirstText(), word.getCardFor(app.filter.Slot.SECOND).getFirstText());
            }
        }
        return answers;
    }

    private static String typeItWord(SimpleModeActivity game) {
        return ((TextView) game.findViewById(R.id.game_typeit_Word).findViewById(R.id.tvWord)).getText().toString();
    }

    private static boolean messageShown() {
        Dialog message = ShadowDialog.getLatestDialog();
        return message != null && message.isShowing() && message.findViewById(R.id.button_positive) != null;
    }

    /** Pair it in Flashcards starts with no native language stored (the intro was not ended). */
    @Test
    public void flashcardsPairItStartsWithoutANativeLanguage() {
        SimpleModeActivity game = startFlashcards(MainScreenTest.withCategories(), "5 new", R.string.game_pairit_title);

        assertFalse(game.isFinishing());
    }

    /**
     * Flashcards' Guess it with English and German voices: a right answer is spoken, and once the
     * engine is done saying it the next word is shown.
     */
    @Test
    public void flashcardsGoOnAfterASpokenRightAnswer() throws Exception {
        installVoices();
        MainActivity main = MainScreenTest.withCategories();
        java.util.Map<String, String> answers = answers(main);
        SimpleModeActivity game = startFlashcards(main, "5 new", R.string.game_guessit_title);
        ShadowTextToSpeech engine = readySpeech(game);
        ShadowLooper.idleMainLooper();
        String asked = guessItWord(game);
        String answer = answers.get(asked);
        for (int id : new int[]{R.id.game_guessit_Translate1, R.id.game_guessit_Translate2, R.id.game_guessit_Translate3,
                R.id.game_guessit_Translate4, R.id.game_guessit_Translate5}) {
            TextView button = game.findViewById(id);
            if (button.getText().toString().equals(answer)) {
                button.performClick();
            }
        }

        await(() -> engine.getSpokenTextList().contains(answer) && !asked.equals(guessItWord(game)));
        assertTrue(answers.containsKey(guessItWord(game)));
    }

    private static String guessItWord(SimpleModeActivity game) {
        return ((TextView) game.findViewById(R.id.game_guessit_Word).findViewById(R.id.tvWord)).getText().toString();
    }

    /** Flashcards' Word selection popup closed by its X: nothing is chosen and nothing starts. */
    @Test
    public void closingTheWordSelectionPopupKeepsTheMode() {
        MainActivity main = MainScreenTest.withCategories();
        Object mode = app.backup2.PlayerPreferences.INSTANCE.getWordSelectionMode(AppSettings.getInstance());
        openGameMenu(main);
        tapRow(main, R.string.dialog_game_mode_simple_flashcards);
        MainScreenTest.latestDialog().findViewById(R.id.constraintlayout_main).performClick();
        Dialog popup = MainScreenTest.latestDialog();

        popup.findViewById(R.id.button_close).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(popup.isShowing());
        assertEquals(mode, app.backup2.PlayerPreferences.INSTANCE.getWordSelectionMode(AppSettings.getInstance()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Learn's Type it in an English-Russian category: the words have passed the games before it
     * (the results those games store), so Continue opens Type it, whose answer is typed on the
     * app's own Russian keyboard and checked.
     */
    @Test
    public void learnsTypeItTakesAnAnswerTypedOnTheAppsKeyboard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.onLanguagePairDialogResult(main.getSessionData().getTypeById(1), main.getSessionData().getTypeById(2), null, new app.ui.dialog.DialogResult2());
        ShadowLooper.idleMainLooper();
        for (app.model.Description category : main.getSession().getWords()) {
            for (app.model.Lesson word : category.getAllLessons()) {
                for (ExerciseType type : new ExerciseType[]{ExerciseType.LEARN_IT, ExerciseType.PAIR_IT, ExerciseType.SELECT_IT, ExerciseType.CHECK_IT}) {
                    word.getState().setExcluded(true, type);
                }
                word.getState().close();
            }
        }
        startFromGameMenu(main, R.string.dialog_game_mode_learn);
        MainScreenTest.latestDialog().findViewById(R.id.button_positive).performClick();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        app.model.Lesson word = LearnGameManager.getInstance().getActivePresenter().getCurrentWord();

        android.view.ViewGroup keyboard = game.findViewById(R.id.keyboard_view);
        for (char letter : word.getCardFor(app.filter.Slot.SECOND).getFirstText().toCharArray()) {
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                TextView label = keyboard.getChildAt(i).findViewById(R.id.tv_main_code);
                if (label != null && label.getText().toString().equals(String.valueOf(letter))) {
                    keyboard.getChildAt(i).performClick();
                }
            }
        }
        game.findViewById(R.id.game_typeit_Check).performClick();

        assertEquals(ExerciseType.LAST, word.getState().getKind().getType());
    }
}
