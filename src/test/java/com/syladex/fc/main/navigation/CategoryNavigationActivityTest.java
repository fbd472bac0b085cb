/*
 * Robolectric tests drive the category screen over the app's work database, filled from the
 * template categories for the language pair whose type ids are 1 and 2. Each test loads the
 * templates, opens the screen with an Intent carrying a category id, and clicks its views and
 * dialogs while pumping the main looper. It then checks three things: the in-memory Description
 * and Lesson objects, the list adapter's row count, and the rows read back from SQLite. Work that
 * finishes on another thread is awaited by polling. The private action mode is read by reflection.
 * The speech test installs a fake system speech engine and calls its init and utterance callbacks
 * by hand.
 */
package com.syladex.fc.main.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.ActionMode;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.backup2.TemplateDatabaseList;
import app.filter.Item;
import app.filter.Slot;
import app.flash.interlan.R;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;
import com.syladex.fc.statistic.model.WordStatistic;
import app.util.Localizer;
import com.syladex.flashcards.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The category screen over the work database: its words and sub-categories, and adding a
 * sub-category, which is free at the top level only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CategoryNavigationActivityTest {
    /**
     * Set in setUp and shared by the helpers that query the database directly, beneath the screen.
     */
    private DataStore store;
    private Item english;
    private Item russian;

    @Before
    public void setUp() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The session checks the database before its data store is taken, so the store read here
        // is the one the screen opened by each test uses.
        DatabaseMigrator session = app.getPreferences();
        session.checkDatabase(app);
        store = session.getDataStore();
        english = store.getTypeById(1);
        russian = store.getTypeById(2);
        // Both language slots are set before any template category is added, because
        // templateCategories passes the same two items to the template loader.
        AppSettings.getInstance().setLanguage(Slot.FIRST, english);
        AppSettings.getInstance().setLanguage(Slot.SECOND, russian);
    }

    /**
     * Adds the template categories for the English and Russian items to the store and returns them
     * in a new list, so the indexes the tests use (0, and 1 for a move target) refer to a snapshot
     * taken at this point.
     */
    private List<Description> templateCategories() {
        TemplateDatabaseList templates = new TemplateDatabaseList();
        templates.loadTemplateDatabase(RuntimeEnvironment.getApplication());
        templates.addTemplateCategories(store, english, russian);
        return new ArrayList<>(store.getDescriptions());
    }

    private CategoryNavigationActivity open(Description category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryNavigationActivity.class);
        // The screen reads the category to show from this extra, keyed by the enum constant's
        // name.
        intent.putExtra(CategoryNavigationActivity.ExtraKey.BASE_ID.name(), category.getId());
        ActivityController<CategoryNavigationActivity> controller =
                Robolectric.buildActivity(CategoryNavigationActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private Dialog latestDialog() {
        // Idles first so that a dialog shown from a posted runnable already exists when the latest
        // dialog is taken.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theScreenListsTheCategoryWords() {
        Description category = templateCategories().get(0);

        CategoryNavigationActivity activity = open(category);

        ListView list = activity.findViewById(R.id.words_list_id);
        // A fresh template category has words only, so the row count equals its lesson count; the
        // search hint shows that same count as text.
        assertEquals(category.getLessonCount(), list.getAdapter().getCount());
        TextView hint = activity.findViewById(R.id.textview_word_search_hint);
        assertEquals(String.valueOf(category.getLessonCount()), hint.getText().toString());
        // no speech engine: no say icon on either side
        android.view.View row = list.getAdapter().getView(0, null, list);
        // This test does not call installSpeechEngine, so both say icons of a row are hidden.
        assertEquals(android.view.View.GONE, row.findViewById(R.id.imageview_say_word_first_row).getVisibility());
        assertEquals(android.view.View.GONE, row.findViewById(R.id.imageview_say_word_second_row).getVisibility());
    }

    @Test
    public void aTopLevelCategoryGetsASubCategory() {
        Description category = templateCategories().get(0);
        CategoryNavigationActivity activity = open(category);
        ListView list = activity.findViewById(R.id.words_list_id);
        // Counted before the dialog so the new sub-category can be checked as exactly one extra
        // row.
        int rows = list.getAdapter().getCount();

        activity.findViewById(R.id.linearlayout_add_sub_category).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.tvFirstName)).setText("Wild animals");
        dialog.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, category.getChildren().size());
        Description child = category.getChildren().get(0);
        // A positive id shows that the child was written to the database, not only added to its
        // parent's list.
        assertTrue(child.getId() > 0);
        assertEquals("Wild animals", child.getLangName(Slot.FIRST));
        assertEquals(rows + 1, list.getAdapter().getCount());
    }

    @Test
    public void premiumGateRefusesASecondLevelSubCategoryWhileUnpaid() {
        Description category = templateCategories().get(0);
        // A first-level sub-category, made through the dialog.
        CategoryNavigationActivity parentScreen = open(category);
        parentScreen.findViewById(R.id.linearlayout_add_sub_category).performClick();
        Dialog create = latestDialog();
        ((EditText) create.findViewById(R.id.tvFirstName)).setText("Wild animals");
        create.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();
        Description child = category.getChildren().get(0);
        // Pins the value getQuality returns for a child created one level below a template
        // category.
        assertEquals(1, child.getQuality());

        // A second screen is opened on the child; adding from there is the case that is refused.
        CategoryNavigationActivity activity = open(child);
        activity.findViewById(R.id.linearlayout_add_sub_category).performClick();
        Dialog refusal = latestDialog();

        // The refusal dialog has no name field, which tells it apart from the creation dialog used
        // above.
        assertNull(refusal.findViewById(R.id.tvFirstName));
        TextView message = refusal.findViewById(R.id.text_Message);
        assertEquals(Localizer.getInstance().getHtmlFormatted(R.string.dialog_message_hierarchy_level_limit).toString(),
                message.getText().toString());
        assertTrue(child.getChildren().isEmpty());

        // "Next" opens the offer, which tells the store's answer: billing is unavailable here.
        refusal.findViewById(R.id.btPositive).performClick();
        TextView answer = latestDialog().findViewById(R.id.text_Message);
        // The offer text is matched only up to where the store's answer is inserted: formatting
        // the string with an empty argument gives that prefix, whatever the answer turns out to
        // be.
        assertTrue(answer.getText().toString().startsWith(
                Localizer.getInstance().getFormatted(R.string.premium_offer_store_answer, "")));
        // The refusal and the offer leave the screen open and the child still without children.
        assertFalse(activity.isFinishing());
        assertTrue(child.getChildren().isEmpty());
    }

    private void waitForWork(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 2000 times with 10 ms sleeps, about 20 seconds in all, and runs the main
        // looper on each pass so results posted from background threads are delivered. A timeout
        // does not fail here; the assertions that follow catch it.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs anything posted after the condition turned true, such as the list
        // rebuild that comes last.
        ShadowLooper.idleMainLooper();
    }

    private ActionMode actionMode(CategoryNavigationActivity activity) throws Exception {
        // The activity keeps its action mode in a private field, read here by name; the value is
        // null if checking rows did not start one.
        java.lang.reflect.Field field = CategoryNavigationActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(activity);
    }

    private int exclusionInDb(Lesson word) {
        // Follows the word's stat_id into statistics to read the extra_status value kept for that
        // one word.
        try (Cursor c = store.getDatabase().rawQuery(
                "SELECT statistics.extra_status FROM base_data JOIN statistics ON statistics.id = base_data.stat_id"
                        + " WHERE base_data.id = ?", new String[]{String.valueOf(word.getId())})) {
            // Fails the test if the word has no statistics row, instead of reading from an empty
            // cursor.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    private int wordsInDb(int categoryId) {
        // Counts stored words whose base_id is the category id; this gives 0 once a category's
        // words are gone.
        try (Cursor c = store.getDatabase().rawQuery("SELECT COUNT(*) FROM base_data WHERE base_id = ?",
                new String[]{String.valueOf(categoryId)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void checkedWordsAreHiddenFromLearning() throws Exception {
        Description category = templateCategories().get(0);
        CategoryNavigationActivity activity = open(category);
        ListView list = activity.findViewById(R.id.words_list_id);
        Lesson first = (Lesson) category.getLessonAt(0);

        // Checking a row starts the action mode whose menu carries the hide, delete and move
        // items.
        list.setItemChecked(0, true);
        ActionMode mode = actionMode(activity);
        assertNotNull(mode);
        mode.getMenu().performIdentifierAction(R.id.menu_item_hide_word, 0);
        // Waits for one row more than the word count, for example 10 words give 11 rows: every
        // word still belongs to the category and the excluded section adds its header.
        waitForWork(() -> list.getAdapter().getCount() == category.getLessonCount() + 1);

        assertEquals(WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING.getId(), exclusionInDb(first));
        // The hidden word moves to the excluded section, which shows a header row.
        assertEquals(category.getLessonCount() + 1, list.getAdapter().getCount());
    }

    @Test
    public void checkedWordsAreDeleted() throws Exception {
        Description category = templateCategories().get(0);
        // Taken before the screen opens. With 10 words, removing two checked rows must leave 8 in
        // the model, in base_data and in the adapter.
        int words = category.getLessonCount();
        CategoryNavigationActivity activity = open(category);
        ListView list = activity.findViewById(R.id.words_list_id);

        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        actionMode(activity).getMenu().performIdentifierAction(R.id.menu_item_delete_word, 0);
        Dialog confirm = latestDialog();
        // Deletion runs only after the confirmation dialog's positive button is pressed.
        confirm.findViewById(R.id.btPositive).performClick();
        // the list is rebuilt last, on the main thread once the deletion is done
        waitForWork(() -> list.getAdapter().getCount() == words - 2);

        assertEquals(words - 2, category.getLessonCount());
        assertEquals(words - 2, wordsInDb(category.getId()));
        assertEquals(words - 2, list.getAdapter().getCount());
    }

    /**
     * Creates a sub-category through the screen's add dialog and returns the parent's last child,
     * which relies on the new child being appended at the end.
     */
    private Description addSubCategory(CategoryNavigationActivity activity, Description parent, String name) {
        activity.findViewById(R.id.linearlayout_add_sub_category).performClick();
        Dialog create = latestDialog();
        ((EditText) create.findViewById(R.id.tvFirstName)).setText(name);
        create.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();
        return parent.getChildren().get(parent.getChildren().size() - 1);
    }

    @Test
    public void checkedWordsMoveToAnotherCategory() throws Exception {
        List<Description> categories = templateCategories();
        Description from = categories.get(0);
        Description to = categories.get(1);
        // Both counts are taken first, so the move can be checked as two words leaving one
        // category and arriving in the other.
        int fromWords = from.getLessonCount();
        int toWords = to.getLessonCount();
        CategoryNavigationActivity activity = open(from);
        ListView list = activity.findViewById(R.id.words_list_id);

        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        actionMode(activity).getMenu().performIdentifierAction(R.id.menu_item_move_words, 0);
        Dialog targets = latestDialog();
        ListView categoryList = targets.findViewById(R.id.listview_categories);
        int target = -1;
        // Finds the row of the target category by comparing each StatisticsItem's statistics id
        // with the target's id.
        for (int i = 0; i < categoryList.getAdapter().getCount(); i++) {
            if (((app.adapters.StatisticsItem) categoryList.getAdapter().getItem(i)).getStatistics().getId() == to.getId()) {
                target = i;
            }
        }
        // Clicking the target row opens a second dialog, where the move itself is confirmed.
        categoryList.performItemClick(categoryList.getAdapter().getView(target, null, categoryList), target, target);
        Dialog move = latestDialog();
        ((android.widget.CheckBox) move.findViewById(R.id.checkbox_delete_merged_categories)).setChecked(true);
        move.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(fromWords - 2, from.getLessonCount());
        assertEquals(toWords + 2, to.getLessonCount());
        assertEquals(fromWords - 2, wordsInDb(from.getId()));
        assertEquals(toWords + 2, wordsInDb(to.getId()));
        // The open screen shows the source category, so its list shrinks by the two moved rows.
        assertEquals(fromWords - 2, list.getAdapter().getCount());
    }

    @Test
    public void theGameMenuDeletesASubCategory() throws Exception {
        Description category = templateCategories().get(0);
        CategoryNavigationActivity parentScreen = open(category);
        Description child = addSubCategory(parentScreen, category, "Wild animals");
        // The id is kept because the Description object is removed from the store and cannot be
        // looked up again afterwards.
        int childId = child.getId();
        // Words moved into it, so its row is enabled and a tap opens the game menu.
        new app.ui.dialog.CategoryDialog(new com.syladex.flashcards.main.ActivityLanguageHost(parentScreen),
                app.ui.dialog.CategoryAction.MOVE_WORDS)
                .setCategoryId(category.getId())
                .setTargetCategoryId(childId)
                .setWordIds(java.util.Arrays.asList(category.getLessonAt(0).getId()))
                .show().findViewById(R.id.btPositive).performClick();
        // The move is made with the dialog directly on the parent screen; a new screen is then
        // opened so its list is built with the child's row in its enabled state.
        ShadowLooper.idleMainLooper();
        CategoryNavigationActivity activity = open(category);
        ListView list = activity.findViewById(R.id.words_list_id);
        int rows = list.getAdapter().getCount();

        // Row 0 is the child's row, and its progress bar is the view whose click opens the game
        // menu.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.progressbar_classic).performClick();
        Dialog menu = latestDialog();
        menu.findViewById(R.id.linearlayout_delete_category).performClick();
        Dialog confirm = latestDialog();
        confirm.findViewById(R.id.btPositive).performClick();
        // The list rebuild is awaited because the deletion finishes on another thread.
        waitForWork(() -> list.getAdapter().getCount() == rows - 1);

        assertTrue(category.getChildren().isEmpty());
        // The child is gone from the parent, from the store's lookup and from base_description.
        assertNull(store.findDescription(childId));
        try (Cursor c = store.getDatabase().rawQuery("SELECT id FROM base_description WHERE id = ?",
                new String[]{String.valueOf(childId)})) {
            assertFalse(c.moveToFirst());
        }
        // The word moved into the child goes with it: no stored word keeps the child's id.
        assertEquals(0, wordsInDb(childId));
        assertEquals(rows - 1, list.getAdapter().getCount());
    }

    @Test
    public void theEditMenuRenamesTheCategory() {
        Description category = templateCategories().get(0);
        CategoryNavigationActivity activity = open(category);

        // The edit item is handed to the options-menu handler directly, as a fake menu item, with
        // no menu inflated.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.edit_base_item));
        Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.tvFirstName)).setText("Pets");
        edit.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();

        // The new name is checked in three places: the model, the first_lang_name column and the
        // action bar title.
        assertEquals("Pets", category.getLangName(Slot.FIRST));
        try (Cursor c = store.getDatabase().rawQuery("SELECT first_lang_name FROM base_description WHERE id = ?",
                new String[]{String.valueOf(category.getId())})) {
            assertTrue(c.moveToFirst());
            assertEquals("Pets", c.getString(0));
        }
        assertEquals("Pets", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aCheckedSubCategoryIsHidden() throws Exception {
        Description category = templateCategories().get(0);
        CategoryNavigationActivity activity = open(category);
        // The sub-category is made on the same screen, so it becomes row 0 of the list counted
        // next.
        Description child = addSubCategory(activity, category, "Wild animals");
        ListView list = activity.findViewById(R.id.words_list_id);
        int rows = list.getAdapter().getCount();

        list.setItemChecked(0, true);
        actionMode(activity).getMenu().performIdentifierAction(R.id.menu_item_hide_word, 0);
        // As with a hidden word, the hidden row moves to the excluded section, which adds a header
        // row; that makes one row more.
        waitForWork(() -> list.getAdapter().getCount() == rows + 1);

        assertEquals(Description.Visibility.HIDED, child.getVisibility());
        try (Cursor c = store.getDatabase().rawQuery("SELECT extra_status FROM base_description WHERE id = ?",
                new String[]{String.valueOf(child.getId())})) {
            assertTrue(c.moveToFirst());
            // The hidden state is stored as the Visibility code in base_description.extra_status,
            // the same column name the statistics table uses for words.
            assertEquals(Description.Visibility.HIDED.getCode(), c.getInt(0));
        }
    }

    @After
    public void releaseSpeech() {
        ((MainApplication) RuntimeEnvironment.getApplication()).getPackageInfoHelper().shutdown();
    }

    /** A system speech engine whose data check the test answers, with a Russian voice. */
    public static void installSpeechEngine() {
        // The engine is a service in a package flagged FLAG_SYSTEM, registered as resolving the
        // speech service intent, so package-manager queries for speech engines find it.
        android.content.pm.ServiceInfo service = new android.content.pm.ServiceInfo();
        service.packageName = "test.tts";
        service.name = "test.tts.Engine";
        service.applicationInfo = new android.content.pm.ApplicationInfo();
        service.applicationInfo.packageName = "test.tts";
        service.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.serviceInfo = service;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.speech.tts.TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
        // The shadow engine is told that ru-RU is available and given one voice for it, which
        // needs no network and has no feature set.
        java.util.Locale russian = new java.util.Locale("ru", "RU");
        ShadowTextToSpeech.addLanguageAvailability(russian);
        ShadowTextToSpeech.addVoice(new android.speech.tts.Voice("ru-RU-test", russian,
                android.speech.tts.Voice.QUALITY_NORMAL, android.speech.tts.Voice.LATENCY_NORMAL, false, null));
    }

    @Test
    public void aSayButtonSpeaksTheWordAndOnlyAnEngineErrorOffersTheVoices() throws Exception {
        // The engine is installed before the screen opens, so the screen starts its speech set-up
        // during setup().
        installSpeechEngine();
        Description category = templateCategories().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryNavigationActivity.class);
        intent.putExtra(CategoryNavigationActivity.ExtraKey.BASE_ID.name(), category.getId());
        ActivityController<CategoryNavigationActivity> controller =
                Robolectric.buildActivity(CategoryNavigationActivity.class, intent).setup();
        CategoryNavigationActivity activity = controller.get();
        // The engine's data check passes, then the engine reports itself ready: the screen sets
        // the category's speech language.
        org.robolectric.shadows.ShadowActivity screen = org.robolectric.Shadows.shadowOf(activity);
        // Answers the voice-data check the screen started for a result; 1 is the value of
        // TextToSpeech.Engine.CHECK_VOICE_DATA_PASS.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, 1, null);
        android.speech.tts.TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech shadowEngine = org.robolectric.Shadows.shadowOf(engine);
        shadowEngine.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        // The first visit's hint about sub-categories
        latestDialog().findViewById(R.id.button_positive).performClick();
        // The screen is given window focus and the looper is idled so focus-driven work settles
        // before a baseline dialog is taken.
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        // Kept as a baseline: a later identity comparison against it shows whether any new dialog
        // appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        // The listener records the helper's callbacks by name in order, so the sequence can be
        // compared as one list.
        List<String> events = new ArrayList<>();
        ((MainApplication) activity.getApplication()).getPackageInfoHelper().addListener(new app.tts.TtsListenerAdapter() {
            @Override public void onSpeechStarted(app.tts.TtsManager m, String id) { events.add("start"); }
            @Override public void onSpeechDone(app.tts.TtsManager m, String id) { events.add("done"); }
            @Override public void onSpeakingStopped(app.tts.TtsManager m) { events.add("stop"); }
            @Override public void onSpeechError(app.tts.TtsManager m, String id) { events.add("error"); }
        });

        ListView list = activity.findViewById(R.id.words_list_id);
        Lesson word = (Lesson) category.getLessonAt(0);
        // Only the second-row icon is checked, since the Russian item fills the second slot and
        // only a Russian voice was installed.
        android.view.View say = list.getAdapter().getView(0, null, list).findViewById(R.id.imageview_say_word_second_row);
        assertEquals(android.view.View.VISIBLE, say.getVisibility());
        say.performClick();
        ShadowLooper.idleMainLooper();

        // The engine is given the first text of the word's card for the second slot.
        assertEquals(word.getCardFor(Slot.SECOND).getFirstText(), shadowEngine.getLastSpokenText());
        // The utterance was done: no voice dialog
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // An engine reports on its own thread.
        Thread engineThread = new Thread(() -> {
            shadowEngine.getUtteranceProgressListener().onStop("stopped", true);
            shadowEngine.getUtteranceProgressListener().onError("failed");
        });
        engineThread.start();
        engineThread.join();
        ShadowLooper.idleMainLooper();
        // Start and done come from the click above; stop and error come from the engine thread, in
        // that order.
        assertEquals(java.util.Arrays.asList("start", "done", "stop", "error"), events);
        Dialog voices = ShadowDialog.getLatestDialog();
        // Only the error opens the voice dialog; the stop before it does not, as the earlier check
        // on the baseline showed.
        assertTrue(voices != before && voices.isShowing());
        assertEquals(activity.getString(R.string.dialog_select_tts_voice_description),
                ((TextView) voices.findViewById(R.id.textview_description)).getText().toString());
    }
}
