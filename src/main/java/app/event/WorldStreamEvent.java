/*
 * Tracker event whose getEventId always returns the constant "world_stream".
 */
package app.event;

public final class WorldStreamEvent extends EventTracker {
    public WorldStreamEvent() {
        super();
    }

    @Override
    public String getEventId() {
        return "world_stream";
    }
}
