/*
 * Builds and parses command frames made of a fixed three-byte header, one type byte and a payload.
 * It also converts objects to and from Java serialization bytes for use as payloads. createCmdByte
 * writes a frame. isCmdData checks the header, then getCmdType and getCmdData split the frame
 * apart again.
 */
package com.xiaomi.melmeza.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @Description CMD字段定义、构造和解析
 */
public class CmdUtils {
    private static final String TAG = "ByteUtil";
    //cmd 格式：前三个字节为特殊字节，第四个字节为cmd类型，之后为cmd数据

    public static int CMD_BYTE_0 = 39;
    public static int CMD_BYTE_1 = 61;
    public static int CMD_BYTE_2 = 9;

    public static final int cmd_type_bind_success = 39;
    public static final int cmd_type_send_wear_data = 3;
    public static final int cmd_type_send_url = 2;

    /**
     * Example: type 2 with data {0xAA} yields five bytes, logged as [ 27, 3d, 9, 2, aa ]. Only the
     * low eight bits of type are kept.
     */
    public static byte[] createCmdByte(int type, byte[] data) {
        byte[] buf = new byte[4 + data.length];
        buf[0] = (byte) CMD_BYTE_0;
        buf[1] = (byte) CMD_BYTE_1;
        buf[2] = (byte) CMD_BYTE_2;
        buf[3] = (byte) type;
        for (int i = 0; i < data.length; i++) {
            buf[i + 4] = data[i];
        }
        Log.d(TAG, "createCmdByte buf.length:" + buf.length + "---buf:" + toPrintString(buf));
        return buf;
    }

    public static byte getCmdType(byte[] cmdData) {
        return cmdData[3];
    }

    /**
     * Copies everything after the four-byte header. A frame shorter than four bytes gives a
     * negative array size, which throws.
     */
    public static byte[] getCmdData(byte[] cmdData) {
        byte[] result = new byte[cmdData.length - 4];
        for (int i = 0; i < cmdData.length - 4; i++) {
            result[i] = cmdData[i + 4];
        }
        return result;
    }

    /**
     * obj must be Serializable, or writeObject throws.
     */
    public static byte[] objectToBytes(Object obj) throws IOException {
        byte[] bytes;
        try (ByteArrayOutputStream bo = new ByteArrayOutputStream()) {
            try (ObjectOutputStream oo = new ObjectOutputStream(bo)) {
                oo.writeObject(obj);
                oo.flush();
                bytes = bo.toByteArray();
            }
        }
        return bytes;
    }

    public static Object bytesToObject(byte[] bytes) throws IOException, ClassNotFoundException {
        Object obj;
        try (ByteArrayInputStream bi = new ByteArrayInputStream(bytes)) {
            try (ObjectInputStream oi = new ObjectInputStream(bi)) {
                obj = oi.readObject();
            }
        }
        return obj;
    }

    /**
     * A four-byte frame with a header and type but no payload is rejected.
     */
    public static boolean isCmdData(byte[] data) {
        if (data.length <= 4) {
            return false;
        }
        return data[0] == CMD_BYTE_0 && data[1] == CMD_BYTE_1 && data[2] == CMD_BYTE_2;
    }

    public static String toPrintString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        for (int i = 0; i < b.length; i++) {
            sb.append(Integer.toHexString(b[i] & 0xFF));
            if (i < b.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(" ]");
        return sb.toString();
    }
}
