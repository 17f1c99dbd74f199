/*
 * Async result: an untyped success payload, or an error code with a message.
 */
package com.evlerio.quasanix.rc_sdk;

public interface ResultCallback {
    void onSuccess(Object result);
    void onFail(int errorCode, String msg);
}
