/*
 * Tracker event whose getEventId always returns the constant "click".
 */
package app.event;

public final class ClickEvent extends EventTracker {
    public ClickEvent() {
        super();
    }

    @Override
    public String getEventId() {
        return "click";
    }
}
