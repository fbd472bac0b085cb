/*
 * Maps one row of the boxes table onto the StatisticItem interface, keeping every column in a
 * field. open() fills the fields from the row whose id equals entityId, and close() writes them
 * back, inserting or updating. delete() removes the row, logs the removal and may notify the
 * parent. Most setters record ChangeKind.FIELDS after changing a field. Several interface
 * accessors map onto fields under other names: the priority and counter use groupId, the title and
 * description use groupName, the duration and time use timeDiff, and the count and progress use
 * progress.
 */
package com.syladex.fc.statistic.box;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import app.model.ActionType;
import app.model.ChangeKind;
import app.model.ObjectActionLog;
import app.db.BaseDbEntity;
import app.util.CommonUtils;

import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;

public class Box extends BaseDbEntity implements StatisticItem {

    /**
     * open() uses each constant's ordinal as the cursor column index, so the constants must stay
     * in the same order as the columns of the boxes table. ORDER's text is quoted because order is
     * an SQL keyword.
     */
    public enum BoxColumn {
        ID("id"),
        ORDER("'order'"),
        GROUP_ID("group_id"),
        GROUP_NAME("group_name"),
        NAME("name"),
        USER_NAME("user_name"),
        UUID("uuid"),
        TIME_DIFF("time_diff"),
        PROGRESS("progress"),
        ACTION("action");

        private String name;

        BoxColumn(final String name) {
            this.name = name;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Compared with ORDER_FIRST, ORDER_SECOND and ORDER_LAST by isEnabled, isLearned and isHidden.
     */
    private int order = 0;
    private int groupId = -1;                             // group identifier
    private String groupName = CommonUtils.INSTANCE.getEmptyString();                           // name of group
    private String name = "box";
    /**
     * Stored as 0 or 1; getFlag is true only for 1.
     */
    private int userName = 0;
    private long timeDiff = 0;
    private int progress = 0;
    /**
     * Holds the integer value of a BoxMoveAction; getType converts it back through
     * BoxMoveAction.LOOKUP.
     */
    private int action = BoxMoveAction.MOVE_INTO_BOX_1.getValue();

    /**
     * Order codes: 0, 1 and 100 select isEnabled, isLearned and isHidden, and any other order
     * makes all three false.
     */
    public final int ORDER_FIRST = 0;
    public final int ORDER_SECOND = 1;
    public final int ORDER_LAST = 100;

    /**
     * A new box starts with a STATISTIC change recorded.
     */
    public Box() {
        add(ChangeKind.STATISTIC);
    }

    /**
     * Writes groupId, the same field getCounter returns.
     */
    @Override
    public void setPriority(final int value) {
        groupId = value;
        this.add(ChangeKind.FIELDS);
    }

    @Override
    public void setDuration(final long value) {
        timeDiff = value;
        this.add(ChangeKind.FIELDS);
    }

    @Override
    public Boolean getFlag() {
        return userName == 1;
    }

    @Override
    public String getDescription() {
        return groupName;
    }

    @Override
    public void setType(@NonNull final BoxMoveAction type) {
        action = type.getValue();
        this.add(ChangeKind.FIELDS);
    }

    @Override
    public void setTitle(final String title) {
        groupName = title;
        this.add(ChangeKind.FIELDS);
    }

    @Override
    @NonNull
    public BoxMoveAction getType() {
        return BoxMoveAction.LOOKUP.fromValue(action);
    }

    @Override
    public void setFlag(boolean value) {
        this.userName = value ? 1 : 0;
    }

    @Override
    public long getTime() {
        return timeDiff;
    }

    @Override
    public void setCount(final int value) {
        progress = value;
        this.add(ChangeKind.FIELDS);
    }

    /**
     * Runs only when isValid(). The query passes a null column list, so every column comes back in
     * table order and the BoxColumn ordinals index it. If no row matches, the fields keep their
     * earlier values.
     */
    @Override
    public void open() {
        if (isValid()) {
            // Produces "id = ?", and entityId is bound as a separate argument.
            final String whereClause = String.format("%s = ?", BoxColumn.ID);
            final String[] args = new String[]{Integer.valueOf(entityId).toString()};
            final Cursor cur = database.query("boxes", null, whereClause, args,
                    null, null, null);
            if (cur.moveToFirst()) {
                name = cur.getString(BoxColumn.NAME.ordinal());
                userName = cur.getInt(BoxColumn.USER_NAME.ordinal());
                uuid = CommonUtils.INSTANCE.parseUuid(cur.getString(BoxColumn.UUID.ordinal()));
                order = cur.getInt(BoxColumn.ORDER.ordinal());
                groupId = cur.getInt(BoxColumn.GROUP_ID.ordinal());
                groupName = cur.getString(BoxColumn.GROUP_NAME.ordinal());
                timeDiff = cur.getLong(BoxColumn.TIME_DIFF.ordinal());
                progress = cur.getInt(BoxColumn.PROGRESS.ordinal());
                action = cur.getInt(BoxColumn.ACTION.ordinal());
            }
            // The cursor is closed whether or not a row was found.
            cur.close();
        }
    }

    /**
     * True only when order is 0; for example, an order of 5 gives false here and in the next two
     * checks.
     */
    @Override
    public boolean isEnabled() {
        return order == this.ORDER_FIRST;
    }

    @Override
    public boolean isLearned() {
        return order == this.ORDER_SECOND;
    }

    @Override
    public boolean isHidden() {
        return order == this.ORDER_LAST;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getCounter() {
        return groupId;
    }

    /**
     * Acts only for a valid entity with a non-negative id. After the row is deleted, the action
     * log, if one exists, records a DELETE of this box. With auto-commit on, the parent is told
     * with the code 8 and the id.
     */
    @Override
    public void delete() {
        if (isValid()) {
            if (entityId > -1) {
                database.delete("boxes", BoxColumn.ID.toString() + " = ?", new String[]{String.valueOf(entityId)});
                ObjectActionLog obj = this.getTimer();
                if (obj != null) {
                    obj.addBox(ActionType.DELETE, this);
                }
                if (isAutoCommit()) {
                    getParent().onRowChanged(8, entityId);
                }
            }
        }
    }

    /**
     * Two boxes are equal when every stored field matches except id and uuid, so copies of one row
     * saved under different ids still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Box.class != o.getClass()) {
            return false;
        }
        final Box comparable = (Box) o;
        return comparable.order == order &&
                comparable.name.equals(name) &&
                comparable.timeDiff == timeDiff &&
                comparable.progress == progress &&
                comparable.groupId == groupId &&
                comparable.userName == userName &&
                comparable.groupName.equals(groupName) &&
                comparable.action == action;
    }

    /**
     * Writes all columns except id, and only when isReady(). A missing uuid is generated first, so
     * each saved row carries one. A negative entityId inserts a new row and takes the returned row
     * id, cast to int. A known id whose row is gone is reinserted with that same id, and otherwise
     * the existing row is updated.
     */
    @Override
    public void close() {
        if (isReady()) {
            final ContentValues values = new ContentValues();
            values.put(BoxColumn.ORDER.toString(), order);
            values.put(BoxColumn.NAME.toString(), name);
            values.put(BoxColumn.USER_NAME.toString(), userName);
            values.put(BoxColumn.GROUP_ID.toString(), groupId);
            values.put(BoxColumn.GROUP_NAME.toString(), groupName);
            values.put(BoxColumn.TIME_DIFF.toString(), timeDiff);
            values.put(BoxColumn.PROGRESS.toString(), progress);
            values.put(BoxColumn.ACTION.toString(), action);
            if (uuid == null) {
                uuid = CommonUtils.INSTANCE.randomUuid();
            }
            values.put(BoxColumn.UUID.toString(), CommonUtils.INSTANCE.uuidToString(uuid));

            if (entityId < 0) {
                entityId = (int) database.insert("boxes", null, values);
            } else {
                final BoxColumn column = BoxColumn.ID;
                if (!existsRow("boxes", column.toString(), entityId)) {
                    values.put(column.toString(), entityId);
                    entityId = (int) database.insert("boxes", null, values);
                } else {
                    database.update("boxes", values, column.toString() + " = ?", new String[]{String.valueOf(entityId)});
                }
            }
        }
    }


    /**
     * The cast throws ClassCastException if the parent is not a StatisticList.
     */
    @Override
    public StatisticList getCategory() {
        return (StatisticList) parent;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String description) {
        this.name = description;
        this.add(ChangeKind.FIELDS);
    }

    @Override
    public void setOrder(final int order) {
        this.order = order;
        this.add(ChangeKind.FIELDS);
    }
}
