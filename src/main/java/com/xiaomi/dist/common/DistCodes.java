package com.xiaomi.dist.common;

public final class DistCodes {
  private DistCodes() {

  }

  public static final int ERROR = -1;

  public static final int SUCC = 1;

  /**

   Unknown error
   */
  public static final int UNKNOWN = 0;
  /**

   Try again later
   */
  public static final int TRY_AGAIN_LATER = 2;
  /**

   Client closed
   */
  public static final int CLIENT_CLOSED = 3;
  /**

   Timeout error
   */
  public static final int TIMEOUT = 4;
  /**

   Interrupt request
   */
  public static final int INTERRUPTED = 5;
  /**

   Service is busy
   */
  public static final int BUSY_SERVICE = 6;
  /**

   Service is not initialized
   */
  public static final int NOT_INITIALIZED = 7;
  /**

   Service response unconfirmed
   */
  public static final int UNCONFIRMED = 8;
  /**

   Service is not available
   */
  public static final int NOT_AVAILABLE = 9;
  /**

   Initializing is cancelled
   */
  public static final int INIT_BREAK = 10;
  /**

   Permission not granted
   */
  public static final int NO_PERMISSION = 11;
  /**

   Unable to process request
   */
  public static final int UNABLE_PROCESS = 12;
  /**

   App is not found
   */
  public static final int APP_NOT_FOUND = 13;
  /**

   Handoff not supported
   */
  public static final int NOT_SUPPORT_HANDOFF = 14;
  /**

   Distributed session in request cannot be found
   */
  public static final int SESSION_NOT_FOUND = 15;
  /**

   Operation not supported
   */
  public static final int NOT_SUPPORT = 16;
  /**

   Remote exception
   */
  public static final int REMOTE_EXCEPTION = 17;
  /**

   Invalid parameters
   */
  public static final int PARAMS_ERROR = 18;

  public static boolean isError(int code) {
    return code < 1;
  }

  public static boolean isFail(int code) {
    return code > 1;
  }

  public static boolean isSucc(int code) {
    return 1 == code;
  }

  public static int toErrorCode(int code) {
    return code > 0 ? -code : code;
  }

}
