/*
 * A single-method callback that passes an item and its list position.
 */
package app.adapters

fun interface PositionListener<T> {
	fun onItemAction(item: T, position: Int)
}
