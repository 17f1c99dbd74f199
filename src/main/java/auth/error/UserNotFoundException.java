/*
 * Checked exception for a missing user, with a default or caller-supplied message.
 */
package auth.error;

public class UserNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserNotFoundException() {
        super("No such a user");
    }

    public UserNotFoundException(String message) {
        super(message);
    }
}
