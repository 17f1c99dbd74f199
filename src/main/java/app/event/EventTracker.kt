/*
 * Base for tracked events. It holds a mutable map of params that withParams fills, and validate
 * requires getEventId to return a non-empty id.
 */
package app.event

abstract class EventTracker {
    private val params = HashMap<String, Any>()

    fun validate() {
        if (getEventId().isEmpty()) {
            throw IllegalArgumentException("track event id should not be empty")
        }
    }

    abstract fun getEventId(): String

    /**
     * Returns the live map, not a copy, so later withParams calls change what earlier callers
     * already hold.
     */
    fun getParams(): HashMap<String, Any> {
        return params
    }

    fun withParams(block: EventParams.() -> Unit) {
        block(EventParams(params))
    }
}
