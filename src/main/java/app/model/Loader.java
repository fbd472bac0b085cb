/*
 * Loads objects of the given type, with an option to force the load.
 */
package app.model;

public interface Loader<T> {
    T loadAll(Class<T> type, boolean force);

    T load(Class<T> type);
}
