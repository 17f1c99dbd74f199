/*
 * Tracker event whose getEventId always returns the constant "communicate".
 */
package app.event;

public final class CommunicateEvent extends EventTracker {
    public CommunicateEvent() {
        super();
    }

    @Override
    public String getEventId() {
        return "communicate";
    }
}
