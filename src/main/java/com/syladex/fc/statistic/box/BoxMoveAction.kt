/*
 * Maps each box-move action to a stored int, and fromValue turns an int back into its action,
 * giving NOTHING for any unknown value.
 */
package com.syladex.fc.statistic.box

enum class BoxMoveAction(private val value: Int) {
    NOTHING(0),
    MOVE_INTO_BOX_1(1),
    MAKE_NEW_WORD(2),
    MOVE_INTO_PREV_BOX(3);

    fun getValue(): Int {
        return value
    }

    companion object LOOKUP {
        fun fromValue(v: Int): BoxMoveAction {
            return values().firstOrNull { it.getValue() == v } ?: NOTHING
        }
    }
}
