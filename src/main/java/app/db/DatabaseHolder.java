package app.db;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseHolder {

    private static SQLiteDatabase database;
    private static Integer version;

    /**
     * The database field is static, so each new instance replaces it for every instance.
     */
    public DatabaseHolder(SQLiteDatabase db) {
        this.database = db;
    }


    // The version is read once and cached for all instances
    public int getVersion() {

        if (DatabaseHolder.version == null) {
            DatabaseHolder.version = database.getVersion();
        }
        return DatabaseHolder.version;
    }
}
