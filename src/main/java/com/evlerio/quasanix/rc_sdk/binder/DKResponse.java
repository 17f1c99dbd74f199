/*
 * Result holder that pairs an integer status code with optional description text and a long
 * timestamp. The field initializer sets status to STATUS_SUCCESS, 0, and the no-arg constructor
 * keeps it. A fresh response therefore counts as successful until another code is set.
 */
package com.evlerio.quasanix.rc_sdk.binder;

public class DKResponse {

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_NETWORK_ERROR = 10000;

    public static final int STATUS_SERVER_ERROR = 10001;

    public static final int STATUS_UNKOWN_ERROR = 10002;

    public static final int STATUS_HTTP_EMPTY_RESULT = 13;

    public static final int STATUS_INVALID_PARAM = 14;

    public static final int STATUS_CHANNEL_ERROR = 15;

    public static final int STATUS_NO_AVAILABLE_SOURCE = 16;

    public static final int STATUS_KEY_CHECK_FAILED = 17;

    public static final int STATUS_EXCEED_MAX_ROWS = 18;

    public static final int STATUS_USER_AUTH_FAILED = 19;

    public static final int STATUS_TIME_NOT_SYNC = 20;

    public static final int STATUS_TASK_QUEUE_FULL = 21;

    public static final int STATUS_SESSION_TIMEOUT = 22;

    private int status = STATUS_SUCCESS;
    private String desc;
    private long ts;

    public DKResponse() {
    }

    public DKResponse(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Checks only the status; desc and ts play no part. For example, new DKResponse(16) reports
     * false and new DKResponse() reports true.
     */
    public boolean isSuccessful() {
        return status == STATUS_SUCCESS;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
