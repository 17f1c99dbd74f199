/*
 * Checked exception for a server-side user restriction; the message has a default when omitted.
 */
package auth.error;

public class UserRestrictedException extends Exception {
    public UserRestrictedException() {
        super("User has been restricted by server");
    }

    public UserRestrictedException(String message) {
        super(message);
    }
}
