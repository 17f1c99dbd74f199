/*
 * Callbacks for an HTTP server's start and stop, each connection opening and closing, and incoming
 * messages.
 */
package com.miui.quasanix.asio.http.server;

import com.drariro.util.HttpMessage;

public interface HttpServerListener {
    void didStarted(HttpServer server);
    void didStopped(HttpServer server);
    void didConnected(HttpServer server, HttpConnection connection);
    void didDisconnected(HttpServer server, HttpConnection connection);
    /**
     * Passes the server along with the connection, unlike the connection listener's didReceive.
     */
    void didReceive(HttpServer server, HttpConnection connection, HttpMessage msg);
}
