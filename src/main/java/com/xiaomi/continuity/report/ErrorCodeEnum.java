package com.xiaomi.continuity.report;

/** error enum list
 */
public enum ErrorCodeEnum {
    /**
     * normal
     */
    NORMAL("normal",0),

    /**
     * eventName error
     */
    EVENT_NAME_ERROR("event name error",1),

    /**
     * map error
     */
    MAP_ERROR("map error",2),

    /**
     * reporter init fail
     */
    REPORTER_INIT_ERROR("report init error",3),

    /**
     * duration report key empty
     */
    DURATION_REPORT_KEY_INIT_ERROR("duration report key error",4);

    private String errorLog;

    private int errorCode;

    ErrorCodeEnum(String log, int code) {
        this.errorLog = log;
        this.errorCode = code;
    }

    /** get ErrorCode
     *
     * @return int
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /** get ErrorLog
     *
     * @return String
     */
    public String getErrorLog() {
        return this.errorLog;
    }

    /** get Error log with code
     *
     * @param code
     * @return Error log : String
     */
    public static String getErrorLog(int code) {
        // Indexing values() by code works only while each constant's code equals its declaration
        // position. Codes outside 0 to 4 return null.
        if (code >= NORMAL.errorCode && code <= DURATION_REPORT_KEY_INIT_ERROR.errorCode) {
            return ErrorCodeEnum.values()[code].getErrorLog();
        }
        return null;
    }
}
