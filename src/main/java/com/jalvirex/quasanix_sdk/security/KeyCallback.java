/*
 * Asynchronous result contract delivering a key string, or a failure code and message.
 */
package com.jalvirex.quasanix_sdk.security;

public interface KeyCallback {
    void onFail(int code, String message);

    void onKeyReceived(String key);
}
