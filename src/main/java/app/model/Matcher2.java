/*
 * Tests whether this object matches a given target.
 */
package app.model;

public interface Matcher2<T> {
    boolean matches(T target);
}
