/*
 * Callback through which a UdpReceiver passes received bytes with the sender's IP and port.
 */
package com.miui.quasanix.asio.udp.async;

public interface UdpReceiverListener {
    void didRecvBytes(UdpReceiver receiver, byte[] data, String ip, int port);
}
