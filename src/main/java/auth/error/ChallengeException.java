/*
 * Checked exception carrying only a message, with no added fields or behaviour.
 */
package auth.error;

public class ChallengeException extends Exception {
    public ChallengeException(String message) {
        super(message);
    }
}
