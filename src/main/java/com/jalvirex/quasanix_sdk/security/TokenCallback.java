/*
 * Asynchronous result contract delivering a token string, or a failure code and message.
 */
package com.jalvirex.quasanix_sdk.security;

public interface TokenCallback {
    void onFail(int code, String message);

    void onTokenReceived(String token);
}
