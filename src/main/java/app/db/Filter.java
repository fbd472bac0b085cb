package app.db;

/**
 * Takes over the content of another object of the same kind; false when that is not possible.
 */
public interface Filter<T> {
    boolean copyFrom(T arg);
}
