/*
 * Asynchronous result contract: two strings and a flag on success, otherwise a code and message.
 */
package com.jalvirex.quasanix_sdk.security;

public interface EncryptCallback {
    void onEncrypted(String first, String second, boolean flag);

    void onFail(int code, String message);
}
