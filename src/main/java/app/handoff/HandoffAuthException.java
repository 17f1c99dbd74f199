package app.handoff;

/**
 * A handoff message that cannot be encoded or decoded.
 */
public class HandoffAuthException extends Exception {
    public HandoffAuthException(String message) {
        super(message);
    }
}
