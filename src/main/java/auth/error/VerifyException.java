/*
 * Checked exception carrying only a message, with no added state.
 */
package auth.error;

public class VerifyException extends Exception {
    public VerifyException(String message) {
        super(message);
    }
}
