/*
 * Passes a caller-supplied code and message unchanged to BaseApiException.
 */
package auth.error;

public class HttpErrorException extends BaseApiException {
    public HttpErrorException(int code, String message) {
        super(code, message);
    }
}
