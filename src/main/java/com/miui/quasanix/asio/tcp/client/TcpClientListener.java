/*
 * Receives client events, which TcpClient forwards from its connection while passing itself as the
 * client.
 */
package com.miui.quasanix.asio.tcp.client;

public interface TcpClientListener {
  void onError(TcpClient client, int reason);

  void onConnected(TcpClient client);

  void onDisconnected(TcpClient client);

  void onTerminated(TcpClient client);

  void onDataReceived(TcpClient client, byte[] aPacket);
}
