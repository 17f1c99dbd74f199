package quasanix.exception;

/**
 * Thrown when a stored AES key or iv is not in the expected form.
 */
public class KeyFormatException extends Exception {

    public KeyFormatException() {
        super();
    }
}
