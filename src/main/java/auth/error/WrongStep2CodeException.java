/*
 * Checked exception with a fixed message and no other state.
 */
package auth.error;

public class WrongStep2CodeException extends Exception {
    public WrongStep2CodeException() {
        super("wrong step2 code");
    }
}
