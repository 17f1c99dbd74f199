/*
 * Callbacks for one HTTP connection: its closing and each message received on it.
 */
package com.miui.quasanix.asio.http.server;

import com.drariro.util.HttpMessage;

public interface HttpConnectionListener {
    void didClose(HttpConnection connection);
    void didReceive(HttpConnection connection, HttpMessage msg);
}
