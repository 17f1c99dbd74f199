/*
 * Tracker event whose getEventId always returns the constant "connect".
 */
package app.event;

public final class ConnectEvent extends EventTracker {
    public ConnectEvent() {
        super();
    }

    @Override
    public String getEventId() {
        return "connect";
    }

}
