/*
 * Public interface with no methods or constants.
 */
package com.miui.quasanix.asio.http.server;

public interface HttpServerHandler {
}
