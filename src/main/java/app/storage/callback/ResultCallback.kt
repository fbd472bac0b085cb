package app.storage.callback

/**
 * Receives a DatabaseHelper that may be null when the event fires.
 */
interface ResultCallback {
    fun onAdEvent(databaseHelper: DatabaseHelper?)
}
