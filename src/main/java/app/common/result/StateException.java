/*
 * Final unchecked exception whose four constructors forward an optional message and cause
 * unchanged to RuntimeException; it cannot be subclassed.
 */
package app.common.result;

import org.jetbrains.annotations.Nullable;

public final class StateException extends RuntimeException {
    public StateException() {
    }

    public StateException(@Nullable String message) {
        super(message);
    }

    public StateException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public StateException(@Nullable Throwable cause) {
        super(cause);
    }
}
