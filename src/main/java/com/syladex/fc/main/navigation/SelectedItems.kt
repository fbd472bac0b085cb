/*
 * Holds the sub-categories and records chosen together; count and emptiness are recomputed from
 * both lists on each read.
 */
package com.syladex.fc.main.navigation

import app.model.Description
import app.model.Lesson

data class SelectedItems(
    var subCategories: List<Description>,
    var records: List<Lesson>
) {
    val itemCount: Int get() = records.size + subCategories.size
    val isEmpty: Boolean get() = subCategories.isEmpty() && records.isEmpty()
    val isNotEmpty: Boolean get() = !isEmpty
}
