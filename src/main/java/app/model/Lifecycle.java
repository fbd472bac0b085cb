/*
 * Open, delete and close steps for a stored object.
 */
package app.model;

public interface Lifecycle {
    void open();

    void delete();

    void close();
}
