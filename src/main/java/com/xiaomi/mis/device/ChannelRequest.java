/*
 * Holds a channel type number and a target address; encode serializes them as a protobuf
 * create-channel request.
 */
package com.xiaomi.mis.device;

public class ChannelRequest {
  int type; // ChannelType
  String target = "";

  public byte[] encode() {
    return ExtraDataProto$CreateChannelReq.newBuilder()
        .setType(ChannelType.forNumber(type))
        .setAddress(target)
        .build().toByteArray();
  }

  public ChannelRequest setType(int type) {
    this.type = type;
    return this;
  }
}
