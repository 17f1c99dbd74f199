/*
 * Empty interface, declaring no methods.
 */
package com.miui.quasanix.asio.udp.sync;

public interface UdpHandler {}
