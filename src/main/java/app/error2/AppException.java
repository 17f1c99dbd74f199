/*
 * Checked exception that wraps either an underlying cause or a plain message.
 */
package app.error2;

public class AppException extends Exception {

  public AppException(Throwable cause) {
    super(cause);
  }

  public AppException(String message) {
    super(message);
  }
}
