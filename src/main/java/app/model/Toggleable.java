package app.model;

/**
 * A lifecycle object that can also be written to its row; forceInsert inserts the row under the
 * existing id instead of updating it.
 */
public interface Toggleable extends Lifecycle {
    void persist(boolean forceInsert);
}
