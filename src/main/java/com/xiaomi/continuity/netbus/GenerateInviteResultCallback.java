package com.xiaomi.continuity.netbus;

/**
 * Receives the result an IGenerateInviteResultCallback brings back over binder.
 */
public interface GenerateInviteResultCallback {
    void onResult(int status, String message, GenerateInviteResultData result);
}
