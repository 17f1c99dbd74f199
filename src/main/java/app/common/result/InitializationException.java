/*
 * Unchecked exception whose four constructors pass an optional message and cause straight to
 * RuntimeException, so callers need not declare it in throws clauses.
 */
package app.common.result;

import org.jetbrains.annotations.Nullable;

public final class InitializationException extends RuntimeException {
    public InitializationException() {
    }

    public InitializationException(@Nullable String message) {
        super(message);
    }

    public InitializationException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public InitializationException(@Nullable Throwable cause) {
        super(cause);
    }
}
