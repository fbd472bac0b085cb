/*
 * Returns a pseudo-random int from startInclusive up to, but excluding, endExclusive.
 */
package app.dialogs;

public class RandomUtils {
    public static int nextRandomInt(int startInclusive, int endExclusive) {
        return (int) Math.floor(Math.random() * (endExclusive - startInclusive) + startInclusive);
    }
}
