/*
 * Answer results: right or wrong, each with a repeat variant.
 */
package app.learning.status

enum class AnswerOutcome {
    RIGHT,
    WRONG,
    RIGHT_REPEAT,
    WRONG_REPEAT
}
