/*
 * Reports an HTTP failure as an IOException while keeping the numeric status code readable through
 * getStatusCode. Every constructor ends in the three-argument one, which appends the code to the
 * message.
 */
package app.cache.option;

import androidx.annotation.Nullable;

import java.io.IOException;

/** An exception thrown when we detect an HTTP failure. * */
public final class HttpException extends IOException {

  public static final int UNKNOWN = -1;
  private static final long serialVersionUID = 1;

  private final int statusCode;

  public HttpException(int statusCode) {
    this("Http request failed", statusCode);
  }

  @Deprecated
  public HttpException(String message) {
    // Passes -1, the same value as UNKNOWN.
    this(message, -1);
  }

  public HttpException(String message, int statusCode) {
    this(message, statusCode, null);
  }

  public HttpException(String message, int statusCode, @Nullable Throwable cause) {
    // For example, new HttpException(404) gets the message "Http request failed, status code:
    // 404".
    super(message + ", status code: " + statusCode, cause);
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return this.statusCode;
  }
}
