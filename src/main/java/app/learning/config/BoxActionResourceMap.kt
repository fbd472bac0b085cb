/*
 * Maps each BoxMoveAction that applies when a word cannot be remembered during checking to its
 * title and description string resources.
 */
package app.learning.config

import app.flash.interlan.R
import com.syladex.fc.statistic.box.BoxMoveAction

object BoxActionResourceMap {
    /**
     * Each value repeats its key, so a looked-up BoxActionResources carries its own action.
     */
    private val boxActionResources = mapOf(
        BoxMoveAction.NOTHING to BoxActionResources(
            BoxMoveAction.NOTHING,
            R.string.cannot_remember_word_while_checking_nothing,
            R.string.cannot_remember_word_while_checking_nothing_description
        ),
        BoxMoveAction.MOVE_INTO_BOX_1 to BoxActionResources(
            BoxMoveAction.MOVE_INTO_BOX_1,
            R.string.cannot_remember_word_while_checking_move_into_box_1,
            R.string.cannot_remember_word_while_checking_move_into_box_1_description
        ),
        BoxMoveAction.MAKE_NEW_WORD to BoxActionResources(
            BoxMoveAction.MAKE_NEW_WORD,
            R.string.cannot_remember_word_while_checking_make_as_not_learned_word,
            R.string.cannot_remember_word_while_checking_make_as_not_learned_word_description
        ),
        BoxMoveAction.MOVE_INTO_PREV_BOX to BoxActionResources(
            BoxMoveAction.MOVE_INTO_PREV_BOX,
            R.string.cannot_remember_word_while_checking_move_into_prev_box,
            R.string.cannot_remember_word_while_checking_move_into_prev_box_description
        )
    )

    /**
     * Returns null for any action that is not one of the four keys above.
     */
    fun getResources(action: BoxMoveAction): BoxActionResources? = boxActionResources[action]
}
