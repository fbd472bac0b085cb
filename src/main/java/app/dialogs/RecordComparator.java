/*
 * Raw Comparator over Lesson objects that delegates each comparison to
 * SortHelper.sorter.compareRecords. The direction and CategorySortingType are fixed at
 * construction; elements of other types throw ClassCastException.
 */
package app.dialogs;

import app.learning.config.CategorySortingType;
import app.model.Lesson;

import java.util.Comparator;

public final class RecordComparator implements Comparator {
    public final boolean ascending;

    public final CategorySortingType sortingType;

    public RecordComparator(boolean ascending, CategorySortingType localOrder) {
        this.ascending = ascending;
        this.sortingType = localOrder;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return SortHelper.sorter.compareRecords (this.ascending, this.sortingType, (Lesson) obj, (Lesson) obj2);
    }

}
