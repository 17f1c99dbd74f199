/*
 * Unchecked exception whose four constructors forward an optional message and cause to
 * RuntimeException; unlike StateException it is not final and can be subclassed.
 */
package app.common.result;

import org.jetbrains.annotations.Nullable;

public class UnsafeException extends RuntimeException {
    public UnsafeException() {
    }

    public UnsafeException(@Nullable String message) {
        super(message);
    }

    public UnsafeException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public UnsafeException(@Nullable Throwable cause) {
        super(cause);
    }
}
