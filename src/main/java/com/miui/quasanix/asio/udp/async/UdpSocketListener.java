/*
 * Public interface with an empty body.
 */
package com.miui.quasanix.asio.udp.async;

public interface UdpSocketListener {}
