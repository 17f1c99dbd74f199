/*
 * Builds and parses the byte payloads of photo-control messages. Each constructor sets the fields
 * its arguments describe and then calls one encoder, which writes the inherited payload. Each
 * parse method decodes one message kind into instance fields, which callers then read through the
 * getters. Most formats are one-byte sub-codes followed by fixed-size or length-prefixed values.
 * The encoders and decoders pair up: show, device name, mobile IP, error text and view sync.
 * Encoders read fields, so those fields must be assigned before the encoder is called. Parse
 * methods return 0 on success and a negative value on malformed input, and fields decoded before
 * an error stay updated.
 */
package app.media.info;

import com.evlerio.quasanix.parse.ByteOp;
import app.log.Logger2;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelPhotoInfo;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelPhotoQueryData;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelSliderType;

public class PhotoCtrlData extends Payload {
  private String logTag = "PhotoCtrlData";
  
  /**
   * parseOfferData fills this from sub-code 1, and screenWidth and screenHeight from sub-codes 2
   * and 3 of the same message.
   */
  private int tcpPort = 0;
  private short screenWidth = 0;
  private short screenHeight = 0;
  private short handle = 0;
  private String message = null;
  private byte errorCode = 0;
  /**
   * parseQuery and parseQueryResult replace this with a fresh object on every call, so flags from
   * an earlier message never carry over.
   */
  private ParcelPhotoQueryData queryData = null;
  /**
   * parseIds fills this with one handle per three-byte entry; entries whose type byte is not 10
   * stay 0.
   */
  private int[] ids = null;
  private ParcelPhotoInfo[] photoInfos = null;
  private ParcelSliderType[] sliderTypes = null;
  private byte sliderShowType = 0;
  /**
   * Show type 1 selects a single photo by handle and type 2 a slider show; the default 1 makes
   * makeShowData use the handle form.
   */
  private byte showType = 1;
  private byte showArg = 1;
  private boolean clean = false;
  /**
   * Stays -1 until parseCleanData reads a handle from a four-byte clean message whose first byte
   * is 0.
   */
  private short cleanHandle = -1;
  private String deviceName = null;
  private int counter = 0;
  
  private String mobileIp = null;   // 移动端IP
  
  /* 
   * 同步渲染相关字段.
   */
  
  // View code.
  private short viewCode = 256;
  
  // Picture index in current session.
  private short viewIndex = 0;
  
  // View parameters.
  private int[] viewParams = null;
  
  // View scale.
  private float viewScale = (float) 1.0;
  
  /**
   * makeRotatePacket encodes true as the flag 0x8000 in the second short and false as 0.
   */
  private boolean flipped = false;
  private float rotateAngle = (float) 0.0;


  public PhotoCtrlData() {}

  /**
   * value is taken as the device name when isDeviceName is true and as the mobile IP otherwise.
   * The matching field is set first because each make method reads it.
   */
  public PhotoCtrlData(String value, boolean isDeviceName) {
    if (isDeviceName) {
      deviceName = value;
      Logger2.debug(logTag, "device name:" + deviceName);
      makeDeviceNamePacket();
    } else {
      mobileIp = value;
      makeMobileIpPacket();
    }
  }

  public PhotoCtrlData(short showType, short sliderShowType, short handle, short showArg) {
    this.handle = handle;
    // Each short keeps only its low byte, so 258 becomes 2 and 255 becomes -1 as a byte; only
    // byte-sized values survive parsePhotoShow unchanged.
    this.sliderShowType = (byte) (sliderShowType & 0xff);
    this.showType = (byte) (showType & 0xff);
    this.showArg = (byte) (showArg & 0xff);
    makeShowData();
  }

  public PhotoCtrlData(byte errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
    makeErrorPacket();
  }

  // 同步渲染参数构造函数.
  public PhotoCtrlData(int index, int[] params, float scale) {
    // With fewer than six params, viewIndex, viewParams and payload stay untouched, because
    // makeViewSyncPacket reads exactly six entries.
    if (6 > params.length) {
      Logger2.info(logTag, "Parameter number error!");
      return;
    }
    
    // The index is cut to 16 bits, so 65537 is sent as 1.
    viewIndex = (short) index;
    viewParams = params;
    viewScale = scale;
    
    makeViewSyncPacket();
  }
  
  // 旋转、翻转.
  public PhotoCtrlData(short index, boolean flipped, float angle) {
    viewIndex = index;
    this.flipped = flipped;
    rotateAngle = angle;
    
    makeRotatePacket();
  }
  
  /**
   * Type 1 gives five bytes: showType, showArg, 10, then the two handle bytes from
   * makeShortPacket. Type 2 gives four bytes: 2, showArg, 12, sliderShowType. parsePhotoShow reads
   * the same layouts. Any other type leaves payload as it was.
   */
  private byte[] makeShowData() {
    Logger2.debug(logTag, "show in PhotoControlData3");
    if (showType == 1) {
      byte[] temp = makeShortPacket((byte) 10, handle);
      payload = new byte[2 + temp.length];
      payload[0] = showType;
      payload[1] = showArg;
      System.arraycopy(temp, 0, payload, 2, temp.length);
    } else if (showType == 2) {
      payload = new byte[4];
      payload[0] = showType;
      payload[1] = showArg;
      payload[2] = 12;
      payload[3] = sliderShowType;
    }
    Logger2.debug(logTag, "make show data success. len:" + payload.length + (int) payload[0] + ", "
        + (int) payload[1] + ", " + (int) payload[2]);
    return payload;
  }

  /*
   * 根据code(1 byte)和value(2 byte)构造短数据包。
   */
  public static byte[] makeShortPacket(byte code, short value) {
    byte[] valueBytes = ByteConverter.fromShort(value);
    byte[] resultBuffer = new byte[3];
    
    resultBuffer[0] = code;
    System.arraycopy(valueBytes, 0, resultBuffer, 1, 2);
    
    return resultBuffer;
  }

  /*
   * 根据code(1 byte)和string构造包。
   */
  public static byte[] makeStringPacket(byte code, String value) {
    byte[] valueBytes;
    if (value != null) {
      valueBytes = value.getBytes();
    } else {
      valueBytes = new byte[0];
    }
    
    byte[] len = ByteConverter.fromShort((short) valueBytes.length);
    byte[] resultBuffer = new byte[valueBytes.length + 3];
    
    resultBuffer[0] = code;
    System.arraycopy(len, 0, resultBuffer, 1, 2);
    System.arraycopy(valueBytes, 0, resultBuffer, 3, valueBytes.length);
    
    return resultBuffer;
  }

  public byte getErrorCode() {
    return errorCode;
  }

  public String getMessage() {
    return message;
  }

  public int[] getIds() {
    return ids;
  }

  public short getScreenHeight() {
    return screenHeight;
  }

  public short getScreenWidth() {
    return screenWidth;
  }

  public int getTcpPort() {
    return tcpPort;
  }

  /*
   * 制造移动端Ip请求
   */
  public byte[] makeMobileIpPacket() {
    byte[] temp = new byte[0];
    if (null != mobileIp) {
      temp = makeStringPacket((byte) 14, mobileIp);
    }
    payload = temp.clone();
    return payload;
  }

  /*
   * 制造设备名称请求
   */
  public byte[] makeDeviceNamePacket() {
    byte[] temp = new byte[0];
    if (null != deviceName) {
      temp = makeStringPacket((byte) 13, deviceName);
    }

    payload = temp.clone();
    return payload;
  }

  /*
   * 生成消息错误数据包。
   */
  public int makeErrorPacket() {
    byte[] header = new byte[1];
    header[0] = errorCode;

    if (message != null) {
      byte[] body = message.getBytes();
      Logger2.debug(logTag, "make: errorcode, message.");
      payload = ByteOp.concat(header, body);

    } else {
      Logger2.debug(logTag, "make: errorcode.");
      payload = header.clone();
    }

    return 0;
  }
  
  /*
   * 生成photo渲染旋转、翻转数据包.
   */
  public int makeRotatePacket() {
    payload = new byte[8];
    
    byte[] temByte = ByteConverter.fromShort(viewIndex);
    System.arraycopy(temByte, 0, payload, 0, 2);
    
    short flag = 0;
    if (flipped) {
      flag = (short) 0x8000;
    }
    temByte = ByteConverter.fromShort(flag);
    System.arraycopy(temByte, 0, payload, 2, 2);
    
    temByte = ByteConverter.fromFloat(rotateAngle);
    System.arraycopy(temByte, 0, payload, 4, 4);
    
    Logger2.debug(logTag, "make rotate success");
    return 0;
  }
  
  /*
   * 生成photo渲染 view sync 数据包。
   */
  public int makeViewSyncPacket() {
    payload = new byte[20];
    
    byte[] temByte = ByteConverter.fromShort(viewCode);
    System.arraycopy(temByte, 0, payload, 0, 2);
    
    temByte = ByteConverter.fromShort(viewIndex);
    System.arraycopy(temByte, 0, payload, 2, 2);
    
    for (int i = 0; i < 6; i++) {
      temByte = ByteConverter.fromShort((short) viewParams[i]);
      // Param i lands at offset 4 + 2i, so the sixth param (i = 5) ends at byte 15, just before
      // the scale.
      System.arraycopy(temByte, 0, payload, 4 + 2 * i, 2);
    }
    
    temByte = ByteConverter.fromFloat(viewScale);
    System.arraycopy(temByte, 0, payload, 16, 4);
    
    Logger2.debug(logTag, "make view sync success");
    return 0;
  }

  /*
   * 解析清除命令
   */
  public int parseCleanData(byte[] buf) {
    Logger2.debug(logTag, "parse clean data:" + buf.length);
    if (4 == buf.length) {
      Logger2.debug(logTag, "parse clean data:" + buf[0] + ", " + buf[1] + ", " + buf[2] + ", "
          + buf[3]);
    }
    if (buf.length > 0) {
      if (1 == buf[0]) {
        clean = true;
      } else if (0 == buf[0] & 4 == buf.length) {
        clean = false;
        if (buf[1] == 10) {
          byte[] temBuf = new byte[2];
          temBuf[0] = buf[2];
          temBuf[1] = buf[3];
          cleanHandle = ByteConverter.toShort(temBuf);
          
        } else {
          return -2;
        }
      }
      Logger2.debug(logTag, "parse clean data success.");
    } else {
      return -1;
    }
    return 0;
  }

  /*
   * 解析获取移动端Ip
   */
  public int parseMobileIp(byte[] buf) {
    if (buf.length < 3) {
      Logger2.error(logTag, "data length error during parsing local ip");
      return -1;
    }
    byte subCode = buf[0];
    Logger2.debug(logTag, "subcode:" + subCode);
    if (subCode == 14) {
      // 获取IP长度
      byte[] temByte = new byte[2];
      System.arraycopy(buf, 1, temByte, 0, temByte.length);
      short length = ByteConverter.toShort(temByte);

      if (length < 0 || (3 + length) > buf.length) {
        Logger2.error(logTag, "data length error during parsing local ip");
        return -1;
      }

      temByte = new byte[length];
      System.arraycopy(buf, 3, temByte, 0, temByte.length);

      mobileIp = new String(temByte);
      Logger2.info(logTag, "photo mobile ip: " + mobileIp);
    } else {
      Logger2.error(logTag, "photo close subcode error");
      return -1;
    }

    return 0;
  }

  /*
   * 解析device offer data。
   * HEIGHT(3) = 3 WIDTH(2) = 3 TCP_PORT(1) = 5
   */
  public int parseOfferData(byte[] buf) {
    int i = 0;
    while (i < buf.length) {
      byte subCode = buf[i];
      Logger2.debug(logTag, "photo ctrl data type:" + subCode);
      switch (subCode) {
      case 1:
        // 获取tcp端口号
        if (i + 5 > buf.length) {
          Logger2.error(logTag, "data length error during parsing tcp port");
          return -1;
        }
        byte[] temByte = new byte[4];
        System.arraycopy(buf, i + 1, temByte, 0, temByte.length);
        tcpPort = ByteConverter.toInt(temByte);
        Logger2.debug(logTag, "tcp port:" + tcpPort);
        i += 5;
        break;

      case 2:
        if (i + 3 > buf.length) {
          Logger2.error(logTag, "data length error during parsing screen width");
          return -1;
        }
        temByte = new byte[2];
        System.arraycopy(buf, i + 1, temByte, 0, temByte.length);
        screenWidth = ByteConverter.toShort(temByte);
        Logger2.debug(logTag, "screen width:" + screenWidth);
        i += 3;
        break;

      case 3:
        Logger2.debug(logTag, "to parse height, i:" + i);
        if (i + 3 > buf.length) {
          Logger2.error(logTag, "data length error during parsing screen height");
          return -1;
        }
        temByte = new byte[2];
        System.arraycopy(buf, i + 1, temByte, 0, temByte.length);
        screenHeight = ByteConverter.toShort(temByte);
        Logger2.debug(logTag, "screen height:" + screenHeight);
        i += 3;
        break;

      default:
        Logger2.error(logTag, String.format("subcode error: %d", subCode));
        return -1;
      }
    }

    Logger2.debug(logTag, "parse offer data success.");
    return 0;
  }


  /*
   * 解析handle列表.
   */
  public int parseIds(byte[] buf) {
    // buf[0]: 项数, 之后每项3字节: 类型(10) + 2字节handle
    if (buf.length < 1) {
      Logger2.error(logTag, "data length error during parsing ids");
      return -1;
    }
    short size = buf[0];
    // A count of 2 needs at least 1 + 3*2 = 7 bytes; extra trailing bytes are ignored.
    if (size < 0 || 1 + 3 * size > buf.length) {
      Logger2.error(logTag, "data length error during parsing ids");
      return -1;
    }
    ids = new int[size];
    for (int i = 0; i < size; i++) {
      if (buf[i * 3 + 1] == 10) {
        byte[] temByte = new byte[2];
        temByte[0] = buf[3 * i + 2];
        temByte[1] = buf[3 * i + 3];
        ids[i] = ByteConverter.toShort(temByte);
      }
    }

    return 0;
  }

  /*
   * 解析图片推送
   */
  public int parsePhotoPush(byte[] buf) {
    int id = 0;
    if (buf.length < 1) {
      Logger2.error(logTag, "data length error during parsing photo push");
      return -1;
    }
    byte length = buf[0];
    if (length < 0) {
      Logger2.error(logTag, "data length error during parsing photo push");
      return -1;
    }
    photoInfos = ParcelPhotoInfo.CREATOR.newArray(length);
    for (int i = 1; i < buf.length; ) {
      if (id >= length) {
        break;
      }
      final int itemLength = buf[i++];
      photoInfos[id] = new ParcelPhotoInfo();
      for (int j = 0; j < itemLength; ) {
        if (i + j >= buf.length || id >= length) {
          Logger2.error(logTag, "data length error during parsing photo push");
          return -1;
        }
        byte subCode = buf[i + j];
        Logger2.debug(logTag, "photo ctrl data type:" + subCode);
        switch (subCode) {
        case 10:
          if (i + j + 3 > buf.length) {
            Logger2.error(logTag, "data length error during parsing file handle");
            return -1;
          }
          byte[] temByte = new byte[2];
          System.arraycopy(buf, i + j + 1, temByte, 0, temByte.length);
          photoInfos[id].handle = ByteConverter.toShort(temByte);
          Logger2.debug(logTag, "file handle:" + photoInfos[id].handle);
          j += 3;
          break;
        case 11:
          if (i + j + 2 > buf.length) {
            Logger2.error(logTag, "data length error during parsing file title");
            return -1;
          }
          byte len = buf[i + j + 1];
          if (len < 0 || i + j + 2 + len > buf.length) {
            Logger2.error(logTag, "data length error during parsing file title");
            return -1;
          }
          temByte = new byte[len];
          System.arraycopy(buf, i + j + 2, temByte, 0, temByte.length);
          photoInfos[id].title = new String(temByte);
          Logger2.debug(logTag, "file title:" + photoInfos[id].title);
          j += 2;
          j += len;
          break;
        default:
          Logger2.error(logTag, "subcode error");
          return -1;
        }

      }
      // The outer index moves by the declared item length, not by the bytes the fields consumed.
      i += itemLength;
      id++;
    }

    Logger2.debug(logTag, "parse photo push success.");

    return 0;
  }

  /*
   * 解析query命令
   */
  public int parseQuery(byte[] buf) {
    queryData = new ParcelPhotoQueryData();
    int i = 0;
    while (i < buf.length) {
      byte subCode = buf[i];
      switch (subCode) {

      case 1:
        Logger2.debug(logTag, "query show");
        queryData.queryshow = 1;
        break;

      case 2:
        Logger2.debug(logTag, "query availability");
        queryData.checkavailability = 1;
        if (i + 4 > buf.length) {
          Logger2.error(logTag, "data length error during parsing query");
          return -1;
        }
        byte type = buf[i + 1];
        if (type == 10) {
          byte[] temBuf = new byte[2];
          System.arraycopy(buf, i + 2, temBuf, 0, temBuf.length);
          queryData.checkinghandle = ByteConverter.toShort(temBuf);
          Logger2.debug(logTag, "check handle:" + queryData.checkinghandle);
          i += 4;
          // continue skips the shared i += 1 below, because this record has already advanced by
          // its full four bytes.
          continue;
        } else {
          Logger2.error(logTag, "not supported data type:" + type);
          return -1;
        }

      case 3:
        Logger2.debug(logTag, "query slide show type");
        queryData.queryslidertype = 1;
        break;
      default:
        Logger2.error(logTag, "subcode error");
        return -1;
      }
      i += 1;
    }

    Logger2.debug(logTag, "parse query success.");
    return 0;
  }

  /*
   * 解析query result命令
   */
  public int parseQueryResult(byte[] buf) {
    queryData = new ParcelPhotoQueryData();
    int i = 0;
    while (i < buf.length) {

      byte subCode = buf[i];
      switch (subCode) {

      case 1:
        queryData.queryshow = 1;
        if (i + 4 > buf.length) {
          Logger2.error(logTag, "data length error during parsing query result");
          return -1;
        }
        byte type = buf[i + 1];
        if (type == 10) {
          byte[] temByte = new byte[2];
          System.arraycopy(buf, i + 2, temByte, 0, temByte.length);
          queryData.showinghandle = ByteConverter.toShort(temByte);
          Logger2.debug(logTag, "showing handle:" + queryData.showinghandle);

        } else {
          Logger2.error(logTag, "not supported data type:" + type);
          return -1;
        }
        i += 4;
        break;
      case 2:
        queryData.checkavailability = 1;
        if (i + 2 > buf.length) {
          Logger2.error(logTag, "data length error during parsing query result");
          return -1;
        }
        queryData.status = buf[i + 1];
        queryData.checkinghandle = -1;
        Logger2.debug(logTag, "status:" + queryData.status);
        i += 2;
        break;
      case 3:
        queryData.queryslidertype = 1;
        if (i + 2 > buf.length) {
          Logger2.error(logTag, "data length error during parsing query result");
          return -1;
        }
        byte length = buf[i + 1];
        if (length < 0) {
          Logger2.error(logTag, "data length error during parsing query result");
          return -1;
        }
        // slidertypecount keeps the declared count even when the buffer ends before every item,
        // which leaves the later array slots null.
        queryData.slidertypecount = length;
        sliderTypes = ParcelSliderType.CREATOR.newArray(length);
        int k = 0;
        byte itemLength;

        i += 2;
        for (int j = 0; j < length; j++) {
          if (i >= buf.length) {
            break;
          }
          // Each slider item is a length byte followed by fields. Field 11 is a title with a
          // one-byte length and field 12 a one-byte type handle; for example, the item [2,12,3]
          // gives handle 3.
          itemLength = buf[i];
          i += 1;
          if (itemLength < 0 || i + itemLength > buf.length) {
            Logger2.error(logTag, "data length error during parsing query result");
            return -1;
          }
          k = 0;
          ParcelSliderType sliderType = new ParcelSliderType();
          while (k < itemLength) {
            subCode = buf[i + k];
            Logger2.debug(logTag, "photo ctrl data type:" + subCode);
            switch (subCode) {
            case 11:
              if (i + k + 2 > buf.length) {
                Logger2.error(logTag, "data length error during parsing query result");
                return -1;
              }
              byte len = buf[i + k + 1];
              if (len < 0 || i + k + 2 + len > buf.length) {
                Logger2.error(logTag, "data length error during parsing query result");
                return -1;
              }
              byte[] temByte = new byte[len];
              System.arraycopy(buf, i + k + 2, temByte, 0, temByte.length);
              sliderType.title = new String(temByte);
              Logger2.debug(logTag, "file title:" + sliderType.title);
              k += 2;
              k += len;
              break;
            case 12:
              if (i + k + 2 > buf.length) {
                Logger2.error(logTag, "data length error during parsing query result");
                return -1;
              }
              sliderType.handle = buf[i + k + 1];
              Logger2.debug(logTag, "type handle:" + sliderType.handle);
              k += 2;
              break;
            default:
              Logger2.error(logTag, "queyr result subcode error");
              return -1;
            }

          }
          sliderTypes[j] = sliderType;
          // As in parsePhotoPush, the position moves by the declared item length however far the
          // field loop read.
          i += itemLength;
          Logger2.debug(logTag, "k value:" + i);
        }
        break;
      case 4:
        queryData.checkavailability = 1;
        if (i + 4 > buf.length) {
          Logger2.error(logTag, "data length error during parsing query result");
          return -1;
        }
        type = buf[i + 1];
        if (type == 10) {
          byte[] temByte = new byte[2];
          System.arraycopy(buf, i + 2, temByte, 0, temByte.length);
          queryData.checkinghandle = ByteConverter.toShort(temByte);
          Logger2.debug(logTag, "check availability handle:" + queryData.checkinghandle);

        } else {
          Logger2.error(logTag, "not supported data type:" + type);
          return -1;
        }

        i += 4;
        break;
      default:
        Logger2.error(logTag, "subcode error");
        return -1;
      }

    }

    Logger2.debug(logTag, "parse query result success.");
    return 0;
  }

  /*
   * 解析获取DeviceName
   */
  public int parseDeviceName(byte[] buf) {
    if (buf.length < 3) {
      Logger2.error(logTag, "data length error during parsing device name");
      return -1;
    }
    byte subCode = buf[0];
    Logger2.debug(logTag, "subcode:" + subCode);
    if (subCode == 13) {
      // 获取DeviceName长度
      byte[] temByte = new byte[2];
      System.arraycopy(buf, 1, temByte, 0, temByte.length);
      short length = ByteConverter.toShort(temByte);

      if (length < 0 || (3 + length) > buf.length) {
        Logger2.error(logTag, "data length error during parsing device name");
        return -1;
      }

      temByte = new byte[length];
      System.arraycopy(buf, 3, temByte, 0, temByte.length);

      deviceName = new String(temByte);
      Logger2.info(logTag, "photo deviceName: " + deviceName);
    } else {
      Logger2.error(logTag, "photo request subcode error");
      return -1;
    }

    return 0;
  }

  /*
   * 解析错误包
   */
  public int parseErrorData(byte[] buf) {
    if (buf.length < 1) {
      return -1;
    }
    byte subCode = buf[0];
    errorCode = subCode;
    if (buf.length > 1) {
      byte aByte[] = new byte[buf.length - 1];
      System.arraycopy(buf, 1, aByte, 0, buf.length - 1);
      message = new String(aByte);
    }
    return 0;
  }

  /*
   * 解析 show 命令. show type: 1-handle, 2-slider show type
   */
  public int parsePhotoShow(byte[] buf) {
    int i = 2;
    if (buf.length < 3) {
      Logger2.error(logTag, "data length error during parsing photo show");
      return -1;
    }
    showType = buf[0];
    showArg = buf[1];
    Logger2.debug(logTag, "photo ctrl data type:" + showType);
    switch (showType) {
    case 1:
      if (buf[2] == 10) {
        // i is 2, so this check requires five bytes, with the handle at offsets 3 and 4.
        if (i + 3 > buf.length) {
          Logger2.error(logTag, "data length error during parsing photo show");
          return -1;
        }
        byte[] temByte = new byte[2];
        System.arraycopy(buf, i + 1, temByte, 0, temByte.length);
        handle = ByteConverter.toShort(temByte);
        Logger2.debug(logTag, "handle:" + handle);
      } else {
        Logger2.debug(logTag, "show handle type error");
      }
      break;
    case 2:
      if (buf[2] == 12) {
        if (buf.length < 4) {
          Logger2.error(logTag, "data length error during parsing photo show");
          return -1;
        }
        sliderShowType = buf[3];
        Logger2.debug(logTag, "SliderShowType:" + sliderShowType);
      } else {
        Logger2.debug(logTag, "show handle type error");
      }
      break;
    default:
      Logger2.error(logTag, "subcode error");
      return -1;
    }
    Logger2.debug(logTag, "parse photo show success.");
    return 0;
  }
  
  /*
   * 解析 view sync 命令.
   */
  public int parseViewSync(byte[] buf) {
    if (20 > buf.length) {
      return -1;
    }
    
    viewParams = new int[6];
    byte[] shortBuf = new byte[2];
    byte[] floatBuf = new byte[4];
    
    int i = 0;
    System.arraycopy(buf, i, shortBuf, 0, shortBuf.length);
    // The code comes from the buffer and replaces the default 256 that encoding would use.
    viewCode = ByteConverter.toShort(shortBuf);
    i += shortBuf.length;
    
    System.arraycopy(buf, i, shortBuf, 0, shortBuf.length);
    viewIndex = ByteConverter.toShort(shortBuf);
    i += shortBuf.length;
    
    for (int j = 0; j < 6; j++) {
      System.arraycopy(buf, i, shortBuf, 0, shortBuf.length);
      viewParams[j] = ByteConverter.toShort(shortBuf);
      i += shortBuf.length;
    }
    
    System.arraycopy(buf, i, floatBuf, 0, floatBuf.length);
    viewScale = ByteConverter.toFloat(floatBuf);
    
    return 0;
  }
}
