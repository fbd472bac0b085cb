/*
 * Base for SQLite-backed model objects: it holds the row id, the parent link, the UUID and
 * per-kind change flags that spread up the parent chain. The database, its DatabaseHolder and the
 * DataStore are static, so one setDatabase and one setCatalog call serve every entity, and isReady
 * turns true only once both have been made. Subclasses use the row helpers to check for rows and
 * to keep a row's UUID unique in its table. setActive and isActive form a push and pop pair over a
 * saved stack of boolean values.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ActionSink;
import app.model.ChangeKind;
import app.model.DataStore;
import app.model.DbEntity;
import app.model.ObjectActionLog;
import app.model.Parented;
import app.util.CommonUtils;
import app.util.Logger2;

import java.util.EnumMap;
import java.util.Stack;
import java.util.UUID;

public class BaseDbEntity implements DbEntity {
    protected int entityId;
    /**
     * Change flags per ChangeKind; a kind with no entry reads as false through isFlagSet.
     */
    protected EnumMap<ChangeKind, Boolean> flags;
    protected boolean pendingValue;
    /**
     * Holds the earlier pendingValue values saved by setActive; isActive pops them back in
     * last-in, first-out order.
     */
    protected Stack<Boolean> flagStack;

    protected Parented parent;
    /**
     * These three are static, so setting any of them on one entity changes them for all entities.
     */
    protected static DataStore store = null;
    protected static DatabaseHolder catalog = null;
    protected static SQLiteDatabase database = null;
    protected UUID uuid;

    /**
     * Returns true when the table has at least one row whose column equals value; names and the
     * number are joined straight into the SQL text, and the cursor is closed before returning.
     */
    public boolean existsRow(String tabName, String id, int value) {
        boolean result;
        Cursor cursor = this.database.rawQuery("Select * from " + tabName + " where " + id + " = " + String.valueOf(value), null);
        if(cursor.moveToFirst()) {
            result = true;
        }
        else {
            result = false;
        }

        cursor.close();
        return result;
    }

    /**
     * Same row test as existsRow, with the UUID written as a quoted string; a null value throws
     * NullPointerException on toString.
     */
    protected boolean existsUuid(String tabName, String field, UUID value) {
        Cursor cursor = this.database.rawQuery("Select * from " + tabName + " where " + field + " = '" + value.toString() + "'", null);
        boolean isExists = cursor.moveToFirst()? true: false;
        cursor.close();
        return isExists;
    }

    /**
     * Reads the version from the DatabaseHolder built in setDatabase; until that call catalog is
     * null and this throws NullPointerException.
     */
    public int getCatalogId() {
        return catalog.getVersion();
    }

    /**
     * An id of -1 marks an entity that has not been attached yet, so isValid is false for it;
     * FIELDS and STATISTIC start out cleared, and dirty starts true.
     */
    public BaseDbEntity() {
        super();
        this.entityId = -1;
        this.parent = null;
        this.dirty = true;
        this.flags = new EnumMap<>(ChangeKind.class);
        this.flags.put(ChangeKind.FIELDS, false);
        this.flags.put(ChangeKind.STATISTIC, false);
        this.pendingValue = false;
        this.flagStack = new Stack<>();
        this.uuid = null;
    }

    /**
     * Sets the flag and notifies the parent only on the change from unset to set, so repeated
     * calls stop here and reach the parent once; the flag argument is passed up but is not stored
     * on this entity.
     */
    @Override // app.model.ActionSink
    public void markChanged(ChangeKind kind, boolean flag) {
        if(!this.isFlagSet(kind)) {
            this.flags.put(kind, true);
            if(this.parent != null && (this.parent instanceof ActionSink)) {
                ((ActionSink)this.parent).markChanged(kind, flag);
            }
        }
    }

    /**
     * Works like markChanged without the extra argument: the flag is set once and the change moves
     * up through each parent that is an ActionSink.
     */
    @Override // app.model.ActionSink
    public void add(ChangeKind kind) {
        if(!this.isFlagSet(kind)) {
            this.flags.put(kind, true);
            if(this.parent != null && (this.parent instanceof ActionSink)) {
                ((ActionSink)this.parent).add(kind);
            }
        }
    }

    @Override // app.model.DbEntity
    public void attach(DbEntity parent, int entityId) {
        this.entityId = entityId;
        this.parent = parent;
    }

    @Override // app.model.DbEntity
    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    /**
     * Asks each BaseDbEntity parent in turn until one overrides this method (DbCatalog returns its
     * own log); a parent of any other type, or none, gives null.
     */
    @Override // app.model.DbEntity
    public ObjectActionLog getTimer() {
        return this.parent instanceof BaseDbEntity ? ((BaseDbEntity)this.parent).getTimer() : ((ObjectActionLog)null);
    }

    @Override // app.model.UuidHolder
    public UUID getUuid() {
        return this.uuid;
    }

    @Override // app.model.Parented
    public void onRowChanged(int tabId, int objectId) {
    }

    /**
     * Swaps the static database for every entity and builds a new DatabaseHolder around it.
     */
    @Override // app.model.DbEntity
    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
        this.catalog = new DatabaseHolder(database);
    }

    /**
     * Pops one saved value into pendingValue before it returns. For example, with pendingValue
     * false, setActive(true) pushes false and sets true, and the next isActive pops false and
     * returns false; with an empty stack the current value is returned unchanged.
     */
    @Override // app.model.ActionSink
    public boolean isActive() {
        if(!this.flagStack.empty()) {
            this.pendingValue = this.flagStack.pop().booleanValue();
        }

        return this.pendingValue;
    }

    /**
     * An absent kind reads as false, which avoids unboxing null from the map.
     */
    public boolean isFlagSet(ChangeKind kind) {
        return this.flags.containsKey(kind) ? this.flags.get(kind).booleanValue() : false;
    }

    /**
     * Valid means the entity has an id other than -1 and the shared database and store are both
     * set.
     */
    @Override // app.model.DbEntity
    public boolean isValid() {
        boolean result = true;
        if(this.entityId == -1) {
            result = false;
        }
        else if(!this.isReady()) {
            result = false;
        }

        return result;
    }

    /**
     * The reverse of add: the flag is cleared and the parent notified only when it was set, so a
     * clear flag stops the call here.
     */
    @Override // app.model.ActionSink
    public void remove(ChangeKind kind) {
        if(this.isFlagSet(kind)) {
            this.flags.put(kind, false);
            if(this.parent != null && (this.parent instanceof ActionSink)) {
                ((ActionSink)this.parent).remove(kind);
            }
        }
    }

    @Override // app.model.Identified
    public int getId() {
        return this.entityId;
    }

    public boolean isAutoCommit() {
        return this.dirty;
    }

    public boolean isReady() {
        boolean result;
        if(this.database == null) {
            result = false;
        }
        else if(this.store == null) {
            result = false;
        }
        else {
            result = true;
        }

        return result;
    }

    public DbEntity getParentGroup() {
        return (DbEntity)this.parent;
    }

    @Override // app.model.DbEntity
    public Parented getParent() {
        return this.parent;
    }

    @Override // app.model.DbEntity
    public DataStore getStore() {
        return store;
    }

    /**
     * Saves the current value on flagStack so that a later isActive can restore it.
     */
    @Override // app.model.ActionSink
    public void setActive(boolean active) {
        this.flagStack.push(this.pendingValue);
        this.pendingValue = active;
    }

    @Override // app.model.Identified
    public void setId(int entityId) {
        this.entityId = entityId;
    }

    @Override // app.model.DbEntity
    public void setParent(Parented parent) {
        this.parent = parent;
    }

    public void setCatalog(DataStore desc) {
        this.store = desc;
    }

    @Override // app.model.Parented
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override // app.model.UuidHolder
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Writes the UUID to the row only when the entity is ready, the id is positive, the row exists
     * and a UUID is set. If any other row already holds that UUID, a new random one is written
     * instead and the collision is logged.
     */
    protected void updateUuid(String tab, String idField, String uuidField) {
        if(this.isReady() && this.entityId > 0 && this.existsRow(tab, idField, this.entityId) && this.uuid != null) {
            // The id <> ? condition leaves out this entity's own row, so only another row holding
            // the same UUID counts as a collision.
            Cursor cursor = this.database.rawQuery("Select * from " + tab + " where " + uuidField + " = ? and " + idField + " <> ?",
                    new String[]{this.uuid.toString(), String.valueOf(this.entityId)});
            boolean collides = cursor.moveToFirst();
            cursor.close();
            if(collides) {
                this.uuid = CommonUtils.instance.randomUuid();
                Logger2.log("updateUuid - UUID collision happened", new Throwable(
                        "updateUuid - UUID collision happened"));
            }

            ContentValues values = new ContentValues();
            values.put(uuidField, this.uuid.toString());
            // Writes the current field, which is the new random UUID after a collision, to the row
            // with this id.
            database.update(tab, values, idField + " = ?", new String[]{String.valueOf(this.entityId)});
        }
    }

    /**
     * Returned by isAutoCommit and set through setDirty; starts true in the constructor.
     */
    protected boolean dirty;
}
