package callback;

/**
 * Outcome of one camera command: the result object, or an error code with its message.
 */
public interface CameraResultCallback {
    void onResult(Object result);

    void onError(int code, String message);

    /**
     * An error reported together with the object that failed; handled as a plain error.
     */
    default void onErrorResult(int code, String message, Object source) {
        onError(code, message);
    }
}
