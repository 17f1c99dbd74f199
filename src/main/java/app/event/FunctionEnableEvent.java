/*
 * Tracker event whose getEventId always returns the constant "function_enable".
 */
package app.event;

public final class FunctionEnableEvent extends EventTracker {
    public FunctionEnableEvent() {
        super();
    }

    @Override
    public String getEventId() {
        return "function_enable";
    }
}
