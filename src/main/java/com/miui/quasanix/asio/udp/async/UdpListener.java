/*
 * Callbacks from a Udp object for bytes sent to an address and for data received from one.
 */
package com.miui.quasanix.asio.udp.async;

public interface UdpListener {
    void didSendBytes(Udp sender, String ip, int port, int bytes);
    void didRecvBytes(Udp sender, byte[] data, String ip, int port);
}
