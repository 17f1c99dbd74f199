/*
 * Parameter error on BaseApiException, with code -1 unless a code is given.
 */
package auth.error;

public class ParamException extends BaseApiException {
    /**
     * Null unless the two-string constructor sets it.
     */
    public String paramType;

    public ParamException(String message) {
        this(null, message);
    }

    public ParamException(String paramType, String message) {
        super(-1, message);
        this.paramType = paramType;
    }

    public ParamException(int i, String message) {
        super(i, message);
    }
}
