/*
 * Lists the category sorting choices, each with a numeric id and a label string resource, exposed
 * through Identifiable. fromId turns a stored number back into a constant.
 */
package app.learning.config

import app.flash.interlan.R

enum class CategorySortingType(private val mId: Int, private val mResourceId: Int) : Identifiable<app.learning.config.CategorySortingType> {
    ALPHABET_ASCENDING(0, R.string.categorysortingtype_alphabet_ascending),
    ALPHABET_DESCENDING(1, R.string.categorysortingtype_alphabet_descending),
    CREATION_DATE_ACSCENDING(2, R.string.categorysortingtype_creation_date_ascending),
    CREATION_DATE_DESCENDING(3, R.string.categorysortingtype_creation_date_descending),
    LEARNED_DATE_ASCENDING(4, R.string.categorysortingtype_learning_date_ascending),
    LEARNED_DATE_DESCENDING(5, R.string.categorysortingtype_learning_date_descending);

    override fun getValues(): Array<app.learning.config.CategorySortingType> {
        return values()
    }

    override fun getId(): Int {
        return mId
    }

    /**
     * Returns the label string resource, not the numeric id.
     */
    override fun getDefaultId(): Int {
        return mResourceId
    }

    /**
     * Returns the same value as getId, so fromId matches on the id.
     */
    fun getSortOrder(): Int {
        return mId
    }

    companion object {
        /**
         * Scans the constants in order, so fromId(3) gives CREATION_DATE_DESCENDING. It returns
         * null for any id outside 0 to 5.
         */
        fun fromId(id: Int): app.learning.config.CategorySortingType? {
            for (sortingType in values()) {
                if (sortingType.getSortOrder() == id)
                    return sortingType
            }
            return null
        }
    }
}
