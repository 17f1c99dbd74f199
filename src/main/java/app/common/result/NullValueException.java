/*
 * NullPointerException subclass offering a constructor with no message and one with a message.
 */
package app.common.result;

import org.jetbrains.annotations.Nullable;

public class NullValueException extends NullPointerException {
    public NullValueException() {
    }

    public NullValueException(@Nullable String message) {
        super(message);
    }
}
