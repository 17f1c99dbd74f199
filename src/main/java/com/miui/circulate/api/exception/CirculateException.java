package com.miui.circulate.api.exception;

/**
 * Checked exception for the Circulate API. The three constructors pass straight to Exception's
 * message, message-and-cause and cause-only forms.
 */
public class CirculateException extends Exception {
    /**
     * Constructs an exception with the provided detail message.
     *
     * @param message the message.
     */
    public CirculateException(String message) {
        super(message);
    }

    /**
     * Constructs an exception with a provided detail message and cause.
     *
     * @param message the message.
     * @param cause   the cause.
     */
    public CirculateException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs an exception using the provided cause.
     * <p>
     * The detail message will be formed by the given cause, if it is not
     * {@code null}; otherwise the detail message will be blank.
     *
     * @param cause the cause.
     */
    public CirculateException(Throwable cause) {
        super(cause);
    }
}
