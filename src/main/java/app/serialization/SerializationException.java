/*
 * Unchecked IllegalArgumentException subtype whose four constructors accept a message and cause,
 * either of which may be null.
 */
package app.serialization;

import org.jetbrains.annotations.Nullable;

/**
 * 序列化异常
 */
public class SerializationException extends IllegalArgumentException {
    public SerializationException() {
    }

    public SerializationException(@Nullable String message) {
        super(message);
    }

    public SerializationException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public SerializationException(@Nullable Throwable cause) {
        super(cause);
    }
}
