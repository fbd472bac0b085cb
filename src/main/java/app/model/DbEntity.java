/*
 * Database-backed model object: it has an id, a UUID, a parent, change flags, a shared database
 * and a store.
 */
package app.model;

import android.database.sqlite.SQLiteDatabase;

public interface DbEntity extends Identified, UuidHolder, Parented, ActionSink {
    void attach(DbEntity parent, int entityId);

    void setDatabase(SQLiteDatabase database);

    SQLiteDatabase getDatabase();

    DataStore getStore();

    boolean isValid();

    ObjectActionLog getTimer();

    Parented getParent();

    void setParent(Parented parent);
}
