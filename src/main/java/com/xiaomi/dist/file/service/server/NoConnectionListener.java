/*
 * Callback FSServer fires when the file server is left without a usable connection.
 */
package com.xiaomi.dist.file.service.server;

public interface NoConnectionListener {
    void onNoConnection();
}
