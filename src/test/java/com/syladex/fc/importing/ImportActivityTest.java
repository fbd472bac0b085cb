/*
 * Drives the import through the main screen's drawer under Robolectric. importFromDrawer checks
 * the document-picker request and returns the file's URI to it. It then builds ImportActivity from
 * the request the main screen makes, presses its import item unless the screen already closed, and
 * polls until it finishes. Last, it returns the screen's result to the main screen. Files are
 * written to the cache directory: xlsx and xls with Apache POI, CSV as raw bytes and lxf by
 * BackupExporter. Each test then checks the DataStore's descriptions, the main screen's list or
 * the latest toast.
 */
package com.syladex.fc.importing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.backup.export.BackupExporter;
import app.backup2.AppSettings;
import app.backup2.FileType;
import app.filter.Slot;
import app.flash.interlan.R;
import app.importer.api.ImportHandler;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;
import app.ui.dialog.DialogResult2;

import com.syladex.flashcards.main.MainActivity;
import com.syladex.flashcards.main.MainApplication;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Category files imported from the main screen's drawer: the picked file goes to the import
 * screen, and what it imports is listed on the main screen. In an Excel sheet or a CSV file the
 * first column becomes the first language's words and the second column the second language's,
 * a row starting with "*" opens a sub-category, and the new category carries the file's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
    private MainActivity main;
    private ShadowActivity mainShadow;
    /**
     * The DataStore the main screen shows; tests compare its count of descriptions before and
     * after an import.
     */
    private DataStore store;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        mainShadow = shadowOf(main);
        // Pops every start request the main screen has recorded, so the next one read is the
        // picker opened by importFromDrawer.
        while (mainShadow.getNextStartedActivityForResult() != null) {
            // the first run's intro, opened by the start
        }
        store = ((MainApplication) RuntimeEnvironment.getApplication()).getPreferences().getDataStore();
        AppSettings.getInstance().setLanguage(Slot.FIRST, store.getTypeById(1));
        AppSettings.getInstance().setLanguage(Slot.SECOND, store.getTypeById(2));
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    private static File writeSheet(Workbook workbook, String name, String[][] rows) throws Exception {
        File file = file(name);
        // Try-with-resources closes the workbook and the stream even if writing fails; rows[i][j]
        // becomes cell j of row i.
        try (Workbook book = workbook; FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet();
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
            book.write(out);
        }
        return file;
    }

    /**
     * The drawer's Import with the file picked; the import screen it opens (if any) is run to its
     * end, its Import pressed, and its answer handed back to the main screen.
     */
    private void importFromDrawer(File file) throws Exception {
        main.handleNavigationItem(new RoboMenuItem(R.id.nav_import));
        ShadowActivity.IntentForResult picker = mainShadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The picker must ask for exactly these five MIME types, in this order.
        assertArrayEquals(new String[]{FileType.XLS.getMimeType(), FileType.XLSX.getMimeType(),
                FileType.GOOGLE_SPREAD_SHEET.getMimeType(), FileType.CSV.getMimeType(), FileType.LXF.getMimeType()},
                picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Answers the picker as a user's choice would, with a file URI of the written file.
        mainShadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult request = mainShadow.getNextStartedActivityForResult();
        // There is no import screen when the main screen refuses the file itself, as with the .txt
        // file in the last test; its toast is then the only outcome.
        if (request == null) {
            return;
        }
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class, request.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The screen can close on its own while starting, as with the broken .lxf file, and then
        // Import is not pressed.
        if (!activity.isFinishing()) {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.import_base_menu_item));
        }
        // The rows are read on a background task whose result is posted to the main thread
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // receiveResult delivers the code and intent to the main screen as onActivityResult, after
        // which its category list is checked.
        mainShadow.receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The main screen's rows that name the category, which must be the last one stored. */
    private Description listed(String name) {
        ListView list = main.findViewById(R.id.listview_categories);
        // The category must be the last one in the store and carry the name; comparing it with ==
        // against the adapter's items then checks that it is listed in exactly one row.
        Description category = store.getDescriptions().get(store.getDescriptions().size() - 1);
        assertEquals(name, category.getLangName(Slot.FIRST));
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == category) {
                rows++;
            }
        }
        assertEquals(1, rows);
        return category;
    }

    private static String toast() {
        // Reads the latest toast's text from its custom view's R.id.text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void anExcelSheetBecomesACategory() throws Exception {
        // Two words go to the category itself; then "*Birds" opens a child with one word and
        // "**Owls" opens a child of Birds. The names are checked without the stars.
        File file = writeSheet(new XSSFWorkbook(), "animals.xlsx", new String[][]{
                {"cat", "кошка"},
                {"dog", "собака"},
                {"*Birds", "*Птицы"},
                {"owl", "сова"},
                {"**Owls", "**Совы"},
                {"eagle owl", "филин"},
        });
        int before = store.getDescriptions().size();
        importFromDrawer(file);

        // One new description, named after the file without its extension.
        assertEquals(before + 1, store.getDescriptions().size());
        Description category = listed("animals");
        assertEquals(2, category.getAllLessons().size());
        Lesson first = category.getAllLessons().get(0);
        assertEquals("cat", first.getCardFor(Slot.FIRST).getFirstText());
        assertEquals("кошка", first.getCardFor(Slot.SECOND).getFirstText());
        Description birds = category.getChildren().get(0);
        assertEquals("Birds", birds.getLangName(Slot.FIRST));
        assertEquals(1, birds.getAllLessons().size());
        assertEquals("Owls", birds.getChildren().get(0).getLangName(Slot.FIRST));
        assertEquals("филин", birds.getChildren().get(0).getAllLessons().get(0).getCardFor(Slot.SECOND).getFirstText());
    }

    @Test
    public void anOldExcelSheetBecomesACategory() throws Exception {
        // HSSFWorkbook writes the older binary .xls format.
        importFromDrawer(writeSheet(new HSSFWorkbook(), "fruit.xls", new String[][]{{"apple", "яблоко"}, {"pear", "груша"}}));

        Description category = listed("fruit");
        assertEquals(2, category.getAllLessons().size());
        assertEquals("груша", category.getAllLessons().get(1).getCardFor(Slot.SECOND).getFirstText());
    }

    @Test
    public void aCsvFileBecomesACategory() throws Exception {
        File file = file("colours.csv");
        // The file starts with a UTF-8 byte-order mark, mixes \r\n and \n line ends, quotes a
        // field that holds a comma and doubles the quotes inside one field. The asserts expect
        // "black, dark" kept whole and the last field read as белый "снег".
        Files.write(file.toPath(), "\uFEFFred,красный\r\n\"black, dark\",\"чёрный\"\r\n*Light,*Светлые\nwhite,\"белый \"\"снег\"\"\"\n"
                .getBytes(StandardCharsets.UTF_8));
        importFromDrawer(file);

        Description category = listed("colours");
        // Only red and black belong to the category; white falls under Light.
        assertEquals(2, category.getAllLessons().size());
        assertEquals("red", category.getAllLessons().get(0).getCardFor(Slot.FIRST).getFirstText());
        assertEquals("black, dark", category.getAllLessons().get(1).getCardFor(Slot.FIRST).getFirstText());
        Description light = category.getChildren().get(0);
        assertEquals("Light", light.getLangName(Slot.FIRST));
        assertEquals("белый \"снег\"", light.getAllLessons().get(0).getCardFor(Slot.SECOND).getFirstText());
    }

    @Test
    public void anExportedLxfFileBringsItsCategoryBack() throws Exception {
        main.onLanguagePairDialogResult(store.getTypeById(1), store.getTypeById(2), null, new DialogResult2());
        ShadowLooper.idleMainLooper();
        // Choosing the pair adds categories, and the last one stored is the one exported.
        Description exported = store.getDescriptions().get(store.getDescriptions().size() - 1);
        String name = exported.getLangName(Slot.FIRST);
        int words = exported.getLessonCount();
        File file = file("words.lxf");
        BackupExporter exporter = new BackupExporter();
        exporter.showItem(store);
        exporter.showCategories(Collections.singletonList(exported));
        exporter.setScope(ImportHandler.ImportScope.CATEGORIES_AND_PROGRESS);
        exporter.bind(Slot.FIRST, Slot.SECOND);
        // The exporter is given the store, the single category, categories with progress and the
        // slot order; DONE means the file was written.
        assertEquals(ImportHandler.ImportStatus.DONE, exporter.createImporter(DocumentFile.fromFile(file)));
        int before = store.getDescriptions().size();
        // Deleted before importing, so the category found afterwards can only be the restored one,
        // and the count returns to its value before the delete.
        exported.delete();

        importFromDrawer(file);

        assertEquals(before, store.getDescriptions().size());
        // The restored category keeps its name and its number of words.
        assertEquals(words, listed(name).getLessonCount());
    }

    @Test
    public void wrongFilesAreRefusedWithAMessage() throws Exception {
        int before = store.getDescriptions().size();
        File text = file("notes.txt");
        Files.write(text.toPath(), "a,b".getBytes(StandardCharsets.UTF_8));
        importFromDrawer(text);
        // Refused by the main screen: no import screen was requested.
        assertNull(mainShadow.getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.dialog_import_file_wrong), toast());

        // A damaged app file gets as far as the import screen, which closes with its message
        File broken = file("broken.lxf");
        Files.write(broken.toPath(), "not a category file".getBytes(StandardCharsets.UTF_8));
        importFromDrawer(broken);
        // The screen's message joins the wrong-file text and the cannot-import text with a blank
        // line.
        assertEquals(main.getString(R.string.dialog_import_file_wrong) + "\n\n"
                + main.getString(R.string.dialog_cannot_import_the_file), toast());
        // Neither file adds a description.
        assertEquals(before, store.getDescriptions().size());
    }
}
