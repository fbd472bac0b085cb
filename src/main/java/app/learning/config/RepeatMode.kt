/*
 * Pairs each repeat mode with an id and a title string resource; NONE uses 0 for its resource.
 */
package app.learning.config

import app.flash.interlan.R

enum class RepeatMode(val id: Int, private val stringId: Int) {
    NONE(0, 0),
    SIMPLE_FLASHCARDS(1, R.string.repeat_recallit_simple_mode_title),
    REPEAT(2, R.string.repeat_recallit_title);

    companion object {

    }
}
