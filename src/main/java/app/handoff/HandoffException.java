package app.handoff;

/**
 * A handoff security check that cannot be made, such as missing signature information.
 */
public class HandoffException extends Exception {
    public HandoffException(String message) {
        super(message);
    }
}
