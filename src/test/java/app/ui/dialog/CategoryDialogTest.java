/*
 * Drives CategoryDialog and CategoryListDialog through their views against a freshly migrated work
 * database, for the pair of type items with ids 1 and 2. Each test opens a dialog with show, which
 * installs a listener that keeps the DialogResult6 in result and then idles the main looper. ok
 * clicks the positive button and idles again. Changes are checked twice: in the DataStore objects
 * the dialogs update, and by direct SQL on base_description and base_data. Template categories
 * give the tests categories that already hold words.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.backup2.TemplateDatabaseList;
import app.filter.Item;
import app.filter.PairSelection;
import app.filter.Selection2;
import app.filter.Slot;
import app.flash.interlan.R;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;
import app.util.Localizer;
import com.syladex.flashcards.main.LanguageHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Categories are created, nested, renamed, merged and have words moved through CategoryDialog's own
 * buttons; each change is checked in the store the lists are built from and in the work database.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryDialogTest {

    /** A themed screen for the dialogs. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme runs before super.onCreate so the activity, and the dialogs built on it,
            // use the app theme.
            setTheme(R.style.SyladexThemaMain);
            super.onCreate(savedInstanceState);
        }
    }

    /** The category dialogs' host over the work database, for one language pair. */
    public static class Host implements LanguageHost {
        /**
         * Only pair changes after construction: applyLanguagePair replaces it and always returns
         * true. Other tests build a Host with a null store or pair when the dialog under test
         * needs neither.
         */
        final Activity activity;
        final DataStore store;
        Selection2 pair;

        public Host(Activity activity, DataStore store, Selection2 pair) {
            this.activity = activity;
            this.store = store;
            this.pair = pair;
        }

        @Override
        public boolean applyLanguagePair(Selection2 languageItem) {
            pair = languageItem;
            return true;
        }

        @Override
        public Selection2 getLanguagePair() {
            return pair;
        }

        @Override
        public DataStore getLanguageOptions() {
            return store;
        }

        @Override
        public Localizer getSupport() {
            return Localizer.getInstance();
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void startActivityForResult(Intent intent, int n) {
            // Forwards to the host activity, so a started activity is recorded on that activity.
            activity.startActivityForResult(intent, n);
        }
    }

    private DataStore store;
    private Host host;
    private Item english;
    private Item russian;
    private DialogResult6 result;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Localizer.getInstance().init(context, new HashMap<>());
        AppSettings.getInstance().init(context);
        DatabaseMigrator migrator = new DatabaseMigrator();
        migrator.checkDatabase(context);
        store = migrator.getDataStore();
        english = store.getTypeById(1);
        russian = store.getTypeById(2);
        PairSelection pair = new PairSelection();
        pair.setPair(english, russian);
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        host = new Host(activity, store, pair);
    }

    private Dialog show(CategoryDialog dialog) {
        // result is cleared first, so a null afterwards means the listener was never called for
        // this dialog.
        result = null;
        Dialog shown = dialog.setListener(r -> result = r).show();
        // Idling lets any work the dialog posts run before the test looks up its views.
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private void ok(Dialog dialog) {
        dialog.findViewById(R.id.btPositive).performClick();
        // Idling after the click lets a result posted back to the main thread reach the listener.
        ShadowLooper.idleMainLooper();
    }

    private Description create(String name) {
        // Creates a category for the host's pair from the first-name field and fails the test
        // unless the status is ExportStatus.باشه; the new Description comes from result.option.
        Dialog dialog = show(new CategoryDialog(host, host.pair, CategoryAction.CREATE));
        ((EditText) dialog.findViewById(R.id.tvFirstName)).setText(name);
        ok(dialog);
        assertEquals(ExportStatus.باشه, result.result);
        return result.option;
    }

    private SQLiteDatabase db() {
        // The queries use the store's own database, so they see what the dialogs wrote.
        return store.getDatabase();
    }

    private String nameInDb(int id) {
        try (Cursor c = db().rawQuery("SELECT first_lang_name FROM base_description WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // Returns null when no row has the id; the merge and move tests use this to show a
            // category row was deleted.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private int parentInDb(int id) {
        try (Cursor c = db().rawQuery("SELECT parent_id FROM base_description WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            // A NULL parent_id is returned as -1, the value a top-level category is expected to
            // have; a missing row fails the test.
            return c.isNull(0) ? -1 : c.getInt(0);
        }
    }

    private int wordsInDb(int categoryId) {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM base_data WHERE base_id = ?",
                new String[]{String.valueOf(categoryId)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private List<Description> templateCategories() {
        TemplateDatabaseList templates = new TemplateDatabaseList();
        templates.loadTemplateDatabase(RuntimeEnvironment.getApplication());
        templates.addTemplateCategories(store, english, russian);
        // The store's descriptions are copied into a new list, so removals from the store during a
        // test do not shift the indexes the test uses.
        return new ArrayList<>(store.getDescriptions());
    }

    @Test
    public void createMakesATopLevelCategoryInTheStoreAndTheDatabase() {
        Description created = create("Animals");

        assertTrue(created.getId() > 0);
        assertTrue(store.getDescriptions().contains(created));
        assertEquals("Animals", created.getLangName(Slot.FIRST));
        assertEquals("Animals", nameInDb(created.getId()));
        // -1 here means parent_id is NULL, that is, the new category has no parent.
        assertEquals(-1, parentInDb(created.getId()));
    }

    @Test
    public void emptyNameKeepsTheDialogOpenAndCreatesNothing() {
        Dialog dialog = show(new CategoryDialog(host, host.pair, CategoryAction.CREATE));
        // No name is typed, so the positive click is refused: the listener is not called, the
        // dialog stays shown and the store stays empty.
        ok(dialog);

        assertNull(result);
        assertTrue(dialog.isShowing());
        assertTrue(store.getDescriptions().isEmpty());
    }

    @Test
    public void subCategoryGoesUnderItsParent() {
        Description parent = create("Animals");

        // setCategoryId names the parent; the child is added to the parent's children and to the
        // table with the parent's id in parent_id.
        Dialog dialog = show(new CategoryDialog(host, host.pair, CategoryAction.CREATE_SUB_CATEGORY)
                .setCategoryId(parent.getId()));
        ((EditText) dialog.findViewById(R.id.tvFirstName)).setText("Birds");
        ok(dialog);

        assertEquals(ExportStatus.باشه, result.result);
        Description child = result.option;
        assertTrue(child.getId() > 0);
        assertEquals(1, parent.getChildren().size());
        assertEquals(child.getId(), parent.getChildren().get(0).getId());
        assertEquals(1, child.getQuality());
        assertEquals("Birds", nameInDb(child.getId()));
        assertEquals(parent.getId(), parentInDb(child.getId()));
    }

    @Test
    public void editRenamesTheCategory() {
        Description category = create("Animals");

        // EDIT is built without a pair and loads the category's current name into the first field,
        // which is checked before the new names are typed.
        Dialog dialog = show(new CategoryDialog(host, CategoryAction.EDIT).setCategoryId(category.getId()));
        EditText first = dialog.findViewById(R.id.tvFirstName);
        assertEquals("Animals", first.getText().toString());
        first.setText("Pets");
        ((EditText) dialog.findViewById(R.id.etSecondName)).setText("Питомцы");
        ok(dialog);

        assertEquals(ExportStatus.باشه, result.result);
        assertEquals("Pets", category.getLangName(host.pair.getSelectedSlot()));
        assertEquals("Pets", nameInDb(category.getId()));
    }

    @Test
    public void cancelChangesNothing() {
        Description category = create("Animals");

        Dialog dialog = show(new CategoryDialog(host, CategoryAction.EDIT).setCategoryId(category.getId()));
        ((EditText) dialog.findViewById(R.id.tvFirstName)).setText("Pets");
        // No looper idle follows this click, so the NO result must already be set when
        // performClick returns.
        dialog.findViewById(R.id.btNegative).performClick();

        assertEquals(ExportStatus.NO, result.result);
        assertEquals("Animals", nameInDb(category.getId()));
    }

    @Test
    public void moveWordsCopiesThemAndDeletesTheSourcesWhenAsked() {
        // Template categories are used so that both the source and the target already hold words.
        List<Description> categories = templateCategories();
        Description from = categories.get(0);
        Description to = categories.get(1);
        int fromWords = from.getLessonCount();
        int toWords = to.getLessonCount();
        Lesson moved = from.getLessonAt(0);
        String movedText = moved.getCardFor(Slot.FIRST).getFirstText();
        // the copy keeps the transcription and the sample each in its own field
        moved.getCardFor(Slot.FIRST).setTranscription("kat");
        moved.getCardFor(Slot.FIRST).setSample("a pet");

        // The word ids choose the lessons to move; with the delete box ticked the source loses one
        // word and the target gets a copy at index toWords, which the next checks read.
        Dialog dialog = show(new CategoryDialog(host, CategoryAction.MOVE_WORDS)
                .setCategoryId(from.getId())
                .setTargetCategoryId(to.getId())
                .setWordIds(Arrays.asList(moved.getId())));
        ((CheckBox) dialog.findViewById(R.id.checkbox_delete_merged_categories)).setChecked(true);
        ok(dialog);

        assertEquals(ExportStatus.باشه, result.result);
        assertEquals(fromWords - 1, from.getLessonCount());
        assertEquals(toWords + 1, to.getLessonCount());
        assertEquals(movedText, to.getLessonAt(toWords).getCardFor(Slot.FIRST).getFirstText());
        assertEquals("kat", to.getLessonAt(toWords).getCardFor(Slot.FIRST).getTranscription());
        assertEquals("a pet", to.getLessonAt(toWords).getCardFor(Slot.FIRST).getSample());
        assertEquals(fromWords - 1, wordsInDb(from.getId()));
        assertEquals(toWords + 1, wordsInDb(to.getId()));
    }

    @Test
    public void moveWordsKeepsTheSourcesUnlessAsked() {
        List<Description> categories = templateCategories();
        Description from = categories.get(0);
        Description to = categories.get(1);
        int fromWords = from.getLessonCount();
        int toWords = to.getLessonCount();

        // The delete box is left unticked: both chosen words are copied, the source keeps all its
        // rows and the target gains exactly two.
        ok(show(new CategoryDialog(host, CategoryAction.MOVE_WORDS)
                .setCategoryId(from.getId())
                .setTargetCategoryId(to.getId())
                .setWordIds(Arrays.asList(from.getLessonAt(0).getId(), from.getLessonAt(1).getId()))));

        assertEquals(fromWords, wordsInDb(from.getId()));
        assertEquals(toWords + 2, wordsInDb(to.getId()));
    }

    @Test
    public void mergeBuildsOneCategoryFromTheSources() {
        List<Description> categories = templateCategories();
        Description first = categories.get(0);
        Description second = categories.get(1);
        int words = first.getLessonCount() + second.getLessonCount();

        // Merge takes the pair and the source ids. The merged category is new, named from the
        // first field, and holds the sum of both word counts. With deletion ticked, both sources
        // leave the store and the table.
        Dialog dialog = show(new CategoryDialog(host, host.pair, CategoryAction.MERGE_CATEGORIES)
                .setSourceCategoryIds(Arrays.asList(first.getId(), second.getId())));
        ((EditText) dialog.findViewById(R.id.tvFirstName)).setText("Everything");
        ((CheckBox) dialog.findViewById(R.id.checkbox_delete_merged_categories)).setChecked(true);
        ok(dialog);

        assertEquals(ExportStatus.باشه, result.result);
        Description merged = result.option;
        assertTrue(merged.getId() > 0);
        assertEquals(words, merged.getLessonCount());
        assertEquals(words, wordsInDb(merged.getId()));
        assertNull(store.findDescription(first.getId()));
        assertNull(nameInDb(first.getId()));
        assertNull(nameInDb(second.getId()));
        assertNotNull(store.findDescription(merged.getId()));
    }

    @Test
    public void moveCategoriesPutsThemUnderTheTarget() throws Exception {
        List<Description> categories = templateCategories();
        Description target = categories.get(0);
        Description moved = categories.get(1);
        int words = moved.getLessonCount();

        Dialog dialog = show(new CategoryDialog(host, CategoryAction.MOVE_CATEGORIES)
                .setTargetCategoryId(target.getId())
                .setDestinationIds(Arrays.asList(moved.getId())));
        ((CheckBox) dialog.findViewById(R.id.checkbox_delete_merged_categories)).setChecked(true);
        ok(dialog);
        // The move runs on a ProgressTask; the result arrives back on the main thread.
        for (int i = 0; i < 2000 && result == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(ExportStatus.باشه, result.result);
        // The target gets a new child rather than the moved object: the old id's row is gone and
        // the store no longer holds the old Description, while the child has the same number of
        // words.
        assertEquals(1, target.getChildren().size());
        Description child = target.getChildren().get(0);
        assertEquals(words, child.getLessonCount());
        assertEquals(target.getId(), parentInDb(child.getId()));
        assertEquals(words, wordsInDb(child.getId()));
        assertNull(nameInDb(moved.getId()));
        assertFalse(store.getDescriptions().contains(moved));
    }

    @Test
    public void categoryListOffersTheRootCategoriesOfThePair() {
        List<Description> categories = templateCategories();
        CategoryResult[] picked = new CategoryResult[1];
        CategoryListDialog list = new CategoryListDialog(host, CategoryScope.ALL_CATEGORIES, "Move to")
                .setExcludedIds(Arrays.asList(categories.get(0).getId()));
        // reloadCategories must report true before the dialog is shown with the loaded list.
        assertTrue(list.reloadCategories());
        Dialog dialog = list.setListener((d, r) -> picked[0] = r).show();
        ListView view = dialog.findViewById(R.id.listview_categories);
        assertEquals(categories.size(), view.getAdapter().getCount());

        // Clicking row 1 goes through the list's item-click handling: the listener receives
        // DialogButton2.باشه with a positive category id, and the dialog closes.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, view.getAdapter().getItemId(1));

        assertEquals(DialogButton2.باشه, picked[0].status);
        assertTrue(picked[0].categoryId > 0);
        assertFalse(dialog.isShowing());
    }
}
