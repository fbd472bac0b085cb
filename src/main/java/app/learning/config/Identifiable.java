/*
 * Contract for types exposing an int id, an array of values and a boxed default id.
 */
package app.learning.config;

public interface Identifiable<T> {
    int getId();

    T[] getValues();

    Integer getDefaultId();
}
