/*
 * Callbacks a TcpConnection delivers to its owner. TcpClient implements them and hands itself to
 * each new connection.
 */
package com.miui.quasanix.asio.tcp.client;

public interface TcpConnectionListener {
  void onTerminated(TcpConnection connection);

  void onDisconnected(TcpConnection connection);

  void onConnected(TcpConnection connection);

  void onError(TcpConnection connection, int aErrorCode);

  void onDataReceived(TcpConnection connection, byte[] aData);
}
