/*
 * Counts description entries in the whole data store and ignores the session map; a non-null
 * selection keeps only entries whose language pair contains both selected items.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.model.DataStore
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.MapStatisticFunction

class BaseCount(private val _entireDatabase: DataStore) : MapStatisticFunction {
    override fun calculate(statistics: Map<Long, SessionStats>, pair: Selection2?): Long {
        return if (pair != null) {
            _entireDatabase.descriptions
                .filter { x ->
                    x.getLanguagePair().containsBoth(pair.selectedItem, pair.unselectedItem)
                }.count().toLong()
        } else {
            _entireDatabase.descriptions.size.toLong()
        }
    }

}
