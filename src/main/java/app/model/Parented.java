/*
 * Receives row-change notices from children and takes a dirty flag.
 */
package app.model;

public interface Parented {
    void onRowChanged(int id, int ident);

    void setDirty(boolean active);
}
