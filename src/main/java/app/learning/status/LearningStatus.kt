/*
 * Four learning states, declared here with no attached behavior.
 */
package app.learning.status

enum class LearningStatus {
    LEARNING, LEARNED, REPEATED, ADDED
}
