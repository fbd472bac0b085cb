/*
 * Drives MainActivity in Robolectric, starting from an empty work database. Most tests begin with
 * withCategories, which hands onLanguagePairDialogResult the template items with ids 1 and 3 and
 * then clears queued started activities, so a later getNextStartedActivity sees only what the test
 * itself triggers. Dialogs are reached through latestDialog, which drains the main looper before
 * taking the most recent one. Work that finishes off the main thread, such as loading words or
 * moving categories, is awaited with bounded loops of sleeping and idling. The action mode is read
 * through reflection on the private actionMode field, and stored state is checked with raw SQL on
 * base_description.
 */
package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.Slot;
import app.flash.interlan.R;
import app.model.Description;
import app.review.config.ReviewPreferences;
import app.statistic.userstatistic.UserStatistic;
import app.learning.status.ElapsedType;
import app.ui.dialog.DialogResult2;
import app.words.adapter.WordsSectionAdapter;
import com.syladex.fc.game.learn.GameActivity;
import com.syladex.fc.main.navigation.CategoryNavigationActivity;
import com.syladex.fc.statistic.StatisticActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The main screen with an empty work database: adding the ready-made categories of a language
 * pair (from the template database) makes it the current pair and lists its categories; the
 * dictionary mode then lists their words, and a search narrows them to the matching ones.
 * Pictures of both lists go to target/main-screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Starts with an empty category list, then picks a pair in code, lists its categories,
     * switches to the words and searches them.
     */
    @Test
    public void readyMadeCategoriesFillTheLists() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView categories = activity.findViewById(R.id.listview_categories);
        assertEquals(0, categories.getAdapter().getCount());

        // English (1) and German (3) of the template database
        Item english = activity.getSessionData().getTypeById(1);
        Item german = activity.getSessionData().getTypeById(3);
        // These checks make a template database without these ids fail here rather than inside the
        // pair handler.
        assertNotNull(english);
        assertNotNull(german);
        // Calls the pair dialog's result handler directly, skipping the picker; idling then lets
        // the list update that it posts reach the screen.
        activity.onLanguagePairDialogResult(english, german, null, new DialogResult2());
        ShadowLooper.idleMainLooper();

        List<Description> added = activity.getSession().getWords();
        // The English–German template pair brings three categories.
        assertEquals(3, added.size());
        assertEquals(english, AppSettings.getInstance().getLanguage(app.filter.Slot.FIRST));
        assertEquals(german, AppSettings.getInstance().getLanguage(app.filter.Slot.SECOND));
        // one row per category; the empty hidden section adds no header
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals(View.VISIBLE, categories.getVisibility());
        saveWindow(activity, "main-screen-categories.png");

        // A null view is passed, as the handler does not need the tapped view here.
        activity.onWordsModeClicked(null);
        ListView words = activity.findViewById(R.id.listview_words);
        // The words load on a background task and are handed to the list on the main thread
        for (int i = 0; i < 200 && words.getAdapter().getCount() == 0; i++) {
            // Each round sleeps 50 ms and then runs the posted main-thread tasks; with at most 200
            // rounds the wait ends after about 10 s, and the assertion then reports an empty list.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // 5 words in each of the 3 categories
        assertEquals(15, words.getAdapter().getCount());
        saveWindow(activity, "main-screen-words.png");

        // A search typed without the umlaut finds the German word with it, and only that word
        EditText search = activity.findViewById(R.id.edittext_word_search);
        search.setText("grun");
        // The same bounded wait as above, up to 200 rounds of 50 ms.
        for (int i = 0; i < 200 && words.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, words.getAdapter().getCount());
        // getView with no view to reuse builds a fresh row, so the bound texts of position 0 can
        // be read without laying out the list.
        View row = words.getAdapter().getView(0, null, words);
        assertEquals("green", ((TextView) row.findViewById(R.id.textview_firstword)).getText().toString());
        assertEquals("grün", ((TextView) row.findViewById(R.id.textview_secondword)).getText().toString());
    }

    /** The main screen listing the English–German ready-made categories. */
    static MainActivity withCategories() {
        // The activity is idled before the pair is applied, so its start-up work has finished
        // first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Uses the same ids 1 and 3 as the test above, giving three categories.
        activity.onLanguagePairDialogResult(activity.getSessionData().getTypeById(1),
                activity.getSessionData().getTypeById(3), null, new DialogResult2());
        ShadowLooper.idleMainLooper();
        // the intro of the first run
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Idles first so a dialog that was posted to the main looper is shown before the latest one is
     * fetched.
     */
    static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCategoryTapOpensTheCategoryScreen() {
        MainActivity activity = withCategories();
        ListView categories = activity.findViewById(R.id.listview_categories);

        // The row view is built through the adapter so the click carries a real view for position
        // 0.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryNavigationActivity.class.getName(), started.getComponent().getClassName());
        // The category id must travel as the BASE_ID extra; the default of -1 makes a missing
        // extra fail.
        assertEquals(((WordsSectionAdapter) categories.getAdapter()).getWordId(0),
                started.getIntExtra(CategoryNavigationActivity.ExtraKey.BASE_ID.name(), -1));
    }

    @Test
    public void aRowsPlayButtonOpensTheGameMenuWhoseLearnRowStartsTheGame() {
        MainActivity activity = withCategories();
        ListView categories = activity.findViewById(R.id.listview_categories);

        // The row's progressbar_classic works as its play button; the click goes to a detached row
        // from getView, so the adapter itself must attach the listener.
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.progressbar_classic).performClick();
        ListView modes = latestDialog().findViewById(R.id.listview_items);
        // Row 0 of the game menu is the learn row the test name refers to.
        modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // BASEINDEX carries the id as a string, so the expected id is compared through
        // String.valueOf.
        assertEquals(String.valueOf(((WordsSectionAdapter) categories.getAdapter()).getWordId(0)),
                started.getStringExtra(GameActivity.Extra.BASEINDEX.name()));
    }

    @Test
    public void theAddButtonCreatesACategory() {
        MainActivity activity = withCategories();
        ListView categories = activity.findViewById(R.id.listview_categories);

        activity.findViewById(R.id.textview_add_category).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.tvFirstName)).setText("Birds");
        dialog.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();

        // The three template categories plus "Birds" make 4, both in the session and in the list
        // rows.
        assertEquals(4, activity.getSession().getWords().size());
        assertEquals(4, categories.getAdapter().getCount());
    }

    @Test
    public void checkedCategoriesMoveIntoAnother() throws Exception {
        MainActivity activity = withCategories();
        ListView categories = activity.findViewById(R.id.listview_categories);
        WordsSectionAdapter rows = (WordsSectionAdapter) categories.getAdapter();
        // Kept to check after the move that this category is gone and reappears as a child.
        Description moved = rows.getItem(0);

        // Checking a row is expected to open the action mode read below from the private field; if
        // it stays null, the call on it throws NullPointerException.
        categories.setItemChecked(0, true);
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ((ActionMode) field.get(activity)).getMenu().performIdentifierAction(R.id.menu_item_move_categories, 0);
        // the target's move button, in the list of the other categories
        ListView targets = latestDialog().findViewById(R.id.listview_categories);
        // Clicks the first row whose move button is visible, and break stops after that one click.
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            View button = targets.getAdapter().getView(i, null, targets).findViewById(R.id.view_custom);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
                break;
            }
        }
        Dialog move = latestDialog();
        ((android.widget.CheckBox) move.findViewById(R.id.checkbox_delete_merged_categories)).setChecked(true);
        move.findViewById(R.id.btPositive).performClick();
        // The move runs on a ProgressTask; the result arrives back on the main thread.
        for (int i = 0; i < 1000 && categories.getAdapter().getCount() != 2; i++) {
            // Up to 1000 rounds of 10 ms, about 10 s, until the list falls from 3 to 2 rows.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, categories.getAdapter().getCount());
        assertNull(activity.getSessionData().findDescription(moved.getId()));
        // The sort can put the target in either of the two remaining rows, so the one with
        // children is taken; if row 0 has none, row 1 is the target.
        Description target = rows.getItem(0).getChildren().isEmpty() ? rows.getItem(1) : rows.getItem(0);
        assertEquals(moved.getLangName(app.filter.Slot.FIRST), target.getChildren().get(0).getLangName(app.filter.Slot.FIRST));
        // Counting rows whose parent_id is the target's id proves the move was written to the
        // database; exactly 1 means only the moved category.
        try (Cursor c = activity.getSessionData().getDatabase().rawQuery(
                "SELECT COUNT(*) FROM base_description WHERE parent_id = ?", new String[]{String.valueOf(target.getId())})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void aHiddenCategoryStaysHiddenInTheDatabase() throws Exception {
        MainActivity activity = withCategories();
        ListView categories = activity.findViewById(R.id.listview_categories);
        Description hidden = ((WordsSectionAdapter) categories.getAdapter()).getItem(0);

        categories.setItemChecked(0, true);
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ((ActionMode) field.get(activity)).getMenu().performIdentifierAction(R.id.menu_item_hide_categories, 0);
        latestDialog().findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();

        // Both the in-memory description and its stored extra_status column must carry the HIDED
        // code.
        assertEquals(Description.Visibility.HIDED, hidden.getVisibility());
        try (Cursor c = activity.getSessionData().getDatabase().rawQuery(
                "SELECT extra_status FROM base_description WHERE id = ?", new String[]{String.valueOf(hidden.getId())})) {
            assertTrue(c.moveToFirst());
            assertEquals(Description.Visibility.HIDED.getCode(), c.getInt(0));
        }
    }

    @Test
    public void theDrawerOpensTheStatistics() {
        MainActivity activity = withCategories();

        // A RoboMenuItem with the drawer item's id stands in for tapping that drawer entry.
        activity.handleNavigationItem(new RoboMenuItem(R.id.nav_statistics));

        // started for a result: a product picked in its offer comes back as NEED_TO_BUY
        assertEquals(StatisticActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Starts the main screen as the intro leaves it, with the given native language and an empty
     * database, and takes the ready-made categories it offers; the pair dialog is the latest.
     */
    private static MainActivity acceptTheStartUpOffer(LanguageCode nativeLanguage) {
        // SETUP_COMPLETED and the native language are set before the activity is built, so it
        // starts as after the intro and, with an empty database, shows the offer that
        // button_positive accepts.
        AppSettings.getInstance().putBoolean(AppSettings.PreferenceKey.SETUP_COMPLETED, true);
        AppSettings.getInstance().setNativeLanguage(nativeLanguage);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        latestDialog().findViewById(R.id.button_positive).performClick();
        return activity;
    }

    @Test
    public void theStartUpOfferAddsTheReadyMadeCategoriesOfThePickedPair() {
        // English is native here, so the learning language must be picked by hand.
        MainActivity activity = acceptTheStartUpOffer(LanguageCode.ENGLISH);
        Dialog pick = latestDialog();
        pick.findViewById(R.id.linearlayout_learninglanguage).performClick();
        FirstRunTest.pickLanguage(LanguageCode.GERMAN);
        // no speech engine here: German is shown as not spoken
        assertEquals(View.VISIBLE, pick.findViewById(R.id.textview_why_speach_not_supported).getVisibility());
        assertEquals(View.GONE, pick.findViewById(R.id.imageview_tts_support).getVisibility());
        pick.findViewById(R.id.button_accept).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(LanguageCode.GERMAN, AppSettings.getInstance().getLanguage(Slot.SECOND));
        assertEquals(3, ((ListView) activity.findViewById(R.id.listview_categories)).getAdapter().getCount());
    }

    @Test
    public void theStartUpOffersPairDialogOffersNoOkBeforeAPick() {
        acceptTheStartUpOffer(LanguageCode.ENGLISH);
        Dialog pick = latestDialog();

        // Before a pick the accept button is disabled and neither speech note is shown.
        assertFalse(pick.findViewById(R.id.button_accept).isEnabled());
        assertEquals(View.GONE, pick.findViewById(R.id.textview_why_tts).getVisibility());
        assertEquals(View.GONE, pick.findViewById(R.id.textview_why_speach_not_supported).getVisibility());
        pick.findViewById(R.id.linearlayout_learninglanguage).performClick();
        FirstRunTest.pickLanguage(LanguageCode.GERMAN);
        assertTrue(pick.findViewById(R.id.button_accept).isEnabled());
    }

    @Test
    public void thePairDialogOpenedWithALanguageToLearnOffersOkAtOnce() {
        // With German as native, the dialog already holds a language to learn; the checks below
        // show it is English, placed in the SECOND slot.
        MainActivity activity = acceptTheStartUpOffer(LanguageCode.GERMAN);
        View accept = latestDialog().findViewById(R.id.button_accept);
        assertTrue(accept.isEnabled());
        accept.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(LanguageCode.ENGLISH, AppSettings.getInstance().getLanguage(Slot.SECOND));
        assertEquals(3, ((ListView) activity.findViewById(R.id.listview_categories)).getAdapter().getCount());
    }

    @Test
    public void aStartWithCategoriesChecksForThePlayReview() {
        // Fills the database first, so the second activity built below starts over a database that
        // already holds categories.
        withCategories();
        // as the intro leaves it
        AppSettings.getInstance().putBoolean(AppSettings.PreferenceKey.SETUP_COMPLETED, true);
        AppSettings.getInstance().setNativeLanguage(LanguageCode.ENGLISH);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // the app's own prompt is not due yet, so the review check ran and counted an action
        ReviewPreferences counters = activity.getMainApplication().getRunCounter();
        // A count of exactly 1 shows the review check ran once for this start.
        assertEquals(1L, counters.get(ReviewPreferences.Key.NUMBER_OF_ACTIONS, false, 0L));
    }

    @Test
    public void theTextSizeMenuMarksTheStoredSize() {
        MainActivity activity = withCategories();

        // Opens the size popup, picks size 2, confirms it, then reopens the popup so the latest
        // one shows the stored choice.
        activity.handleNavigationItem(new RoboMenuItem(R.id.nav_text_size));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_item_text_size_2, 0);
        latestDialog().findViewById(R.id.btPositive).performClick();
        activity.handleNavigationItem(new RoboMenuItem(R.id.nav_text_size));

        Menu sizes = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(sizes.findItem(R.id.menu_item_text_size_2).isChecked());
        assertFalse(sizes.findItem(R.id.menu_item_text_size_3).isChecked());
    }

    @Test
    public void tellAFriendSharesALineAboutTheApp() {
        MainActivity activity = withCategories();

        activity.handleNavigationItem(new RoboMenuItem(R.id.nav_tell_friends));
        latestDialog().findViewById(R.id.btPositive).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, whose text must be the share line.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.tell_friends_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theDateSortsListAsTheirLabelsSay() throws Exception {
        MainActivity activity = withCategories();
        // The short pause makes the new category's creation time differ from that of the template
        // categories added just before.
        Thread.sleep(5);
        activity.findViewById(R.id.textview_add_category).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.tvFirstName)).setText("Birds");
        dialog.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();
        WordsSectionAdapter rows = (WordsSectionAdapter) ((ListView) activity.findViewById(R.id.listview_categories)).getAdapter();

        sortBy(activity, R.string.categorysortingtype_creation_date_descending);
        assertEquals("Birds", rows.getItem(0).getLangName(Slot.FIRST));
        sortBy(activity, R.string.categorysortingtype_creation_date_ascending);
        // With four rows, ascending order puts "Birds", the newest, last at index 3.
        assertEquals("Birds", rows.getItem(3).getLangName(Slot.FIRST));
    }

    /** Picks the sort of that label in the sort dialog of the category list. */
    private static void sortBy(MainActivity activity, int label) {
        // Opens the sort dialog and clicks each row whose text equals the label's string; a label
        // that matches no row leads to no click.
        activity.findViewById(R.id.imageview_category_sort_type).performClick();
        ListView sorts = latestDialog().findViewById(R.id.listview_items);
        for (int i = 0; i < sorts.getAdapter().getCount(); i++) {
            if (activity.getString(label).equals(sorts.getAdapter().getItem(i))) {
                sorts.performItemClick(null, i, sorts.getAdapter().getItemId(i));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theLearnGameCountsItsTime() throws Exception {
        MainActivity activity = withCategories();
        ListView categories = activity.findViewById(R.id.listview_categories);
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.progressbar_classic).performClick();
        ListView modes = latestDialog().findViewById(R.id.listview_items);
        modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);

        // Builds the game from the intent the main screen started, so it gets the same extras as a
        // real start.
        org.robolectric.android.controller.ActivityController<GameActivity> game =
                Robolectric.buildActivity(GameActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // The pause comes at least 20 ms after start, so the time booked for learning should be at
        // least that much.
        Thread.sleep(20);
        game.pause();

        // Sums every LEARNING entry of today's statistic, since the time may be spread over
        // several keys.
        UserStatistic today = (UserStatistic) activity.getSessionData().getTranslator().getCurrent();
        long learning = 0;
        for (long time : today.getElapsedMap(ElapsedType.LEARNING).values()) {
            learning += time;
        }
        assertTrue(learning >= 20);
    }

    /**
     * Measures and lays out the decor view at its current size, draws it into an ARGB_8888 bitmap
     * and writes it as PNG into the target folder, which must already exist.
     */
    private static void saveWindow(MainActivity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
