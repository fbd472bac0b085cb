package app.learning.status

/**
 * Which study time is counted: learning, repeating, or both together.
 */
enum class ElapsedType {
    LEARNING,
    REPEATING,
    TOTAL
}
