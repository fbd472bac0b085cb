/*
 * Opens the app's workdb.s3db database through SQLiteAssetHelper at schema version 12 and brings
 * older copies forward. When an opened database reports a version below 12, onUpgrade records the
 * old and new versions. It then runs, in order, every block of SQL from the old version's case to
 * the end of the switch, so a version-1 database receives all eleven steps. The static statement
 * arrays are those steps, and later arrays alter tables that earlier ones create, so their order
 * matters. The version getters expose what onUpgrade saw on this instance.
 */
package app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;
import app.util.Logger2;

public class WorkDatabaseHelper extends SQLiteAssetHelper {

    /**
     * Step for version 1 adds columns to lang. The NOT NULL column needs its DEFAULT('') because
     * SQLite refuses to add a NOT NULL column without a non-null default.
     */
    private static final String[] langUpgradeStatements = {
            "ALTER TABLE lang ADD COLUMN original_name TEXT NOT NULL DEFAULT(''); ",
            "ALTER TABLE lang ADD COLUMN abbr2 TEXT; ",
            "ALTER TABLE lang ADD COLUMN lorder INTEGER; ",
            "ALTER TABLE lang ADD COLUMN importance INTEGER; ",
            "ALTER TABLE lang ADD COLUMN orientation INTEGER; "
    };

    /**
     * Step for version 2. IF NOT EXISTS lets it run without error on a database that already has
     * user_statistic, which safUpgradeStatements later extends with device_id and version.
     */
    private static final String[] statisticTableStatements = {
            "CREATE TABLE IF NOT EXISTS user_statistic ( " +
                    "id                INTEGER PRIMARY KEY, " +
                    "date              INTEGER NOT NULL, " +
                    "learning_records  BLOB, " +
                    "learned_records   BLOB, " +
                    "repeated_records  BLOB, " +
                    "added_records     BLOB, " +
                    "right_answers     BLOB, " +
                    "wrong_answers     BLOB, " +
                    "right_answers_repeat   BLOB, " +
                    "wrong_answers_repeat   BLOB, " +
                    "elapsed_learning_time  BLOB, " +
                    "elapsed_repeating_time BLOB, " +
                    "elapsed_general_time   BLOB);"
    };

    /**
     * Step for version 3 creates media and gives every existing base_data row -1 in each new link
     * column. 'values' is quoted because VALUES is an SQL keyword.
     */
    private static final String[] mediaUpgradeStatements = {
            "CREATE TABLE media ( " +
                    "    id      INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "   'values'  BLOB    DEFAULT NULL, " +
                    "   types   TEXT    DEFAULT NULL);",
            "ALTER TABLE base_data ADD COLUMN media_id INTEGER NOT NULL DEFAULT (-1) REFERENCES media (id); ",
            "ALTER TABLE base_data ADD COLUMN first_lang_media_id INTEGER NOT NULL DEFAULT (-1) REFERENCES media (id); ",
            "ALTER TABLE base_data ADD COLUMN second_lang_media_id INTEGER NOT NULL DEFAULT (-1) REFERENCES media (id); "
    };

    /**
     * Runs in the same version-3 block as mediaUpgradeStatements, after them, so it is skipped if
     * any media statement throws.
     */
    private static final String[] statisticsExtraStatusStatements = {
            "ALTER TABLE statistics ADD COLUMN extra_status INTEGER NOT NULL DEFAULT (0);"
    };

    private static final String[] descriptionExtraStatusStatements = {
            "ALTER TABLE base_description ADD COLUMN extra_status INTEGER NOT NULL DEFAULT (0);",
            "ALTER TABLE words ADD COLUMN gender TEXT DEFAULT NULL;"
    };

    /**
     * Step for version 5. The media ALTER relies on the table created by the version-3 step.
     */
    private static final String[] uuidUpgradeStatements = {
            "ALTER TABLE base_description ADD COLUMN uuid TEXT DEFAULT NULL;",
            "ALTER TABLE base_data ADD COLUMN uuid TEXT DEFAULT NULL;",
            "ALTER TABLE words ADD COLUMN uuid TEXT DEFAULT NULL;",
            "ALTER TABLE media ADD COLUMN uuid TEXT DEFAULT NULL;",
            "ALTER TABLE statistics ADD COLUMN uuid TEXT DEFAULT NULL;",
            "CREATE TABLE objects_actions_log ( " +
                    "    id           INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "    object_id    INTEGER NOT NULL, " +
                    "    uuid         TEXT DEFAULT NULL, " +
                    "    type         TEXT DEFAULT NULL, " +
                    "    action_type  TEXT DEFAULT NULL, " +
                    "    date         INTEGER NOT NULL);"
    };

    private static final String[] checkedByStatements = {
            "ALTER TABLE statistics ADD COLUMN checked_by TEXT;"
    };

    private static final String[] parentIdStatements = {
            "ALTER TABLE base_description ADD COLUMN 'parent_id' INTEGER NOT NULL DEFAULT (-1);"
    };

    /**
     * Step for version 8 gives existing statistics rows box_number -1 and creates the boxes table
     * that the same block then fills with nine rows. 'order' is quoted because ORDER is an SQL
     * keyword.
     */
    private static final String[] leitnerUpgradeStatements = {
            "ALTER TABLE statistics ADD COLUMN box_number INTEGER NOT NULL DEFAULT(-1); ",
            "CREATE TABLE IF NOT EXISTS boxes ( " +
                    "id                INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "'order'             INTEGER NOT NULL DEFAULT (0), " +
                    "group_id          INTEGER BY DEFAULT (0), " +
                    "group_name        TEXT NOT NULL DEFAULT ('')," +
                    "name              TEXT NOT NULL DEFAULT (''), " +
                    "user_name         INTEGER NOT NULL DEFAULT(0), " +
                    "uuid              TEXT NOT NULL, " +
                    "time_diff         INTEGER NOT NULL DEFAULT (0), " +
                    "progress          INTEGER NOT NULL DEFAULT (0));"
    };

    /**
     * Step for version 9 alters boxes, so it depends on the version-8 step having created that
     * table.
     */
    private static final String[] boxActionStatements = {
            "ALTER TABLE boxes ADD COLUMN action INTEGER NOT NULL DEFAULT(1); "
    };

    /**
     * Step for version 10 alters user_statistic, which comes from the version-2 step.
     */
    private static final String[] safUpgradeStatements = {
            "ALTER TABLE user_statistic ADD COLUMN 'device_id' TEXT DEFAULT NULL;",
            "ALTER TABLE user_statistic ADD COLUMN 'version' INTEGER DEFAULT 0;"
    };

    /**
     * Step for version 11 adds creation_date columns and rewrites two settings values. An UPDATE
     * whose param_name matches no row changes nothing and raises no error.
     */
    private static final String[] driveBackupStatements = {
            "ALTER TABLE words ADD COLUMN creation_date INTEGER; ",
            "ALTER TABLE media ADD COLUMN creation_date INTEGER; ",
            "ALTER TABLE statistics ADD COLUMN creation_date INTEGER; ",
            "UPDATE settings SET param_value = 'true' WHERE param_name = 'random_words'; ",
            "UPDATE settings SET param_value = '5' WHERE param_name = 'window_size'; "
    };

    private final Context context;
    /**
     * Both fields start at the current version 12, so hasVersionChange stays false unless
     * onUpgrade has run on this instance.
     */
    private int oldVersion = 12;
    private int newVersion = 12;

    public WorkDatabaseHelper(Context context) {
        // Passes the database name, no cursor factory, and the target version 12. A step is
        // applied only when this number exceeds the stored version, so a new step needs both a
        // higher number here and a matching case.
        super(context, "workdb.s3db", null, 12);
        this.context = context;
    }

    /**
     * Does nothing, so calls to close() leave open whatever database this helper has opened.
     */
    @Override
    public synchronized void close() {
    }

    public int getNewVersion() {
        return newVersion;
    }

    public int getOldVersion() {
        return oldVersion;
    }

    /**
     * True only after onUpgrade has stored differing versions, for example 5 and 12.
     */
    public boolean hasVersionChange() {
        return oldVersion != newVersion;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        // Cases fall through so every later upgrade step runs as well
        switch (oldVersion) {
            case 1: {
                // Each block has its own try, so an SQLException is logged and not rethrown. The
                // rest of that block's statements are skipped, but later cases still run.
                try {
                    for (String statement : langUpgradeStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_CHANGE_LANG_TABLE", e);
                }
            }
            case 2: {
                try {
                    for (String statement : statisticTableStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_STATISTIC_TABLE", e);
                }
            }
            // Both arrays share one try, so if creating media throws, the statistics extra_status
            // column is not added either.
            case 3: {
                try {
                    for (String statement : mediaUpgradeStatements) {
                        db.execSQL(statement);
                    }
                    for (String statement : statisticsExtraStatusStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_MEDIA_FOR_WORDS_TABLE", e);
                }
            }
            case 4: {
                try {
                    for (String statement : descriptionExtraStatusStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_EXTRA_STATE_FOR_BASE_DESCRIPTION", e);
                }
            }
            case 5: {
                try {
                    for (String statement : uuidUpgradeStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_UUID_FIELDS", e);
                }
            }
            case 6: {
                try {
                    for (String statement : checkedByStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_CHECKED_BY_FIELD", e);
                }
            }
            case 7: {
                try {
                    for (String statement : parentIdStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_PARENT_ID_FIELD", e);
                }
            }
            case 8: {
                try {
                    for (String statement : leitnerUpgradeStatements) {
                        db.execSQL(statement);
                    }
                    // Nine boxes: order 0 holds new words, orders 1 to 7 are review steps, and
                    // order 100 holds learned words.
                    int[] boxOrders = new int[9];
                    boxOrders[0] = 0; boxOrders[1] = 1; boxOrders[2] = 2; boxOrders[3] = 3;
                    boxOrders[4] = 4; boxOrders[5] = 5; boxOrders[6] = 6; boxOrders[7] = 7;
                    boxOrders[8] = 100;
                    // Review interval per box in milliseconds, for example 1 day is 86,400,000.
                    // Boxes 0 and 100 have an interval of 0.
                    long[] diffs = new long[9];
                    diffs[0] = 0L;
                    diffs[1] = TimeUnit.DAYS.toMillis(1L);
                    diffs[2] = TimeUnit.DAYS.toMillis(2L);
                    diffs[3] = TimeUnit.DAYS.toMillis(3L);
                    diffs[4] = TimeUnit.DAYS.toMillis(7L);
                    diffs[5] = TimeUnit.DAYS.toMillis(14L);
                    diffs[6] = TimeUnit.DAYS.toMillis(30L);
                    diffs[7] = TimeUnit.DAYS.toMillis(90L);
                    diffs[8] = 0L;
                    int[] progress = new int[9];
                    progress[0] = 0; progress[1] = 0; progress[2] = 0; progress[3] = 0;
                    progress[4] = 0; progress[5] = 0; progress[6] = 0; progress[7] = 0;
                    progress[8] = 100;
                    // Spread progress evenly over boxes 1..7
                    float step = (float) 1 / 8;
                    // With step 0.125, which float stores exactly, the loop assigns floor(100 * k
                    // / 8) for k = 1 to 7, giving 12, 25, 37, 50, 62, 75 and 87. The 100 computed
                    // on the last pass is not stored; box 100 already got its 100 above.
                    int progressFloor = (int) Math.floor((double) step * 100);
                    float progressTracker = step;
                    for (int i = 1; i < 8; i++) {
                        progress[i] = progressFloor;
                        progressTracker += step;
                        progressFloor = (int) Math.floor((double) progressTracker * 100);
                    }
                    // Walks the three parallel arrays by index, so each must keep nine entries in
                    // matching box order.
                    int loop = 0;
                    while (loop < 9) {
                        String nameStr = "box " + boxOrders[loop];
                        // Boxes 0 and 100 get descriptive names, and the rest get "box N", for
                        // example "box 3".
                        if (boxOrders[loop] == 0) nameStr = "new words";
                        if (boxOrders[loop] == 100) nameStr = "learned words";
                        // A fresh UUID per row is needed because boxes.uuid is NOT NULL with no
                        // default.
                        UUID uuid = CommonUtils.instance.randomUuid();
                        // Locale.US keeps the %d digits ASCII whatever the device locale is.
                        // time_diff is a long, which %d formats as well.
                        String statement = String.format(Locale.US,
                                "INSERT INTO boxes ('order', group_id, group_name, name, user_name, uuid, time_diff, progress) " +
                                        "VALUES (%d, %d, '%s', '%s', %d, '%s', %d, %d)",
                                boxOrders[loop],
                                0,
                                "",
                                nameStr,
                                0,
                                CommonUtils.instance.uuidToString(uuid),
                                diffs[loop],
                                progress[loop]);
                        // A failing insert ends the loop through the catch, leaving in place the
                        // boxes already written.
                        db.execSQL(statement);
                        loop++;
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_LEITNER_SUPPORT", e);
                }
            }
            case 9: {
                try {
                    for (String statement : boxActionStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_SUBSCRIPTION_SUPPORT", e);
                }
            }
            case 10: {
                try {
                    for (String statement : safUpgradeStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_SAF_SUPPORT", e);
                }
            }
            // Last step. Because the cases fall through, a database at any older listed version
            // ends here.
            case 11: {
                try {
                    for (String statement : driveBackupStatements) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    Logger2.error("onUpgrade DATABASE_ADD_GOOGLE_DRIVE_BACKUP", e);
                }
            }
        }
    }

}
