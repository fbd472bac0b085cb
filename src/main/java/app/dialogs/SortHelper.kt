/*
 * Sorts lists of categories (Description) and records (Lesson) in place by a CategorySortingType.
 * The orders are alphabetical by a name, by creation date, or by learning progress, where started
 * items are grouped apart from unstarted ones. sortCategories and sortRecords wrap the private
 * comparison methods in a Comparator for sortWith. The ascending flag only picks the slot through
 * Slot.FIRST.flip, and the sorting type alone sets the direction.
 */
package app.dialogs

import app.filter.Slot
import app.learning.config.CategorySortingType
import app.model.Card
import app.model.Description
import app.model.Lesson
import app.util.Logger2
import com.syladex.fc.statistic.model.WordStatistic
import java.util.Locale

class SortHelper {

    companion object {
        // Strings that differ only in their digits are ordered by the number they contain
        private fun compareAlphabetical(str1: String, str2: String): Int {
            var diff: Int = str1.compareTo(str2)
            try {
                // Removing every digit leaves the text part, and the embedded number is used only
                // when those parts match. For example, "lesson 2" vs "lesson 10" both become
                // "lesson ", giving 2 - 10 = -8, so "lesson 2" sorts first, where plain compareTo
                // would put "lesson 10" first.
                val str1Numberless = str1.replace("\\d".toRegex(), "")
                val str2Numberless = str2.replace("\\d".toRegex(), "")
                val numberlessDiff: Int = str1Numberless.compareTo(str2Numberless)
                diff = numberlessDiff
                if (numberlessDiff == 0) {
                    diff = getNumber(str1) - getNumber(str2)
                }
            } catch (e: Exception) {
                // If getNumber throws, such as on a digit run too long for Int, the error is
                // logged and diff keeps the numberless result, which is 0 on that path.
                Logger2.error("ActivitySortHelper::compareStringAlphabetical $str1, $str2", e)
            }
            return diff
        }

        private fun getNumber(str: String): Int {
            // All digits in the string are joined, so "a1b2" gives 12; a string without digits
            // counts as 0.
            val numberStr = str.replace("\\D".toRegex(), "")
            return if (numberStr.isEmpty()) {
                0
            } else {
                numberStr.toInt()
            }
        }

        private fun compareCategoriesByType(ascending: Boolean, sortingType: CategorySortingType, category1: Description, category2: Description): Int {
            var retval = 1
            // ascending reverses no comparison below; the slot it selects is read only in the
            // alphabetical cases.
            val slot = Slot.FIRST.flip(ascending)
            when (sortingType) {
                CategorySortingType.ALPHABET_DESCENDING -> {
                    // The arguments are swapped so names run from Z to A, and lowercasing with the
                    // default locale keeps case from affecting the order.
                    val name2: String = category2.getLangName(slot).lowercase(Locale.getDefault())
                    val name1: String = category1.getLangName(slot).lowercase(Locale.getDefault())
                    retval = compareAlphabetical(name2, name1)
                }

                CategorySortingType.CREATION_DATE_ACSCENDING -> retval = category1.getCreationDate().compareTo(category2.getCreationDate())
                CategorySortingType.CREATION_DATE_DESCENDING -> retval = category2.getCreationDate().compareTo(category1.getCreationDate())
                CategorySortingType.LEARNED_DATE_DESCENDING -> {
                    // A category counts as started when its average is above 0 or it has words in
                    // the GAME_LEARNING stage.
                    val category1Started = category1.getAverage() > 0 || category1.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING) > 0
                    val category2Started = category2.getAverage() > 0 || category2.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING) > 0
                    // A started category compares greater, so unstarted ones come first; for
                    // example, started A against unstarted B gives 1, which places B before A.
                    if (category1Started && !category2Started) {
                        retval = 1
                    } else if (!category1Started && category2Started) {
                        retval = -1
                    } else if (category1Started && category2Started) {
                        // When both are started, the earlier start date comes first, and equal
                        // dates fall back to fewer GAME_LEARNING words first.
                        retval = category1.getStartDate().compareTo(category2.getStartDate())
                        if (retval == 0) {
                            val category1Count = category1.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING)
                            val category2Count = category2.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING)
                            if (category1Count > category2Count) {
                                retval = 1
                            } else if (category2Count > category1Count) {
                                retval = -1
                            }
                        }
                    } else {
                        retval = 0 //both categories neverstarted
                    }

                    // Remaining ties, including two unstarted categories, go by creation date with
                    // the oldest first.
                    if (retval == 0) {
                        retval = category1.getCreationDate().compareTo(category2.getCreationDate())
                    }
                }

                CategorySortingType.LEARNED_DATE_ASCENDING -> {
                    val category1Started = category1.getAverage() > 0 || category1.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING) > 0
                    val category2Started = category2.getAverage() > 0 || category2.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING) > 0
                    // Mirrors the descending case: started categories come first, then later start
                    // dates, then more GAME_LEARNING words, with the newest creation date winning
                    // remaining ties.
                    if (category1Started && !category2Started) {
                        retval = -1
                    } else if (!category1Started && category2Started) {
                        retval = 1
                    } else if (category1Started && category2Started) {
                        retval = category2.getStartDate().compareTo(category1.getStartDate())
                        if (retval == 0) {
                            val category1Count = category1.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING)
                            val category2Count = category2.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING)
                            if (category1Count > category2Count) {
                                retval = -1
                            } else if (category2Count > category1Count) {
                                retval = 1
                            }
                        }
                    } else {
                        retval = 0 //both categories neverstarted
                    }

                    if (retval == 0) {
                        retval = category2.getCreationDate().compareTo(category1.getCreationDate())
                    }
                }

                else -> {
                    val name1: String = category1.getLangName(slot).lowercase(Locale.getDefault())
                    val name2: String = category2.getLangName(slot).lowercase(Locale.getDefault())
                    retval = compareAlphabetical(name1, name2)
                }
            }

            return retval
        }

        private fun compareRecordsByType(ascending: Boolean, sortingType: CategorySortingType, record1: Lesson, record2: Lesson): Int {
            var retval = 1
            val slot = Slot.FIRST
            val card1: Card = record1.getCardFor(slot.flip(ascending))
            val card2: Card = record2.getCardFor(slot.flip(ascending))
            when (sortingType) {
                CategorySortingType.ALPHABET_DESCENDING -> {
                    val name2: String = card2.getFirstText().lowercase(Locale.getDefault())
                    val name1: String = card1.getFirstText().lowercase(Locale.getDefault())
                    // Uses plain compareTo, unlike the category comparison, so "lesson 10" sorts
                    // before "lesson 2".
                    retval = name2.compareTo(name1)
                }

                CategorySortingType.CREATION_DATE_ACSCENDING -> retval = record1.getCreationDate().compareTo(record2.getCreationDate())
                CategorySortingType.CREATION_DATE_DESCENDING -> retval = record2.getCreationDate().compareTo(record1.getCreationDate())
                CategorySortingType.LEARNED_DATE_DESCENDING -> {
                    // A record counts as started when its state's rate is above 0 or its progress
                    // is above 0.
                    val record1Started = record1.getState().rate > 0 || record1.getState().progress > 0.0f
                    val record2Started = record2.getState().rate > 0 || record2.getState().progress > 0.0f
                    // Unstarted records come first, started ones follow ordered by lastUpdate with
                    // the oldest first, and ties go to the newest creation date.
                    if (record1Started && !record2Started) {
                        retval = 1
                    } else if (!record1Started && record2Started) {
                        retval = -1
                    } else if (record1Started && record2Started) {
                        retval = record1.getState().lastUpdate.compareTo(record2.getState().lastUpdate)
                    } else {
                        retval = 0 //both records neverstarted
                    }

                    if (retval == 0) {
                        retval = record2.getCreationDate().compareTo(record1.getCreationDate())
                    }
                }

                CategorySortingType.LEARNED_DATE_ASCENDING -> {
                    val record1Started = record1.getState().rate > 0 || record1.getState().progress > 0.0f
                    val record2Started = record2.getState().rate > 0 || record2.getState().progress > 0.0f
                    // Started records come first with the most recent lastUpdate leading, and ties
                    // go to the oldest creation date, the reverse of the category tie-break for
                    // this type.
                    if (record1Started && !record2Started) {
                        retval = -1
                    } else if (!record1Started && record2Started) {
                        retval = 1
                    } else if (record1Started && record2Started) {
                        retval = record2.getState().lastUpdate.compareTo(record1.getState().lastUpdate)
                    } else {
                        retval = 0 //both records neverstarted
                    }

                    if (retval == 0) {
                        retval = record1.getCreationDate().compareTo(record2.getCreationDate())
                    }
                }

                else -> {
                    val name1: String = card1.getFirstText().lowercase(Locale.getDefault())
                    val name2: String = card2.getFirstText().lowercase(Locale.getDefault())
                    retval = name1.compareTo(name2)
                }
            }

            return retval
        }

        fun sortCategories(categories: MutableList<Description>, sortingType: CategorySortingType, ascending: Boolean) {
            // Kotlin's sortWith on a MutableList is stable, so categories that compare equal keep
            // their input order.
            categories.sortWith(Comparator { category1, category2 -> compareCategoriesByType(ascending, sortingType, category1, category2) })
        }

        fun sortRecords(records: MutableList<Lesson>, sortingType: CategorySortingType, ascending: Boolean) {
            records.sortWith(Comparator { record1, record2 -> compareRecordsByType(ascending, sortingType, record1, record2) })
        }
    }
}
