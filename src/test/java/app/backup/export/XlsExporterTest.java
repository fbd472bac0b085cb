/*
 * Builds a work database under Robolectric and fills it with template categories for one language
 * pair. It exports a single leaf category through XlsExporter to a cache file, then reads the file
 * back with Apache POI. The set-up order matters: the localizer and settings are initialized
 * before the migrator opens the database, and the templates need the store and both language
 * items. The exporter is given the store, then the categories, then the slot binding. Only after
 * that does createImporter write the file and report a status.
 */
package app.backup.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.backup2.TemplateDatabaseList;
import app.filter.Item;
import app.filter.Slot;
import app.importer.api.ImportHandler;
import app.model.DataStore;
import app.model.Description;
import app.util.Localizer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashMap;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A category of the work database is written as an xlsx sheet, one row per word pair, the first
 * language's word in the first column.
 */
@RunWith(RobolectricTestRunner.class)
public class XlsExporterTest {

    @Test
    public void aCategoryBecomesOneRowPerWordPair() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The Localizer and AppSettings singletons are set up before checkDatabase, which prepares
        // the work database and builds the store read below.
        Localizer.getInstance().init(context, new HashMap<>());
        AppSettings.getInstance().init(context);
        DatabaseMigrator migrator = new DatabaseMigrator();
        migrator.checkDatabase(context);
        DataStore store = migrator.getDataStore();
        // The type items with ids 1 and 2 form the pair that the template categories are added
        // for.
        Item english = store.getTypeById(1);
        Item russian = store.getTypeById(2);
        TemplateDatabaseList templates = new TemplateDatabaseList();
        templates.loadTemplateDatabase(context);
        templates.addTemplateCategories(store, english, russian);

        Description category = null;
        // The first description that has words and no sub-categories is taken, so its lesson count
        // is the number of rows the sheet must hold.
        for (Description d : store.getDescriptions()) {
            if (d.getLessonCount() > 0 && d.getChildren().isEmpty()) {
                category = d;
                break;
            }
        }
        assertNotNull(category);

        XlsExporter exporter = new XlsExporter();
        exporter.showItem(store);
        exporter.showCategories(Collections.singletonList(category));
        exporter.bind(Slot.FIRST, Slot.SECOND);
        File out = new File(context.getCacheDir(), "words.xlsx");
        // On this exporter, createImporter writes the workbook to the given file and returns an
        // import status, and DONE is expected; a non-zero length confirms bytes were written.
        assertEquals(ImportHandler.ImportStatus.DONE, exporter.createImporter(DocumentFile.fromFile(out)));
        assertTrue(out.length() > 0);

        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(out))) {
            Sheet sheet = workbook.getSheetAt(0);
            // Physical rows are counted, so an extra header or blank row would fail this; row i
            // must carry lesson i's first-slot text in column 0.
            assertEquals(category.getLessonCount(), sheet.getPhysicalNumberOfRows());
            for (int i = 0; i < category.getLessonCount(); i++) {
                Row row = sheet.getRow(i);
                assertEquals(category.getLessonAt(i).getCardFor(Slot.FIRST).getFirstText(),
                        row.getCell(0).getStringCellValue());
            }
        }
    }
}
