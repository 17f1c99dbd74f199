package com.xiaomi.melmeza.utils;

import com.drariro.util.Crc16Util;

/**
 * Byte helpers of the MelmeZa protocol: printing of raw frames and the CRC-16 used for ids.
 */
public class ByteUtils {

    public static String toPrintString(byte[] b) {
        return CmdUtils.toPrintString(b);
    }

    public static int getCrc16(String data) {
        return Crc16Util.crc16(data);
    }
}
