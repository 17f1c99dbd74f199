/*
 * Holds a message type, Unknown by default, and a byte payload, null by default.
 */
package com.miui.quasanix.asio.tcp.client;

public class TcpMessage {
  enum TcpMessageType {
    // 未规划类型
    Unknown,
    // 退出
    Exit,
    // 常规
    Normal
  }

  public TcpMessageType type = TcpMessageType.Unknown;
  public byte[] data = null;
}
