/*
 * Holds a message type, Unknown by default, a byte payload, and the remote address and port, which
 * default to null and 0.
 */
package com.miui.quasanix.asio.udp.async;

public class UdpPacket {
  enum UdpMessageType {
    // 未规划类型
    Unknown,
    // 退出
    Exit,
    // 常规
    Normal
  }

  public UdpMessageType type = UdpMessageType.Unknown;
  public byte[] data = null;
  // 远端地址
  public String address = null;
  // 远端端口
  public int port = 0;
}
