/*
 * Checked exception carrying a message, a cause, or both, each passed straight to Exception.
 */
package miuix.arch.component;

public class ComponentException extends Exception {

    public ComponentException(String message) {
        super(message);
    }

    public ComponentException(String message, Throwable cause) {
        super(message, cause);
    }

    public ComponentException(Throwable cause) {
        super(cause);
    }
}
