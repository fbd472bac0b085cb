/*
 * Holds three compile-time integer constants used as view identifiers.
 */
package app.res.ids;

public final class ViewIds {

    public static final int toolbarId = 2131362209;
    public static final int skipButtonId = 2131362239;
    public static final int nextButtonId = 2131362688;
}
