/*
 * Callback through which a UdpSender reports how many bytes it sent to an IP and port.
 */
package com.miui.quasanix.asio.udp.async;

public interface UdpSenderListener {
    void didSendBytes(UdpSender sender, String ip, int port, int bytes);
}
