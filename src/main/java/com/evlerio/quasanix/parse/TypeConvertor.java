/*
 * Converts between primitive values and fixed-length big-endian byte arrays, with floats handled
 * through their int bit patterns.
 */
package com.evlerio.quasanix.parse;

public class TypeConvertor {

    public static long byteArrayToLong(byte[] bytes) {
        long ret = -1L;

        // A wrong length returns -1, which is also what eight 0xFF bytes decode to.
        if(bytes.length != 8) {
            return ret;
        }

        // Each step shifts in the next byte with its sign extension masked off; for example, 00 00
        // 00 00 00 00 01 00 gives 256.
        ret = bytes[0] & 0xFF;
        ret = (ret << 8) & 0xFF00L | (bytes[1] & 0xFF);
        ret = (ret << 8) & 0xFFFF00L | (bytes[2] & 0xFF);
        ret = (ret << 8) & 0xFFFFFF00L | (bytes[3] & 0xFF);
        ret = (ret << 8) & 0xFFFFFFFF00L | (bytes[4] & 0xFF);
        ret = (ret << 8) & 0xFFFFFFFFFF00L | (bytes[5] & 0xFF);
        ret = (ret << 8) & 0xFFFFFFFFFFFF00L | (bytes[6] & 0xFF);
        ret = (ret << 8) & ~0xFFL | (bytes[7] & 0xFF);
        return ret;
    }

    /**
     * Needs exactly 4 bytes; otherwise the bits of the -1 sentinel, which form a NaN, are
     * returned.
     */
    public static float byteArrayToFloat(byte[] bytes) {
        return Float.intBitsToFloat(byteArrayToInt(bytes));
    }

    public static byte[] floatToByteArray(float value) {
        return intToByteArray(Float.floatToIntBits(value));
    }

    public static int byteArrayToInt(byte[] bytes) {
        int ret = -1;

        // Uses the same -1 sentinel for a wrong length as the other readers.
        if (bytes.length != 4) {
            return ret;
        }

        ret = bytes[0] & 0xFF;
        ret = ((ret << 8) & 0xFF00) | (bytes[1] & 0xFF);
        ret = ((ret << 8) & 0xFFFF00) | (bytes[2] & 0xFF);
        ret = ((ret << 8) & 0xFFFFFF00) | (bytes[3] & 0xFF);
        return ret;
    }

    public static short byteArrayToShort(byte[] bytes) {
        short ret = -1;

        if (bytes.length != 2) {
            return ret;
        }

        // The first byte is sign-extended and the mask keeps only its 8 bits, then the cast back
        // to short restores the sign, so 80 01 gives -32767.
        ret = (short) bytes[0];
        ret = (short) (((ret << 8) & 0xFF00) | (bytes[1] & 0xFF));
        return ret;
    }

    /**
     * For example, 258 gives 00 00 01 02.
     */
    public static byte[] intToByteArray(int param) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((param >> 24) & 0xFF);
        bytes[1] = (byte) ((param >> 16) & 0xFF);
        bytes[2] = (byte) ((param >> 8) & 0xFF);
        bytes[3] = (byte) (param & 0xFF);
        return bytes;
    }

    public static byte[] longToByteArray(long param) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) ((param >> 56) & 0xFF);
        bytes[1] = (byte) ((param >> 48) & 0xFF);
        bytes[2] = (byte) ((param >> 40) & 0xFF);
        bytes[3] = (byte) ((param >> 32) & 0xFF);
        bytes[4] = (byte) ((param >> 24) & 0xFF);
        bytes[5] = (byte) ((param >> 16) & 0xFF);
        bytes[6] = (byte) ((param >> 8) & 0xFF);
        bytes[7] = (byte) (param & 0xFF);
        return bytes;
    }

    public static byte[] shortToByteArray(short param) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((param >> 8) & 0xFF);
        bytes[1] = (byte) (param & 0xFF);
        return bytes;
    }
}
