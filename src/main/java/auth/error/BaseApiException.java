package auth.error;

/**
 * An error answered by the account API, with the code it carries.
 */
public class BaseApiException extends Exception {
    public final int code;

    public BaseApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
