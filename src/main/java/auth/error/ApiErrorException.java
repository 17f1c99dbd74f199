/*
 * API error passing fixed code 70008 and its message to BaseApiException.
 */
package auth.error;

public class ApiErrorException extends BaseApiException {
    public ApiErrorException(String message) {
        super(70008, message);
    }
}
