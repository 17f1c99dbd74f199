/*
 * Converts between Java primitives and big-endian byte arrays, most significant byte first. The
 * float pair goes through the int pair using IEEE 754 bit patterns. Each decoder returns -1 when
 * the array has the wrong length.
 */
package com.miui.quasanix.duokanpacket.util;

public class Convertor {

	public static byte[] longToByteArray(long i) {

		// Shifts each byte into the low eight bits and masks it, so 0x0102030405060708L gives
		// {1,2,3,4,5,6,7,8}.
		byte[] result = new byte[8];
		result[0] = (byte) ((i >> 56) & 0xFF);
		result[1] = (byte) ((i >> 48) & 0xFF);
		result[2] = (byte) ((i >> 40) & 0xFF);
		result[3] = (byte) ((i >> 32) & 0xFF);
		result[4] = (byte) ((i >> 24) & 0xFF);
		result[5] = (byte) ((i >> 16) & 0xFF);
		result[6] = (byte) ((i >> 8) & 0xFF);
		result[7] = (byte) (i & 0xFF);
		return result;
	}

	public static long byteArrayToLong(byte[] b) {
		if (b.length != 8)
			return -1;
		// Masks every byte with 0xff so negative bytes don't sign-extend, and the first mask is a
		// long literal so the shifts run in 64 bits; a null array throws NullPointerException.
		return ((((((((b[0] & 0xffL) << 8 | (b[1] & 0xff)) << 8 | (b[2] & 0xff)) << 8 | (b[3] & 0xff))
		<< 8 | (b[4] & 0xff)) << 8 | (b[5] & 0xff)) << 8 | (b[6] & 0xff)) << 8 | (b[7] & 0xff));
	}
	
	public static float byteArrayToFloat(byte[] b)
	{
		// A wrong-length array decodes to int -1, with all bits set, which intBitsToFloat turns
		// into a NaN.
		return Float.intBitsToFloat(Convertor.byteArrayToInt(b));
	}

	public static byte[] floatToByteArray(float value)
	{
		return intToByteArray(Float.floatToIntBits(value));
	}
	
	public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }
    
    public static int byteArrayToInt(byte[] b) {    
    	if (b.length != 4) return -1;
        return (b[3] & 0xFF) | ((b[2] & 0xFF) << 8 ) | 
                ((b[1] & 0xFF) << 16) | ((b[0] & 0xFF) << 24);
    }
    
    public static byte[] shortToByteArray(short i) {
        byte[] result = new byte[2];
        result[0] = (byte) ((i >> 8) & 0xFF);
        result[1] = (byte) (i & 0xFF);
        return result;
    }
    
    public static short byteArrayToShort(byte[] b) {
    	if (b.length != 2) return -1;
    	return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    public static byte[] byteToByteArray(byte b){
        return new byte[]{b};
    }
}
