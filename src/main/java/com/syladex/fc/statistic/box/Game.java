/*
 * Maps one row of the games table onto the ExerciseInfo interface. open() reads the row for
 * entityId and derives the exercise type from that id instead of from a column. close() writes the
 * fields back, inserting when entityId is -1 and updating otherwise. status works as an enabled
 * flag of 0 or 1, and getLevel returns it unchanged.
 */
package com.syladex.fc.statistic.box;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import app.db.BaseDbEntity;

import com.syladex.fc.statistic.model.ExerciseInfo;
import com.syladex.fc.statistic.model.ExerciseType;

public class Game extends BaseDbEntity implements ExerciseInfo {

    /**
     * The cursor in open() is read by these ordinals, so the constant order must match the column
     * order of the games table.
     */
    public enum GameColumn {
        ID("id"),
        NAME("name"),
        ABBR("abbr"),
        ORDER("'order'"),
        STATUS("status"),
        REAL_GAME("real_game");

        private String name;

        GameColumn(final String name) {
            this.name = name;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Not stored in the table; open() sets it from the row id.
     */
    @NonNull
    private ExerciseType type = ExerciseType.NONE;
    private String name = null;
    private String abbr = null;
    private int order = 0;
    private int status = 0;
    private int realGame = 0;

    @Override
    @NonNull
    public ExerciseType getType() {
        return type;
    }

    /**
     * Changes only memory; close() must be called to persist it, as GameOptions.setTypeEnabled
     * does.
     */
    @Override
    public void setEnabled(boolean flag) {
        this.status = flag ? 1 : 0;
    }

    @Override
    public boolean isSelected() {
        return status == 1;
    }

    @Override
    public int getLevel() {
        return status;
    }

    @Override
    public String getKey() {
        return abbr;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void open() {
        if (isValid()) {
            // The id is an int turned into decimal digits, so only digits are added to the SQL
            // text.
            final String query = "Select * from games where " + GameColumn.ID.toString() +
                    " = " + Integer.valueOf(entityId).toString();
            final Cursor cur = database.rawQuery(query, null);

            if (cur.moveToFirst()) {
                name = cur.getString(GameColumn.NAME.ordinal());
                abbr = cur.getString(GameColumn.ABBR.ordinal());
                order = cur.getInt(GameColumn.ORDER.ordinal());
                status = cur.getInt(GameColumn.STATUS.ordinal());
                realGame = cur.getInt(GameColumn.REAL_GAME.ordinal());
                // The type comes from the id, so a row read under a given id always gets the same
                // type.
                type = ExerciseType.parseId(entityId);
            }
            cur.close();
        }
    }

    @Override
    public boolean isSpecial() {
        return realGame != 0;
    }

    /**
     * Only the id, order and status are compared; name, abbr and realGame do not affect equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Game.class != o.getClass()) {
            return false;
        }
        final Game comparable = (Game) o;
        return (entityId == comparable.entityId) &&
                (order == comparable.order) &&
                (status == comparable.status);
    }

    @Override
    public void delete() {
        if (isValid()) {
            database.delete("games", GameColumn.ID.toString() + " = ?", new String[]{String.valueOf(entityId)});
        }
    }

    @Override
    public void close() {
        if (isValid()) {
            final ContentValues values = new ContentValues();
            values.put(GameColumn.NAME.toString(), name);
            values.put(GameColumn.ABBR.toString(), abbr);
            values.put(GameColumn.ORDER.toString(), order);
            values.put(GameColumn.STATUS.toString(), status);
            values.put(GameColumn.REAL_GAME.toString(), realGame);

            // Only -1 marks an unsaved game; the insert's row id becomes entityId, and every other
            // id updates the matching row.
            if (entityId == -1) {
                entityId = (int) database.insert("games", null, values);
            } else {
                database.update("games", values, GameColumn.ID.toString() +
                        " = ?", new String[]{String.valueOf(entityId)});
            }
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * The hash depends on the type alone, so games of one type share a hash code whatever their
     * other fields.
     */
    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "Game: _type=" + this.type +
                ", name=" + this.name +
                ", abbr=" + this.abbr +
                ", order=" + this.order +
                ", status=" + this.status +
                ", realGame=" + this.realGame;
    }
}
