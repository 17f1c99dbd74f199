/*
 * Holds the 16-byte header and chunking state of one message on the transmit links. A sender calls
 * buildPacket once and then fillChunk for each chunk, writing getPacket followed by the payload
 * slice that starts at getOffset and runs for getChunkLength bytes. A receiver calls parseHeader
 * for each header and setReceivedData for each chunk body. Header layout: byte 0 is magic 0x55;
 * byte 1 has the version in its high nibble and the continuation flag in bit 0x08; the low 5 bits
 * of byte 7 are the channel id; bytes 8 to 11 hold a big-endian int; bytes 12 to 15 hold the two
 * 16-bit app IDs.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

public class UDTDataPacket {
  private static final String TAG = "com.xiaomi.drariro.transmit.core.c";
  private final int headerSize;
  private final int maxPacketSize;
  private final int maxChunkSize;
  private byte[] packet;
  private int headerLength;
  private int sentLength;
  private int offset;
  private int chunkLength;
  private int remaining;
  // 0x55 marks a valid packet
  private byte magic;
  //Protocol Version
  private byte version;

  // 5-bit channel identifier
  private byte channelId;
  private int sequence;
  private byte dataFlag;

  // total length of the message
  private int totalLength;

  // source application ID
  private int srcAppId;
  // destination application ID
  private int dstAppId;
  // message data
  private byte[] payload;

  public UDTDataPacket(boolean isTcp) {
    headerSize = 16;
    // Headers between 16 and 31 bytes long pass parseHeader. Chunks are at most 102400 bytes over
    // TCP and 1440 over UDP.
    maxPacketSize = headerSize + 15;
    maxChunkSize = isTcp ? 100 * 1024 : 1440;
  }

  public byte[] getPayload() {
    return payload;
  }

  public int getDstAppId() {
    return dstAppId;
  }

  public byte[] getPacket() {
    return packet;
  }

  public int getChunkLength() {
    return chunkLength;
  }

  public int getOffset() {
    return offset;
  }

  public int getDataFlag() {
    return dataFlag;
  }

  /**
   * Bytes still expected for the message, capped at one chunk.
   */
  public int getNextChunkSize() {
    return remaining > maxChunkSize ? maxChunkSize : remaining;
  }

  public int getSrcAppId() {
    return srcAppId;
  }

  public int getTotalLength() {
    return totalLength;
  }

  // for receiver
  public boolean setReceivedData(byte[] data) {
    // The decrement happens before the check, so a body longer than what remains leaves remaining
    // negative and is refused. payload holds only the latest chunk, not the whole message.
    if (data == null || (remaining = remaining - data.length) < 0) {
      Log.i(TAG, "Handle UDT packet data failed!");
      return false;
    } else {
      payload = data;
      return true;
    }
  }

  // for receiver
  public boolean parseHeader(byte[] data) {
    if (headerSize > data.length || data.length > maxPacketSize) {
      Log.i(TAG, "Handle UDT packet head failed!");
      return false;
    }

    magic = data[0];
    version = (byte) ((data[1] >> 4) & 0xF);
    channelId = (byte) (data[7] & 0x1F);
    sequence = ((data[8] & 0xFF) << 24) | ((data[9] & 0xFF) << 16) |
        ((data[10] & 0xFF) << 8) | (data[11] & 0xFF);
    // 0 for the first chunk of a message, 1 for the following ones
    dataFlag = (byte) ((data[1] & 0x08) == 0 ? 0 : 1);
    srcAppId = ((data[12] & 0xFF) << 8) | (data[13] & 0xFF);
    dstAppId = ((data[14] & 0xFF) << 8) | (data[15] & 0xFF);
    // On a first chunk, the int in bytes 8 to 11 is the message total and resets remaining;
    // continuation chunks keep the earlier count. The fields are filled even when the magic check
    // then returns false.
    if (dataFlag == 0) {
      if (sequence < 0) {
        Log.i(TAG, "Handle UDT packet head failed!");
        return false;
      }
      totalLength = sequence;
      remaining = totalLength;
    }

    return 0x55 == magic ? true : false;
  }

  // for sender
  public boolean buildPacket(int srcAppId, int dstAppId, byte[] data) {
    if (data == null) {
      payload = null;
      packet = null;
      remaining = 0;
      totalLength = 0;
      Log.i(TAG, "Load UDT data failed!");
      return false;
    }
    headerLength = headerSize;
    packet = new byte[headerLength];

    packet[0] = (byte) 0x55;
    // version
    packet[1] = (byte) (0x10 | (packet[1] & 0x0F));
    // channel ID
    packet[7] = (byte) (((byte) (packet[7] & 0xE0)) | ((byte) (headerLength & 0x1F)));

    packet[12] = (byte) ((srcAppId >> 8) & 0xFF);
    packet[13] = (byte) (srcAppId & 0xFF);
    packet[14] = (byte) ((dstAppId >> 8) & 0xFF);
    packet[15] = (byte) (dstAppId & 0xFF);

    this.payload = data;
    this.remaining = data.length;
    totalLength = data.length;

    return true;
  }

  public boolean fillChunk() {
    if (this.payload == null || this.remaining == 0) {
      Log.i(TAG, "Make UDT data packet failed!");
      return false;
    } else {
      // Example over TCP with 250000 bytes. The first call gives offset 0, chunk 102400, field
      // 250000 and flag 0. The second gives offset 102400, chunk 102400, field 102400 and flag 1.
      // The third gives offset 204800 and chunk 45200, and remaining reaches 0, so a fourth call
      // returns false.
      offset = totalLength - remaining;
      chunkLength = (remaining > maxChunkSize ? maxChunkSize : remaining);
      // the first chunk carries the total length
      sentLength = (totalLength == remaining) ? totalLength : chunkLength;
      packet[1] = (byte) (((byte) (packet[1] & 0xF7)) | ((byte) (totalLength == remaining ? 0x00 : 0x08)));

      packet[8] = (byte) (sentLength >> 24);
      packet[9] = (byte) (sentLength >> 16);
      packet[10] = (byte) (sentLength >> 8);
      packet[11] = (byte) sentLength;

      remaining = remaining - chunkLength;
      return true;
    }
  }

}
