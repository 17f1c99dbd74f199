/*
 * Callback interface whose three methods each report an exception along with the client IP and
 * port involved.
 */
package com.hpplay.sdk.source.api;

public interface ISocketExceptionsListener {
    void onDeviceCheckException(String clientIP, int clientPort, Exception e);

    void onMirrorCheckException(String clientIP, int clientPort, Exception e);

    void onProtocolCheckException(String clientIP, int clientPort, Exception e);
}
