package com.syladex.fc.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.backup2.FileInfo;
import app.backup2.FileType;
import app.filter.Item;
import app.filter.Slot;
import app.flash.interlan.R;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;

import com.syladex.flashcards.main.MainApplication;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * An Excel sheet imported through the import screen: its first column becomes the first
 * language's words and its second column the second language's, a row starting with "*" opens a
 * sub-category, and the new category carries the file's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
    private DataStore store;

    @Before
    public void setUp() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        DatabaseMigrator session = app.getPreferences();
        session.checkDatabase(app);
        store = session.getDataStore();
        Item english = store.getTypeById(1);
        Item russian = store.getTypeById(2);
        AppSettings.getInstance().setLanguage(Slot.FIRST, english);
        AppSettings.getInstance().setLanguage(Slot.SECOND, russian);
    }

    private File writeSheet(String name, String[][] rows) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = workbook.createSheet();
            for (int i = 0; i < rows.length; i++) {
                XSSFRow row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
            workbook.write(out);
        }
        return file;
    }

    @Test
    public void anExcelSheetBecomesACategory() throws Exception {
        File file = writeSheet("animals.xlsx", new String[][]{
                {"cat", "кошка"},
                {"dog", "собака"},
                {"*Birds", "*Птицы"},
                {"owl", "сова"},
        });
        int before = store.getDescriptions().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportActivity.class);
        intent.putExtra(ImportActivity.ExtraField.FILE_INFORMATION.name(),
                new FileInfo(Uri.fromFile(file), file.getName(), FileType.XLSX, false, false));
        ActivityController<ImportActivity> controller = Robolectric.buildActivity(ImportActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ImportActivity activity = controller.get();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.import_base_menu_item));
        ShadowActivity shadow = shadowOf(activity);
        // The rows are read on a background task whose result is posted to the main thread
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<Integer> ids = shadow.getResultIntent().getIntegerArrayListExtra(ImportActivity.ExtraKey.BASE_ID.name());
        assertNotNull(ids);
        assertEquals(before + 1, store.getDescriptions().size());
        Description category = store.getDescriptions().get(store.getDescriptions().size() - 1);
        assertEquals("animals", category.getLangName(Slot.FIRST));
        assertEquals(2, category.getAllLessons().size());
        Lesson first = category.getAllLessons().get(0);
        assertEquals("cat", first.getCardFor(Slot.FIRST).getFirstText());
        assertEquals(1, category.getChildren().size());
        assertEquals("Birds", category.getChildren().get(0).getLangName(Slot.FIRST));
        assertEquals(1, category.getChildren().get(0).getAllLessons().size());
    }
}
