/*
 * Told the length of each write a TcpSender completes.
 */
package com.miui.quasanix.asio.tcp.client;

public interface TcpSenderListener {
  void onSent(TcpSender aSender, int length);
}
