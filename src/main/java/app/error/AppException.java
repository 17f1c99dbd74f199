/*
 * Checked exception for this app; its constructors mirror Exception's message, message-plus-cause
 * and cause-only forms.
 */
package app.error;

/**
 * 项目内使用的受检 {@link Exception}。
 */
public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable e) {
        super(message, e);
    }

    public AppException(Throwable e) {
        super(e);
    }
}
