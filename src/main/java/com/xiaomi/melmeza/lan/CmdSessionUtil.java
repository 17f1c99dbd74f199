/*
 * Builds and checks command frames made of one action byte, a four-byte big-endian payload length
 * and the payload. getDlnaCmdByte writes that layout, and isMdnsCmd reads the length back through
 * getCmdInfoLength and toInt, accepting the frame only when it matches the bytes that follow. One
 * shared instance is created lazily through a holder class.
 */
package com.xiaomi.melmeza.lan;

import android.util.Log;

import com.xiaomi.melmeza.utils.ByteUtils;

public class CmdSessionUtil {
    private static final String TAG = CmdSessionUtil.class.getSimpleName();

    public static final int CLIENT_SEND_IP_PORT = 1;
    public static final int SERVER_SEND_REJECT_CONNECTION = 2;
    public static final int SERVER_SEND_ACCEPT_CONNECTION = 3;


    /**
     * Reads the length field at offsets 1 to 4, so the caller must pass at least five bytes or the
     * copy throws.
     */
    public static int getCmdInfoLength(byte[] data) {
        byte[] infoLength = new byte[4];
        for (int i = 0; i < 4; i++) {
            infoLength[i] = data[i + 1];
        }
        return toInt(infoLength, 0);
    }

    public static CmdSessionUtil getInstance() {
        return Instance.mCmdSessionUtil;
    }

    /**
     * Big-endian, most significant byte first: 262 gives 00 00 01 06.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[] {
                (byte) ((value >> 24) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) (value & 0xFF),
        };
    }

    public static int toInt(byte[] b, int bInt) {
        int value = 0;
        for (int i = bInt; i < 4; i++) {
            value <<= 8;
            value |= (b[i] & 0xFF);
        }
        return value;
    }

    public byte[] getDlnaCmdByte(int action, byte[] ipAndPortByte) {
        // Example: a 6-byte payload with action 1 yields 11 bytes, namely 01, then 00 00 00 06,
        // then the payload.
        byte[] data2Byte = new byte[1 + 4 + ipAndPortByte.length];
        data2Byte[0] = (byte) action;
        byte[] dataLength = intToByteArray(ipAndPortByte.length);
        for (int i = 0; i < dataLength.length; i++) {
            data2Byte[1 + i] = dataLength[i];
        }
        for (int i = 0; i < ipAndPortByte.length; i++) {
            data2Byte[5 + i] = ipAndPortByte[i];
        }
        Log.d(TAG, "buf.length:" + data2Byte.length + "---getDlnaCmdByte:" + ByteUtils.toPrintString(data2Byte));
        return data2Byte;
    }

    public boolean isMdnsCmd(byte[] data) {
        // A frame of exactly five bytes, which carries an empty payload, is also rejected here.
        if (data.length <= 5) {
            Log.d(TAG, "mdns cmd check fail data len <=5");
            return false;
        }
        if (getCmdInfoLength(data) != data.length - 5) {
            Log.d(TAG, "mdns cmd check fail");
            return false;
        }
        return true;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is made once
     * and only when first needed.
     */
    private static class Instance {
        public static CmdSessionUtil mCmdSessionUtil = new CmdSessionUtil();
    }
}
