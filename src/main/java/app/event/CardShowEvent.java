/*
 * Tracker event whose getEventId always returns the constant "card_show".
 */
package app.event;

public final class CardShowEvent extends EventTracker {
    public CardShowEvent() {
        super();
    }

    @Override
    public String getEventId() {
        return "card_show";
    }
}
