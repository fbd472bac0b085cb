/*
 * Holds two compile-time integer constants used as layout identifiers.
 */
package app.res.ids;

public final class LayoutIds {

    public static final int introLayoutId = 2131558513;
    public static final int introSlideId = 2131558591;
}
