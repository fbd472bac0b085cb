/*
 * Single-method interface, usable as a lambda, signalling that work has finished.
 */
package app.setup.contract

fun interface Callback {
    fun onDone()
}
