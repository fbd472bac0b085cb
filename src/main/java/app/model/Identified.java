/*
 * An object that has an integer id it can read and change.
 */
package app.model;

public interface Identified {
    int getId();

    void setId(int id);
}
