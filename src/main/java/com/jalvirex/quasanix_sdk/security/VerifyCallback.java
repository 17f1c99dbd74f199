/*
 * Asynchronous result contract signalling success, or a failure code and message.
 */
package com.jalvirex.quasanix_sdk.security;

public interface VerifyCallback {
    void onFail(int code, String message);

    void onSuccess();
}
