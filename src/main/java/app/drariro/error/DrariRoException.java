/*
 * Checked exception that carries an integer return code with its message; assertSucc throws it for
 * any code that StatusCodes.isZero rejects.
 */
package app.drariro.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drariro.runtime.StatusCodes;

public class DrariRoException extends Exception {
    private final int code;

    public DrariRoException(int returnCode, String message, Throwable cause) {
        super(message, cause);

        this.code = returnCode;
    }

    public DrariRoException(int returnCode, String message) {
        super(message);

        this.code = returnCode;
    }

    public static void assertSucc(int returnCode, @Nullable String message, Object... args)
            throws DrariRoException {
        // A message is formatted only when both it and args are non-null; with no varargs given,
        // args is an empty array and format still runs, so a literal '%' in the message must be
        // escaped.
        if (!StatusCodes.isZero(returnCode)) {
            if (message != null && args != null) {
                message = String.format(message, args);
            }

            throw new DrariRoException(returnCode, message);
        }
    }

    public int getCode() {
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        return "DrariRoException{" +
                "code=" + code +
                ",msg=" + getMessage() +
                '}';
    }
}
