/*
 * Converts between big-endian byte arrays and Java short, int, long and float values, most
 * significant byte first. Floats travel as their int bit pattern.
 */
package com.miui.quasanix.duokanpacket;

public class TypeConvertor {

    //return long
    public static long byteArrayToLong(byte[] array) {
        // The array must be exactly 8 bytes, or -1 is returned. Each step shifts the bytes
        // gathered so far up by one byte and ORs in the next, so {0,0,0,0,0,0,1,2} gives 258.
        if (array.length != 8) return -1;
        long i = 0;
        i |= array[0] & 0xFF;
        i = (i << 8) & 0xFF_00L;
        i |= array[1] & 0xFF;
        i = (i << 8) & 0xFF_FF_00L;
        i |= array[2] & 0xFF;
        i = (i << 8) & 0xFF_FF_FF_00L;
        i |= array[3] & 0xFF;
        i = (i << 8) & 0xFF_FF_FF_FF_00L;
        i |= array[4] & 0xFF;
        i = (i << 8) & 0xFF_FF_FF_FF_FF_00L;
        i |= array[5] & 0xFF;
        i = (i << 8) & 0xFF_FF_FF_FF_FF_FF_00L;
        i |= array[6] & 0xFF;
        i = (i << 8) & 0xFF_FF_FF_FF_FF_FF_FF_00L;
        i |= array[7] & 0xFF;
        return i;
    }
    //return float
    public static float byteArrayToFloat(byte[] array) {
        // Decodes the raw IEEE 754 bits through the 4-byte int path, so it also needs exactly 4
        // bytes.
        return Float.intBitsToFloat(byteArrayToInt(array));
    }

    public static byte[] floatToByteArray(float data) {
        return intToByteArray(Float.floatToIntBits(data));
    }

    //return int
    public static int byteArrayToInt(byte[] array) {
        // Needs exactly 4 bytes, or -1 is returned. {0,0,1,2} gives 258, and a first byte of 0x80
        // or higher gives a negative int.
        if (array.length != 4) return -1;
        int i = 0;
        i |= array[0] & 0xFF;
        i = (i << 8) & 0xFF_00;
        i |= array[1] & 0xFF;
        i = (i << 8) & 0xFF_FF_00;
        i |= array[2] & 0xFF;
        i = (i << 8) & 0xFF_FF_FF_00;
        i |= array[3] & 0xFF;
        return i;
    }

    //return short
    public static short byteArrayToShort(byte[] array) {
        // Needs exactly 2 bytes, or -1 is returned. The & 0xFF stops sign extension, so
        // {0x01,0x02} gives 258 and {0xFF,0xFE} gives -2.
        if (array.length != 2) return -1;
        short i = 0;
        i |= array[0] & 0xFF;
        i = (short) ((i << 8) & 0xFF_00);
        i |= array[1] & 0xFF;
        return i;
    }


    public static byte[] intToByteArray(int data) {
        byte[] array = new byte[4];

        // Writes the high byte first, so 258 becomes {0,0,1,2}; this is the inverse of
        // byteArrayToInt.
        array[0] |= (data >> 24) & 0xff;
        array[1] |= (data >> 16) & 0xff;
        array[2] |= (data >> 8) & 0xff;
        array[3] |= (data >> 0) & 0xff;

        return array;
    }

    public static byte[] longToByteArray(long data) {
        byte[] array = new byte[8];
        array[0] |= (data >> 56) & 0xff;
        array[1] |= (data >> 48) & 0xff;
        array[2] |= (data >> 40) & 0xff;
        array[3] |= (data >> 32) & 0xff;
        array[4] |= (data >> 24) & 0xff;
        array[5] |= (data >> 16) & 0xff;
        array[6] |= (data >> 8) & 0xff;
        array[7] |= (data >> 0) & 0xff;
        return array;
    }

    public static byte[] shortToByteArray(short data) {
        byte[] array = new byte[2];
        // Two bytes, high byte first; this is the inverse of byteArrayToShort.
        array[0] |= (data >> 8) & 0xff;
        array[1] |= (data >> 0) & 0xff;
        return array;
    }
}
