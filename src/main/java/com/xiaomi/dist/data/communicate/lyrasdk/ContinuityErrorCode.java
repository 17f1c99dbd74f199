/*
 * Integer result codes, with SUCCESS as 0 and the others grouped by tens: 10–13 channel setup, 20
 * channel lookup, 30–31 data sync, 40 message sending.
 */
package com.xiaomi.dist.data.communicate.lyrasdk;

public class ContinuityErrorCode {
    // 错误和异常码
    public static final int SUCCESS = 0;
    public static final int CRATE_CHANNEL_FAIL = 10;
    public static final int MEDIUM_TYPE_ERROR = 11;
    public static final int CHANNEL_ID_ERROR = 12;
    public static final int CHANNEL_CREATE_TIMEOUT = 13;
    public static final int CHANNEL_NOT_FOUND = 20;
    public static final int SYNC_DATA_ERROR = 30;
    public static final int SYNC_DATA_TIMEOUT = 31;
    public static final int SEND_MESSAGE_FAILED = 40;
}
