package app.learning.config

import app.flash.interlan.R

/**
 * How the words of a round are chosen: by the Leitner boxes' repetition dates, simply the words not
 * yet learned in the game, a quick run over all words (blitz), or a review of learned words.
 * value is what the preferences store.
 */
enum class WordSelectionMode(val value: Int, val resId: Int, val descriptionResId: Int) {
    UNDEFINED(0, R.string.word_selection_mode_undefined, R.string.word_selection_mode_undefined),
    LEITNER(1, R.string.word_selection_mode_leitner, R.string.word_selection_mode_leitner_description),
    SIMPLE(2, R.string.word_selection_mode_simple, R.string.word_selection_mode_simple_description),
    BLITZ(3, R.string.word_selection_mode_blitz, R.string.word_selection_mode_blitz_description),
    REVIEW_WORDS(4, R.string.word_selection_mode_review, R.string.word_selection_mode_review_description);

    companion object {
        /** Leitner selection repeats the words that are due. */
        @JvmField
        val REPEAT = LEITNER

        @JvmField
        val NORMAL = SIMPLE

        @JvmField
        val DEFAULT = SIMPLE

        @JvmField
        val NONE = UNDEFINED

        @JvmStatic
        fun fromValue(value: Int): WordSelectionMode = values().firstOrNull { it.value == value } ?: UNDEFINED
    }
}
