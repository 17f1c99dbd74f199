/*
 * Builds and reads the init message that opens a TCP link. The message is one type byte, a
 * big-endian 4-byte length, then a flag byte (0 for control, 1 for data) and two 16-bit app IDs.
 * buildInitData fills the 10-byte array returned by getData. parse checks the length field before
 * parseInitData fills the flag and the IDs read by the getters.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

public class UDTControlPacket {
  private int packetType;
  private int length;
  private int flag;
  private int srcAppId;
  private int dstAppId;
  private byte[] data;

  public byte[] getData() {
    return data;
  }

  public int getDstAppId() {
    return dstAppId;
  }

  public int getFlag() {
    return flag;
  }

  public int getSrcAppId() {
    return srcAppId;
  }

  // declare types of connections
  public void buildInitData(int srcAppId, int dstAppId, boolean isCtrl) {
    // Bytes 1 to 4 encode length 5, which covers the flag byte plus the four ID bytes. App IDs
    // keep only their low 16 bits, so srcAppId 0x1234 becomes bytes 0x12 and 0x34.
    data = new byte[10];
    data[0] = 0;
    data[1] = 0;
    data[2] = 0;
    data[3] = 0;
    data[4] = (byte) 5;

    data[5] = isCtrl ? (byte) 0 : (byte) 1;

    data[6] = (byte) ((srcAppId >> 8) & 0xFF);
    data[7] = (byte) (srcAppId & 0xFF);
    data[8] = (byte) ((dstAppId >> 8) & 0xFF);
    data[9] = (byte) (dstAppId & 0xFF);
  }

  public int parse(byte[] data) {
    if (data.length < 5) {
      return -1;
    }

    packetType = data[0] & 0xFF; // 0 for init data
    length = ((data[1] & 0xFF) << 24) | ((data[2] & 0xFF) << 16) |
        ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);

    // The declared length must fit in the bytes after the 5-byte prefix. For a built init array
    // the check is 5 <= 10 - 5, so it passes.
    if (length < 0 || length > data.length - 5) {
      return -1;
    }

    // Only type 0 is accepted; any other type returns -1.
    switch(packetType) {
      case 0:
        if (parseInitData(data) < 0) {
          Log.i("UDTControlData", "Prase init data failed!");
          return -1;
        } else {
          Log.i("UDTControlData", "Prase init data success");
        }
        break;
      default:
        Log.e("UDTControlData", "Not supported control type");
        return -1;
    }
    return 0;
  }

  private int parseInitData(byte[] data) {
    if (data != null && data.length >= 10) {
      // 0 for ctrl conn , 1 for data conn
      flag = data[5] & 0xFF;
      srcAppId = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
      dstAppId = ((data[8] & 0xFF) << 8) | (data[9] & 0xFF);
      Log.i("UDTControlData", "SrcAppID: " + this.srcAppId);
      Log.i("UDTControlData", "DstAppID: " + this.dstAppId);
      return 0;
    } else {
      return -1;
    }
  }
}
