/*
 * Callbacks that a record search uses to report each record by its learning state.
 */
package app.learn.round

import app.model.Lesson

interface RecordListener {
    fun onNotDefined(record: Lesson)
    fun onNotLearned(record: Lesson)
    fun onLearned(record: Lesson)
}
