/*
 * Sums the extraStatus value of description entries across the whole data store and ignores the
 * session map.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.model.DataStore
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.MapStatisticFunction

class BaseRecordCount(private val _entireDatabase: DataStore) : MapStatisticFunction {
    override fun calculate(statistics: Map<Long, SessionStats>, pair: Selection2?): Long {
        return if (pair != null) {
            // With a selection, only entries whose language pair contains both selected items
            // contribute to the sum, which is then widened to Long.
            _entireDatabase.descriptions
                .filter { x ->
                    x.getLanguagePair().containsBoth(pair.selectedItem, pair.unselectedItem)
                }.sumOf { it.extraStatus }.toLong()
        } else {
            _entireDatabase.descriptions
                .sumOf { it.extraStatus }.toLong()
        }
    }

}
