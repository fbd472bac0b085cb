/*
 * Pairs a box move action with its title and description string resource IDs.
 */
package app.learning.config

import com.syladex.fc.statistic.box.BoxMoveAction

data class BoxActionResources(
    val action: BoxMoveAction,
    val resId: Int,
    val descriptionId: Int
)
