/*
 * Contract for adding, removing and flagging ChangeKind items, toggled by setActive.
 */
package app.model

interface ActionSink {
    val isActive: Boolean
    fun add(item: ChangeKind)
    fun markChanged(item: ChangeKind, flag: Boolean)
    fun remove(item: ChangeKind)
    fun setActive(active: Boolean)
}
