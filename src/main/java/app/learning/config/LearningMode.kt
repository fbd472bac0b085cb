/*
 * Gives each learning mode a fixed integer id. fromId scans the constants and returns null when no
 * id matches, as for 6.
 */
package app.learning.config

enum class LearningMode(val id: Int) {
    UNSPECIFIED(0),
    GAME(1),
    REPEAT(2),
    SIMPLE_FLASHCARDS(3),
    PLAYER(4),
    REVIEW_WORDS(5);

    companion object{
        fun fromId(id: Int) : LearningMode? {
            for (type: LearningMode in values())
                if(type.id == id)
                    return type
        return null
        }
    }
}
