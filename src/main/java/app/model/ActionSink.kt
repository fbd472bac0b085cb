package app.model

/**
 * Receives action items and can be switched on or off through setActive.
 */
interface ActionSink {
    val isActive: Boolean
    fun add(item: ActionItem)
    fun update(item: ActionItem, flag: Boolean)
    fun remove(item: ActionItem)
    fun setActive(active: Boolean)
}
