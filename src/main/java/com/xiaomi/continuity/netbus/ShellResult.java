package com.xiaomi.continuity.netbus;

/**
 * Told by ShellResultReceiver whether a shell command succeeded.
 */
interface ShellResult {
    void onResult();

    void onError(int code, String message);
}
