/*
 * Null-tolerant equality helpers for gender sets and strings. For sets, null and empty count as
 * equal. Strings follow other rules: null equals only null, and the empty-string check applies
 * only when both are non-null.
 */
package app.db;

import android.text.TextUtils;

import app.filter.Gender;
import app.util.CommonUtils;

import java.util.Set;

public class Equality {
    /**
     * Example: null and an empty set give true, null and {X} give false, and {X, Y} and {Y, X}
     * pass the size test and the test for both containments.
     */
    public static boolean equalSets(Set<Gender> first, Set<Gender> second) {
        if (first == second)
            return true;

        // null and empty sets are treated as equal
        if (CommonUtils.instance.isCollectionEmpty(first) && CommonUtils.instance.isCollectionEmpty(second))
            return true;

        if ((first != null && second == null) || first == null && second != null)
            return false;

        if (first.size() != second.size())
            return false;

        if (first.containsAll(second) && second.containsAll(first))
            return true;

        return false;
    }

    private static boolean isEmptyString(String str) {
        return (str == null || str.isEmpty());
    }

    /**
     * null against "" returns false at the first check; two nulls pass every check and return true
     * at the emptiness test.
     */
    public static boolean equalStrings(String first, String second) {
        if (first == null && second != null)
            return  false;

        if (first != null && second == null)
            return false;

        if (Equality.isEmptyString(first) && Equality.isEmptyString(second))
            return true;

        return TextUtils.equals(first, second);
    }
}
