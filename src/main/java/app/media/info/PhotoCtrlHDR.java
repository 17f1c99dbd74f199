/*
 * Encodes and decodes a seven-byte header: a code byte, a four-byte id and a two-byte length, with
 * id and length written high byte first. The two-argument constructor takes the next id from a
 * static counter shared by all instances and records it in PhotoCtrlIDList under the code.
 */
package app.media.info;

import app.log.Logger2;

public class PhotoCtrlHDR extends Payload {
  private String logTag = "PhotoCtrlHDR";
  private byte code = 0;
  private short length = 0;
  private int id = 0;
  private static int lastId = 0;

  /* 指定id的用手动调用的构造函数，否则调用自动生成id构造函数. */
  public PhotoCtrlHDR(byte code, short length) {
    Logger2.debug("PhotoCtrlHDR", "code:" + (int) code + " length:" + length);
    this.code = code;
    this.length = length;
    // Ids start at 1 and grow by one per header, so for codes 1 to 10 the list slot holds the
    // latest id.
    lastId = lastId + 1;
    this.id = lastId;

    payload = new byte[7];
    payload[0] = code;
    payload[1] = (byte) ((id >> 24) & 0xFF);
    payload[2] = (byte) ((id >> 16) & 0xFF);
    payload[3] = (byte) ((id >> 8) & 0xFF);
    payload[4] = (byte) ((id & 0xFF));
    payload[5] = (byte) ((length >> 8) & 0xFF);
    payload[6] = (byte) ((length & 0xFF));
    Logger2.debug(logTag, "add id[" + id + "] for code[" + code + "]");
    PhotoCtrlIDList.setIdAt(code, id);
  }

  /**
   * Unlike the two-argument form, this neither advances lastId nor registers the id.
   */
  public PhotoCtrlHDR(int id, byte code, short length) {
    Logger2.debug("PhotoCtrlHDR", "code:" + (int) code + " length:" + length);
    this.code = code;
    this.length = length;
    this.id = id;

    payload = new byte[7];
    payload[0] = code;
    payload[1] = (byte) ((id >> 24) & 0xFF);
    payload[2] = (byte) ((id >> 16) & 0xFF);
    payload[3] = (byte) ((id >> 8) & 0xFF);
    payload[4] = (byte) ((id & 0xFF));
    payload[5] = (byte) ((length >> 8) & 0xFF);
    payload[6] = (byte) ((length & 0xFF));
  }

  /**
   * Any buffer length other than 7 leaves code, id and length at 0 and payload unset. The bytes
   * 0x01 0x02 at offsets 5-6 decode to a length of 258.
   */
  public PhotoCtrlHDR(byte[] buf) {
    if(buf.length != 7) {
      Logger2.error("PhotoCtrlHDR", "Length is not correct");
      return;
    }
    payload = buf.clone();
    code = payload[0];

    id |= (payload[1] & 0xFF);
    id <<= 8;
    id &= 0xFF00;
    id |= (payload[2] & 0xFF);
    id <<= 8;
    id &= 0xFFFF00;
    id |= (payload[3] & 0xFF);
    id <<= 8;
    id &= 0xFFFFFF00;
    id |= (payload[4] & 0xFF);

    length |= ((short) payload[5]);
    length <<= 8;
    length &= 0xFF00;
    length |= ((short) payload[6] & 0xFF);
    Logger2.debug(logTag, "code:" + code + " length:" + length + " id:" + id);
  }
  
  public byte getCode() {
    return code;
  }
  
  public int getId() {
    return id;
  }
  
  public short getLength() {
    return length;
  }
}
