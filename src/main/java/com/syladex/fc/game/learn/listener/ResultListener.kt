/*
 * A generic listener told, one item at a time, when an item of type T is added or removed.
 */
package com.syladex.fc.game.learn.listener

interface ResultListener<T> {
    fun onItemAdded(item: T)
    fun onItemRemoved(item: T)
}
