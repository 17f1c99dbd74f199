/*
 * Result codes returned by CommonReporter.track, each pairing a number with a log text.
 */
package com.xiaomi.melmeza.report;

public enum ErrorCodeEnum {
  NORMAL("normal", 0),
  EVENT_NAME_ERROR("event name error", 1),
  MAP_ERROR("map error", 2),
  REPORTER_INIT_ERROR("report init error", 3);

  private String errorLog;
  private int errorCode;

  public String getErrorLog() {
    return errorLog;
  }

  /**
   * Indexes values() by the code, which works because each code equals its ordinal. getErrorLog(2)
   * gives "map error", while 4 or -1 gives null.
   */
  public static String getErrorLog(int errorCode) {
    if (errorCode < NORMAL.errorCode || errorCode > REPORTER_INIT_ERROR.errorCode) {
      return null;
    }
    return ErrorCodeEnum.values()[errorCode].getErrorLog();
  }

  private ErrorCodeEnum(String str, int code) {
    errorLog = str;
    errorCode = code;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
