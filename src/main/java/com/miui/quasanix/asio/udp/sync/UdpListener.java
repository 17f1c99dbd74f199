/*
 * Callback passing received data together with an explicit length and the sender's IP and port.
 */
package com.miui.quasanix.asio.udp.sync;

public interface UdpListener {
    void didRecvBytes(Udp udp, byte[] data, int length, String ip, int port);
}
