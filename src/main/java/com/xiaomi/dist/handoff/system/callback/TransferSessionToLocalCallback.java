package com.xiaomi.dist.handoff.system.callback;

/**
 * Callback for transferring a handoff session to the local device
 */
public interface TransferSessionToLocalCallback {
    /**
     * The transfer completed
     *
     * @param status completion status
     */
    void onComplete(int status);

    /**
     * The transfer failed
     *
     * @param errorCode error code
     * @param msg error message
     */
    void onError(int errorCode, String msg);
}
