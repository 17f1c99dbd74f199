/*
 * Callbacks through which HttpClient reports connection results, disconnection and each fully
 * parsed HTTP response.
 */
package com.drariro.airplay.protocol.client.http.client;

import com.drariro.util.HttpMessage;

public interface HttpClientListener {

    void didConnected(HttpClient sender);
    void didConnectedFailed(HttpClient sender);
    void didDisconnect(HttpClient sender);
    void didReceiveResponse(HttpClient sender, HttpMessage respMsg);
}
