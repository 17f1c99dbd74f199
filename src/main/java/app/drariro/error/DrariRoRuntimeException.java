/*
 * Unchecked exception with an integer code; each constructor chains to the three-argument one, and
 * the message-only form uses code 0.
 */
package app.drariro.error;

public class DrariRoRuntimeException extends RuntimeException {
    private final int code;

    public DrariRoRuntimeException(String message) {
        this(0, message);
    }

    public DrariRoRuntimeException(int code, String message) {
        this(code, message, null);
    }

    public DrariRoRuntimeException(int code, String message, Throwable cause) {
        super(message, cause);

        this.code = code;
    }

    /**
     * The message is null, so getMessage returns null here.
     */
    public DrariRoRuntimeException(int code, Throwable cause) {
        this(code, null, cause);
    }

    public int getCode() {
        return code;
    }
}
