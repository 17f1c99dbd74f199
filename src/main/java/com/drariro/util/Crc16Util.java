/*
 * Computes a 16-bit CRC over the string's default-charset bytes. It starts from 0xFFFF and
 * processes each byte least-significant bit first with the reflected polynomial 0xA001. The result
 * lies in 0 to 65535.
 */
package com.drariro.util;

public abstract class Crc16Util {
    public static int crc16(final String buffer) {
        int crc = 0x0000ffff;
        int polynomial = 0x0000a001;
        byte[] byteBuffer = buffer.getBytes();
        for (int i = 0, n = byteBuffer.length; i < n; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending into the upper bits.
            crc ^= (((int) byteBuffer[i]) & 0xFF);
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x00000001) > 0) {
                    crc >>= 1;
                    crc ^= polynomial;
                } else {
                    crc >>= 1;
                }
            }
        }

        return crc & 0xffff;
    }
}
