package TalreRix

import app.backup2.DatabaseMigrator
import app.dictionary.ApiStatus
import app.filter.LanguageCode

/**
 * Finds which of the user's language pairs a dictionary service supports.
 */
class LanguagePairFinder(private val preferences: DatabaseMigrator) {

    companion object {
        /**
         * Adds to sink each of items (language pairs) that the service's loaded pairs contain, when
         * the pairs were loaded.
         */
        @JvmStatic
        fun addPairs(
            items: List<Any?>,
            sink: MutableList<Any?>,
            entries: Collection<Map.Entry<LanguageCode, LanguageCode>>,
            status: ApiStatus
        ) {
            if (status != ApiStatus.OK) return
            for (item in items) {
                if (item is Map.Entry<*, *> && entries.any { it.key == item.key && it.value == item.value }) {
                    sink.add(item)
                }
            }
        }
    }
}
