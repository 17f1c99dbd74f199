/*
 * Reports an authentication check: the TV id, its version and the auth flag, or an error code with
 * a message.
 */
package com.evlerio.quasanix.rc_sdk;

public interface AuthCheckCallback {
    void onCheckSuccess(String tvId, String quasanixVersion, boolean authed);

    void onCheckFail(int errorCode, String msg);
}
