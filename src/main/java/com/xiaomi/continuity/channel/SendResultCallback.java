package com.xiaomi.continuity.channel;

/**
 * Receives the result of {@link ContinuityConnectionManager#send} and
 * {@link ContinuityConnectionManager#sendSharedMemory}.
 */
public interface SendResultCallback {
    void onSendResult(int result);
}
