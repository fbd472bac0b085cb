/*
 * Adapts SortHelper.sorter.compareCategories to a raw Comparator, so Description lists can be
 * sorted. The direction and CategorySortingType are fixed when the comparator is built; elements
 * of other types throw ClassCastException.
 */
package app.dialogs;

import app.learning.config.CategorySortingType;
import app.model.Description;

import java.util.Comparator;

public final class CardComparator implements Comparator {
    public final boolean ascending;
    public final CategorySortingType sortingType;

    public CardComparator(boolean ascending, CategorySortingType cardSorting) {
        this.ascending = ascending;
        this.sortingType = cardSorting;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return SortHelper.sorter.compareCategories (this.ascending, this.sortingType, (Description) obj, (Description) obj2);
    }

}
