/*
 * Keeps listeners, each wrapped with a tag, in insertion order, and ignores a listener-and-tag
 * pair that is already present. Removing by listener or by tag drops every matching entry, and
 * listeners returns the backing set itself.
 */
package app.tts

open class ListenerSet<T> {
    private val listenerSet: MutableSet<TaggedListener<T>> = LinkedHashSet()

    val listeners: Set<TaggedListener<T>>
        get() = listenerSet

    fun addAll(container: ListenerSet<T>) {
        listenerSet.addAll(container.listenerSet)
    }

    fun add(listener: T) {
        listenerSet.add(TaggedListener(listener))
    }

    fun addWithTag(listener: T, tag: String) {
        listenerSet.add(TaggedListener(listener, tag))
    }

    fun clear() {
        listenerSet.clear()
    }

    val isEmpty: Boolean
        get() = listenerSet.isEmpty()

    fun removeListener(listener: T) {
        listenerSet.removeAll { item -> item.listener == listener }
    }

    fun removeByTag(tag: String) {
        listenerSet.removeAll { item -> item.tag == tag }
    }
}
