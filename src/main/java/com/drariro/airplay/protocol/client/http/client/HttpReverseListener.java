/*
 * Callbacks from HttpReverse for connection events, the upgrade response, and each complete HTTP
 * request the peer sends over the reversed connection.
 */
package com.drariro.airplay.protocol.client.http.client;

import com.drariro.util.HttpMessage;

public interface HttpReverseListener {

    void didConnected(HttpReverse sender);
    void didConnectedFailed(HttpReverse sender);
    void didDisconnect(HttpReverse sender);
    void didReceiveResponse(HttpReverse sender, HttpMessage respMsg);
    void didReceiveRequest(HttpReverse sender, HttpMessage httpMsg);
}
