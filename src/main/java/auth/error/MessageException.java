/*
 * Checked exception holding only a message, with no extra state.
 */
package auth.error;

public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
