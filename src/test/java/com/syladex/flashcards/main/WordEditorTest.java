/*
 * Drives the word editor through the real screens under Robolectric. The main screen's add button,
 * or a row of the category screen, starts an activity, and start rebuilds that activity from the
 * intent the previous one fired. Words are typed into the editor and saved by pressing the home
 * item, after which the main looper is idled so the save finishes. Results are read back from the
 * stored rows, through exclusion's SQL on the session database, or from the rows the category list
 * draws. Fixtures with ready categories come from MainScreenTest.withCategories.
 */
package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.filter.LanguageCode;
import app.flash.interlan.R;
import com.syladex.fc.controls.SyladexEditText;
import com.syladex.fc.editing.WordEditActivity;
import com.syladex.fc.main.navigation.CategoryNavigationActivity;
import com.syladex.fc.statistic.model.WordStatistic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * The word editor, opened from the main screen's add button and from a word of the category
 * screen: what it saves about a word being hidden from learning, and its duplicate check option.
 */
@RunWith(RobolectricTestRunner.class)
public class WordEditorTest {

    /**
     * Takes the intent the given activity started most recently, which also removes it from
     * Robolectric's queue, and builds the target activity from it through setup, so the new screen
     * gets the extras the app passed; the looper is then idled so posted work has run before the
     * caller looks at it.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        T activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The main screen's add button; the first time, the category for new words is picked. */
    private static WordEditActivity openEditor(MainActivity main) {
        main.findViewById(R.id.textview_add_word).performClick();
        ShadowLooper.idleMainLooper();
        // No activity was started, so the button opened the category picker dialog instead;
        // choosing its first row makes the app start the editor.
        if (shadowOf(main).peekNextStartedActivity() == null) {
            ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.listview_categories);
            categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
            ShadowLooper.idleMainLooper();
        }
        return start(main, WordEditActivity.class);
    }

    /**
     * Opens the editor, fills both language fields and leaves through the home item, which saves
     * the pair. It is public, so other test classes of the package can call it, and it returns the
     * closed editor so callers can check its state.
     */
    public static WordEditActivity addWord(MainActivity main, String first, String second) {
        WordEditActivity editor = openEditor(main);
        ((SyladexEditText) editor.findViewById(R.id.edit_text_first_language_word)).setText(first);
        ((SyladexEditText) editor.findViewById(R.id.edit_text_second_language_word)).setText(second);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** statistics.extra_status of each stored word with this text on one side. */
    private static String exclusion(MainActivity main, String word) {
        StringBuilder found = new StringBuilder();
        // A pair matches when its first or its second word has this text, so each stored pair adds
        // one status value. The values are appended as digits with no separator, so with
        // single-digit ids the result's length is the number of matching pairs.
        try (Cursor c = main.getSessionData().getDatabase().rawQuery(
                "SELECT statistics.extra_status FROM base_data JOIN statistics ON statistics.id = base_data.stat_id"
                        + " JOIN words ON words.id IN (base_data.first_lang_word_id, base_data.second_lang_word_id)"
                        + " WHERE words.word = ?", new String[]{word})) {
            while (c.moveToNext()) {
                found.append(c.getInt(0));
            }
        }
        return found.toString();
    }

    @Test
    public void aNewWordIsSavedForLearning() {
        MainActivity main = MainScreenTest.withCategories();

        WordEditActivity editor = addWord(main, "owl", "Eule");

        // Leaving through the home item saves the word and finishes the editor.
        assertTrue(editor.isFinishing());
        // Exactly one stored pair has "owl", and its status is NORMAL's id.
        assertEquals(String.valueOf(WordStatistic.ExclusionMode.NORMAL.getId()), exclusion(main, "owl"));
    }

    /**
     * English-German: a Cyrillic o in the English word and a Cyrillic a in the German one, in the
     * editor and, once saved, in the category's word list.
     */
    @Test
    public void cyrillicLettersInALatinWordAreWarnedOf() {
        MainActivity main = MainScreenTest.withCategories();
        // Each side mixes one Cyrillic letter into otherwise Latin text, so both warnings must be
        // visible.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), typeAndSave(main, "m\u043euse", "M\u0430us"));
        // After saving, the list highlights both the word and its translation, so the count is 2.
        assertEquals(2, markedWords(main));
    }

    /**
     * Types a word pair in the editor and returns the visibility of its two "Cyrillic letters in a
     * Latin word" warnings as the editor shows them, then saves the pair.
     */
    private static List<Integer> typeAndSave(MainActivity main, String first, String second) {
        WordEditActivity editor = openEditor(main);
        ((SyladexEditText) editor.findViewById(R.id.edit_text_first_language_word)).setText(first);
        ((SyladexEditText) editor.findViewById(R.id.edit_text_second_language_word)).setText(second);
        // The visibilities are read right after setText and before the looper is idled, so the
        // warnings must follow the typed text at once.
        List<Integer> warnings = Arrays.asList(editor.findViewById(R.id.textview_first_is_cyrillic_chars).getVisibility(),
                editor.findViewById(R.id.textview_second_is_cyrillic_chars).getVisibility());
        shadowOf(editor).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
        return warnings;
    }

    /** Words of the first category that its list highlights as Cyrillic letters in a Latin word. */
    private static int markedWords(MainActivity main) {
        ListView categories = main.findViewById(R.id.listview_categories);
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        // getView gets no recycled row, so each row is built fresh by the adapter. A row's word
        // view and its translation view are counted separately, so one pair can add 2.
        ListView words = start(main, CategoryNavigationActivity.class).findViewById(R.id.words_list_id);
        int marked = 0;
        for (int i = 0; i < words.getAdapter().getCount(); i++) {
            View row = words.getAdapter().getView(i, null, words);
            for (int id : new int[]{R.id.tvWord, R.id.tvTranslate}) {
                CharSequence text = ((android.widget.TextView) row.findViewById(id)).getText();
                // A text counts as highlighted when it carries at least one BackgroundColorSpan
                // anywhere.
                if (text instanceof android.text.Spanned && ((android.text.Spanned) text).getSpans(0, text.length(),
                        android.text.style.BackgroundColorSpan.class).length > 0) {
                    marked++;
                }
            }
        }
        return marked;
    }

    @Test
    public void aRussianExplanationIsNotWarnedOf() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A Russian–EXPL pair, so both sides are expected to hold Cyrillic text.
        main.onLanguagePairDialogResult(LanguageCode.RUSSIAN, LanguageCode.EXPL, null, new app.ui.dialog.DialogResult2());
        ShadowLooper.idleMainLooper();
        // Drops the activities started during setup, so that openEditor's check for a started
        // activity only sees what the add button starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.textview_add_category).performClick();
        Dialog dialog = MainScreenTest.latestDialog();
        ((EditText) dialog.findViewById(R.id.tvFirstName)).setText("Animals");
        dialog.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();
        // Text that is Cyrillic throughout, on both sides, leaves both warnings hidden.
        assertEquals(Arrays.asList(View.GONE, View.GONE), typeAndSave(main, "\u043b\u043e\u0448\u0430\u0434\u044c",
                "\u043a\u0440\u0443\u043f\u043d\u043e\u0435 \u0436\u0438\u0432\u043e\u0442\u043d\u043e\u0435"));
        assertEquals(0, markedWords(main));
    }

    @Test
    public void theEditMenuHidesAWordFromLearning() {
        MainActivity main = MainScreenTest.withCategories();
        ListView categories = main.findViewById(R.id.listview_categories);
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        CategoryNavigationActivity category = start(main, CategoryNavigationActivity.class);
        ListView words = category.findViewById(R.id.words_list_id);
        // Opens the first word of the first category, so the editor starts on an existing pair and
        // not on a new one.
        words.performItemClick(words.getAdapter().getView(0, null, words), 0, 0);
        WordEditActivity editor = start(category, WordEditActivity.class);
        String word = ((SyladexEditText) editor.findViewById(R.id.edit_text_first_language_word)).getText().toString();

        Menu menu = shadowOf(editor).getOptionsMenu();
        // At first the item with the hide id is hidden, and the item with the show id is the
        // visible one and carries the hide-word title.
        assertFalse(menu.findItem(R.id.settings_menu_item_hide_word).isVisible());
        assertEquals(editor.getString(R.string.menu_word_edit_hide_word),
                menu.findItem(R.id.settings_menu_item_show_word).getTitle().toString());
        // Clicking it swaps the pair: the item with the hide id now carries the show-word title.
        shadowOf(editor).clickMenuItem(R.id.settings_menu_item_show_word);
        assertEquals(editor.getString(R.string.menu_word_edit_show_word),
                menu.findItem(R.id.settings_menu_item_hide_word).getTitle().toString());
        // Leaving through home saves the change, so the stored pair now has the
        // EXCLUDED_FROM_LEARNING status.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();

        assertEquals(String.valueOf(WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING.getId()), exclusion(main, word));
    }

    @Test
    public void theDuplicateCheckStaysOffOnTheNextVisit() {
        MainActivity main = MainScreenTest.withCategories();
        WordEditActivity editor = openEditor(main);
        // Opens the editor's settings dialog and turns the duplicate check off before the first
        // pair is saved.
        shadowOf(editor).clickMenuItem(R.id.settings_menu_item);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CheckBox) settings.findViewById(R.id.checkbox_check_duplicates)).setChecked(false);
        settings.findViewById(R.id.btPositive).performClick();
        ((SyladexEditText) editor.findViewById(R.id.edit_text_first_language_word)).setText("owl");
        ((SyladexEditText) editor.findViewById(R.id.edit_text_second_language_word)).setText("Eule");
        shadowOf(editor).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();

        // A second editor visit adds the same pair again. It is stored only if the check stayed
        // off after the first visit.
        addWord(main, "owl", "Eule");

        // Two status digits: both "owl" pairs were stored.
        assertEquals(2, exclusion(main, "owl").length());
    }
}
