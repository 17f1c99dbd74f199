/*
 * Static wrappers over android.util.Log that write a message only when the shared logLevel reaches
 * the method's threshold: error 1, warn 2, info 3, debug 4, verbose 5.
 */
package app.log;

import android.util.Log;

public abstract class Logger2 {
  /**
   * At the default 2, only error and warn calls reach Log; no method here changes it.
   */
  private static int logLevel = 2;

  public static void debug(String tag, String msg) {
    if (logLevel >= 4)
      Log.d(tag, msg); 
  }

  public static void error(String tag, String msg) {
    if (logLevel >= 1)
      Log.e(tag, msg); 
  }

  public static void info(String tag, String msg) {
    if (logLevel >= 3)
      Log.i(tag, msg); 
  }

  public static void verbose(String tag, String msg) {
    if (logLevel >= 5)
      Log.v(tag, msg); 
  }

  public static void warn(String tag, String msg) {
    if (logLevel >= 2)
      Log.w(tag, msg); 
  }
}
