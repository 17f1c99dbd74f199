package com.xiaomi.continuity.netbus;

/**
 * Receives the result an ISetupInviteResultCallback brings back over binder.
 */
public interface SetupInviteResultCallback {
    void onResult(int status, String message, SetupInviteResultData result);
}
