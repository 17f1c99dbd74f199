/*
 * EventTracker whose id the caller sets. Until setEventId runs, the id is empty, so validate
 * throws.
 */
package app.event

class DefaultEventTracker : EventTracker() {
    private var eventId: String = ""

    override fun getEventId(): String {
        return eventId
    }

    fun setEventId(id: String) {
        this.eventId = id
    }
}
