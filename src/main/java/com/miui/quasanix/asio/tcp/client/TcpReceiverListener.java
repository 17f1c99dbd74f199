/*
 * Notified with each received packet and when a TcpReceiver closes.
 */
package com.miui.quasanix.asio.tcp.client;

public interface TcpReceiverListener {
  void onReceiverClosed(TcpReceiver aReceiver);

  void onReceived(TcpReceiver aReceiver, byte[] aPacket);
}
