/*
 * Fills an object from the current row of a cursor.
 */
package app.model;

import android.database.Cursor;

public interface CursorBinder {
    void bindCursor(Cursor cursor, Object args);
}
