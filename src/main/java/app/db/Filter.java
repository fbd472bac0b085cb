package app.db;

/**
 * Predicate that decides whether a given object passes.
 */
public interface Filter<T> {
    boolean accepts(T arg);
}
