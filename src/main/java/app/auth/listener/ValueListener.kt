/*
 * Receives values of type T; setPresenter just forwards to onValue.
 */
package app.auth.listener

interface ValueListener<T> {
    fun onValue(value: T)

    fun setPresenter(value: T) = onValue(value)
}
