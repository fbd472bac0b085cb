/*
 * Pairs a listener with a tag, which defaults to NONE, so that a ListenerSet can later remove a
 * group of listeners by tag.
 */
package app.tts

class TaggedListener<T>(
    /**
     * An input listener
     */
    val listener: T,
    /**
     * An additional tag for listener (originator).
     */
    val tag: String = "NONE"
) {

    /**
     * Equality needs both listener and tag to match, so one listener added under two tags is
     * stored twice; hashCode combines the same two fields.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is TaggedListener<*>) {
            return false
        }

        if (listener != o.listener) {
            return false
        }
        if (tag != o.tag) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return (listener?.hashCode() ?: 0) * 31 + tag.hashCode()
    }

    override fun toString(): String {
        return "TaggedListenerInfo(listener=" + listener + ", tag=" + tag + ")"
    }
}
