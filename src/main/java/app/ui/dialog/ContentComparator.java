/*
 * Stateless singleton comparator that orders Description objects by delegating to
 * CategoryListDialog.access$3400. Its raw compare casts both arguments, so any non-Description
 * argument throws ClassCastException.
 */
package app.ui.dialog;

import app.model.Description;

import java.util.Comparator;

public final class ContentComparator implements Comparator {
    public static final ContentComparator INSTANCE = new ContentComparator();

    private ContentComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return CategoryListDialog.access$3400((Description)first, (Description)second);
    }
}
