/*
 * Chooses whether only top-level categories or all categories are included.
 */
package app.ui.dialog;

public enum CategoryScope {
    ONLY_TOP_LEVEL_CATEGORIES,
    ALL_CATEGORIES
}
