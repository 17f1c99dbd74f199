/*
 * Pairs a packet type with an optional byte payload, starting as Unknown with null data.
 */
package com.drariro.asio.tcp.client;

public class TcpPacket {
  enum Type {
    Unknown,
    Exit,
    Normal,
  }

  public Type type = Type.Unknown;
  public byte[] data = null;
}
