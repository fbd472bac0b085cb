/*
 * Opens the app's SQLite work database once, fills in columns that older schema versions left
 * empty, then hands the database to a DataStore that serves descriptions and language pairs.
 * checkDatabase drives this under a lock. It creates the store and the helper, opens and closes a
 * readable database, and runs migrateByVersion when the helper reports a version change.
 * loadDatabase then attaches a writable database to the store. The other public methods assume
 * checkDatabase has already run; only getEntries guards against a null store.
 */
package app.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.db.DbCatalog;
import app.db.MediaImage;
import app.db.WordEntry;
import app.db.WordPair;
import app.db.WorkDatabaseHelper;
import app.filter.Selection2;
import app.model.DataStore;
import app.model.Description;
import app.model.StorageFactory;
import app.statistic.userstatistic.UserStatistic;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.flashcards.main.MainApplication;
import com.syladex.fc.statistic.box.StatisticImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseMigrator {

    private DataStore dataStore = null;
    private WorkDatabaseHelper assetHelper = null;
    /**
     * Serializes checkDatabase, so two callers can't both see a null helper and each build a store
     * and helper.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * ifnull keeps every non-null cell and sets only the null ones; the value goes into the SQL as
     * a quoted literal.
     */
    private void fillMissingTimestamp(SQLiteDatabase db, String table, String columnName, long value) {
        String query = "UPDATE " + table + " SET " + columnName + " = ifnull(" + columnName + ", '" + value + "');";
        db.execSQL(query);
    }

    /**
     * Every row of the table gets a fresh random UUID, including rows that already have one,
     * because the update is keyed on the id alone.
     */
    private void fillUuids(SQLiteDatabase db, Set<String> existingUUIDs, String table, 
                      String uuidColumn, String idColumn, int idIndex) {
        // All ids are collected and the cursor is closed before any update runs, so no write
        // happens while the query is still open.
        Cursor mCursor = db.rawQuery("Select id from " + table, null);
        List<Integer> ids = new ArrayList<>();

        if (mCursor.moveToFirst()) {
            do {
                ids.add(mCursor.getInt(idIndex));
            } while ( mCursor.moveToNext());
        }
        mCursor.close();

        if (!ids.isEmpty()) {
            // All updates for one table share a single transaction. If any of them throws, the
            // exception is swallowed, setTransactionSuccessful is skipped, and endTransaction
            // rolls back every UUID written for that table.
            try {
                db.beginTransaction();
                for (int i = 0; i < ids.size(); i++)  {
                    int id = ids.get(i);
                    ContentValues mContentValues = new ContentValues();
                    String uuid = CommonUtils.instance.randomUuid().toString();

                    // A clash with a UUID already issued in this run is replaced once and logged;
                    // the replacement is used without being checked again.
                    if (existingUUIDs.contains(uuid)) {
                        uuid = CommonUtils.instance.randomUuid().toString();
                        Logger2.error("addUUIDForTable - UUID collision happened", 
                                new Throwable("addUUIDForTable - UUID collision happened"));
                    }
                    // Adding the UUID to the shared set lets the tables filled later in
                    // fillUuidsForAllTables be checked against it as well.
                    existingUUIDs.add(uuid);
                    mContentValues.put(uuidColumn, uuid);
                    db.update(table, mContentValues, idColumn + " = ?", new String[] { String.valueOf(id) });
                }
                db.setTransactionSuccessful();
            } catch (Exception exception) {
            } finally {
                db.endTransaction();
            }
        }
    }

    private boolean fillCreationDates(SQLiteDatabase db) {
        // One timestamp is taken up front, so every filled-in row in words, statistics and media
        // gets the same creation date.
        long dateInMillis = CommonUtils.instance.currentTimeMillis();
        fillMissingTimestamp(db, "words", WordEntry.WordTableColumn.CREATION_DATE.toString(), dateInMillis);
        fillMissingTimestamp(db, "statistics", StatisticImpl.ColumnName.CREATION_DATE.toString(), dateInMillis);
        fillMissingTimestamp(db, "media", MediaImage.Column.CREATION_DATE.toString(), dateInMillis);
        return true;
    }

    private boolean fillUuidsForAllTables(SQLiteDatabase db) {
        // A single set is passed through all five tables in turn, so collisions are checked across
        // the whole database, not just within one table.
        Set<String> existingUUIDs = new HashSet<>();

        fillUuids(db, existingUUIDs, "base_description", 
                    DbCatalog.ColumnName.UUID.toString(), DbCatalog.ColumnName.ID.toString(),
                    DbCatalog.ColumnName.ID.ordinal());

        fillUuids(db, existingUUIDs, "base_data",
                    WordPair.BaseColumns.UUID.toString(), WordPair.BaseColumns.ID.toString(),
                    WordPair.BaseColumns.ID.ordinal());

        fillUuids(db, existingUUIDs, "words",
                    WordEntry.WordTableColumn.UUID.toString(), WordEntry.WordTableColumn.ID.toString(),
                    WordEntry.WordTableColumn.ID.ordinal());

        fillUuids(db, existingUUIDs, "statistics",
                    StatisticImpl.ColumnName.UUID.toString(), StatisticImpl.ColumnName.ID.toString(),
                    StatisticImpl.ColumnName.ID.ordinal());

        fillUuids(db, existingUUIDs, "media",
                    MediaImage.Column.UUID.toString(), MediaImage.Column.ID.toString(),
                    MediaImage.Column.ID.ordinal());

        return true;
    }

    private boolean fillDeviceIds(SQLiteDatabase db) {
        // Only user_statistic rows with no device id receive this device's id; rows that already
        // have one keep it.
        String deviceId = CommonUtils.instance.getDeviceUniqueID(MainApplication.getAppContext());
        String query = "UPDATE user_statistic SET " +
                    UserStatistic.Column.DEVICE_ID + " = ifnull(" +
                    UserStatistic.Column.DEVICE_ID + ", '" + deviceId + "');";
        db.execSQL(query);

        return true;
    }

    /**
     * Returns false when checkDatabase has not created the helper, or when SQLite fails to open
     * the database (that failure is logged); otherwise the store gets the writable database and is
     * opened.
     */
    private boolean loadDatabase() {
        // Get the database. If it does not exist, this is where it will
        // also be created.
        if (assetHelper != null) {
            try {
                SQLiteDatabase db = assetHelper.getWritableDatabase();
                dataStore.setDatabase(db);
                dataStore.open();
                return true;
            } catch (SQLiteException e) {
                Logger2.error("loadDatabase", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Only reads the old and new version numbers from the helper and discards them; any exception
     * is logged, never rethrown.
     */
    private void upgradeDatabase() {
        try {
            if (assetHelper != null) {
                assetHelper.getOldVersion();
                assetHelper.getNewVersion();
            }
        } catch (Exception e) {
            Logger2.error("Exception", e);
        }
    }

    /**
     * The switch has no fall-through. An old version of 5 gets UUIDs, device ids and creation
     * dates; 10 gets device ids and creation dates; 11 gets creation dates only; any other version
     * gets none of them. The writable database is closed afterwards, and loadDatabase later asks
     * for it again.
     */
    private void migrateByVersion() {
        try {
            if (assetHelper != null) {
                int oldVersion = assetHelper.getOldVersion();
                SQLiteDatabase db = assetHelper.getWritableDatabase();
                // Fill columns that databases of older versions leave empty
                switch (oldVersion) {
                    case 5: {
                            fillUuidsForAllTables(db);
                            fillDeviceIds(db);
                            fillCreationDates(db);
                        }
                        break;
                    case 10: {
                            fillDeviceIds(db);
                            fillCreationDates(db);
                        }
                        break;

                    case 11: { 
                            fillCreationDates(db);
                        }
                        break;
                }
                db.close();
            }
        } catch (Exception e) {
            Logger2.error("Exception", e);
        }
    }

    public boolean isInitialized() {
        return assetHelper != null;
    }

    /**
     * Each id deletes at most the first description whose id matches it, and ids with no match are
     * skipped; the cost is the number of ids times the number of descriptions.
     */
    public void deleteByIds(List<Integer> ids) {
        for (Integer id : ids) {
            for (Description description : dataStore.getDescriptions()) {
                if (id.intValue() == description.getId()) {
                    description.delete();
                    break;
                }
            }
        }
    }

    public List<Description> getWords() {
        // A new list is returned each time, so adding to or removing from it leaves the store's
        // own list as it was.
        return new ArrayList<>(dataStore.getDescriptions());
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public List<Selection2> getEntries() {
        if (dataStore != null) {
            return dataStore.getLanguagePairs();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Builds everything only on the first call; once the helper is set, later calls just log.
     */
    public void checkDatabase(Context context) {
        lock.lock();
        try {
            if (assetHelper == null) {
                dataStore = StorageFactory.getInstance().createStore(CommonUtils.instance.getDeviceUniqueID(context));
                assetHelper = new WorkDatabaseHelper(context);

                // The database is opened once and closed before hasVersionChange and
                // migrateByVersion query the helper.
                SQLiteDatabase db = assetHelper.getReadableDatabase();
                db.close();

                //Data migration and clean up.
                if (assetHelper.hasVersionChange()) {
                    migrateByVersion();
                }

                // upgradeDatabase runs only when the store loaded and the helper still reports a
                // version change.
                if (loadDatabase()) {
                    //Upgrade
                    if (assetHelper.hasVersionChange()) {
                        upgradeDatabase();
                    }
                }
            }
            Logger2.info("---> checkDatabase = ");
        } finally {
            lock.unlock();
        }

    }
}
