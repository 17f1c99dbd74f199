package com.xiaomi.dist.universalclipboardservice.client;

/**
 * Failure reason codes. The generic failure is negative and the specific reasons are positive.
 */
public class TaskErrorCode {
    /**
     * default failure
     */
    public static final int DEFAULT_ERROR = -1;

    /**
     * cancelled
     */
    public static final int CANCELLED = 1;

    /**
     * file to paste has been deleted
     */
    public static final int FILE_DELETED = 2;
}
