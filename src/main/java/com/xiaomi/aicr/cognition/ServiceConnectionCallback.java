package com.xiaomi.aicr.cognition;

/**
 * Told by a CognitionManager how its connection to the engine service went.
 */
public interface ServiceConnectionCallback {
    void onServiceConnected(int code);

    void onError(int code);

    void onServiceDisconnected();
}
