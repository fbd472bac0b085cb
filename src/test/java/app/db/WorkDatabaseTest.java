/*
 * Checks the work database through DatabaseMigrator. A fresh install has the language items, nine
 * statistic items and no categories. A database rolled back to schema version 8 is upgraded to
 * version 12, and the columns of the later steps come back. The second test alters the raw
 * database through WorkDatabaseHelper and closes it before the migrator opens and upgrades it.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.backup2.DatabaseMigrator;
import app.filter.LanguageCode;
import app.model.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallHasTheLanguagesAndTheLeitnerBoxes() {
        DatabaseMigrator migrator = new DatabaseMigrator();
        migrator.checkDatabase(context);
        DataStore store = migrator.getDataStore();

        // Id 3 must resolve to the GERMAN item; the nine statistic items exist before any category
        // is added.
        assertEquals(LanguageCode.GERMAN, store.getTypeById(3));
        assertEquals(9, store.getStatisticFactory().getItems().size());
        assertTrue(store.getDescriptions().isEmpty());
    }

    @Test
    public void databaseOfVersion8IsUpgraded() {
        // The helper first opens the database at its current schema, which the statements below
        // then take apart.
        SQLiteDatabase db = new WorkDatabaseHelper(context).getWritableDatabase();
        // Back to the schema of version 8: what steps 8 to 12 add is taken out again.
        for (String statement : new String[]{
                "DROP TABLE boxes",
                "ALTER TABLE statistics DROP COLUMN box_number",
                "ALTER TABLE user_statistic DROP COLUMN device_id",
                "ALTER TABLE user_statistic DROP COLUMN version",
                "ALTER TABLE words DROP COLUMN creation_date",
                "ALTER TABLE media DROP COLUMN creation_date",
                "ALTER TABLE statistics DROP COLUMN creation_date",
                "PRAGMA user_version = 8"}) {
            db.execSQL(statement);
        }
        // Closing the database here makes the migrator's own open see the lowered user_version of
        // 8.
        db.close();

        DatabaseMigrator migrator = new DatabaseMigrator();
        migrator.checkDatabase(context);

        assertEquals(9, migrator.getDataStore().getStatisticFactory().getItems().size());
        SQLiteDatabase upgraded = new WorkDatabaseHelper(context).getReadableDatabase();
        assertEquals(12, upgraded.getVersion());
        assertTrue(hasColumn(upgraded, "boxes", "action"));
        assertTrue(hasColumn(upgraded, "statistics", "box_number"));
        assertTrue(hasColumn(upgraded, "user_statistic", "device_id"));
        assertTrue(hasColumn(upgraded, "words", "creation_date"));
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 returns no rows, but the cursor still has the table's column names;
        // getColumnIndex gives -1 for a column that is absent.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return cursor.getColumnIndex(column) >= 0;
        }
    }
}
