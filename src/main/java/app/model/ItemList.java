/*
 * A database-backed list of thumbnails reached by index and added to or replaced by index.
 */
package app.model;

public interface ItemList extends Toggleable, DbEntity, Loader<ItemList>, Matcher2<ItemList>, Timestamped {
    int getSize();

    Thumbnail getValue(int index);

    void clear();

    int addValue(Thumbnail item);

    void putValue(int index, Thumbnail item);
}
