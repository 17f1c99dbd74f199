/*
 * Converts Java primitive values to fixed-size big-endian byte arrays, with the most significant
 * byte at index 0, and back again. The to* decoders check the array length before decoding. The
 * from* encoders always allocate a fresh array of the type's width. The float pair reuses the int
 * pair through the raw IEEE 754 bit pattern.
 */
package app.media.info;

public abstract class ByteConverter
{
	////float: 4; int: 4; long: 8; short: 2
	
	public static float toFloat( byte[] value )
	{
		return Float.intBitsToFloat( toInt( value ) );
	}
	
	//high-head
	public static int toInt( byte[] value )
	{
		// A length other than 4 returns -1 rather than throwing, so toFloat then gets the bit
		// pattern of -1, which is a NaN.
		if( value.length != 4 )
			return -1;
		
		// Each byte is masked with 0xff to undo sign extension before shifting; for example
		// {01,02,03,04} decodes to 0x01020304.
		return (((value[0] & 0xff) << 24) & 0xff000000) | (((value[1] & 0xff) << 16) & 0xff0000) 
				| (((value[2] & 0xff) << 8) & 0xff00) | (value[3] & 0xff);
	}

	//high-head
	public static long toLong( byte[] value )
	{
		if( value.length != 8 )
			return -1;
		
		return ((((long) value[0] & 0xffL) << 56) & 0xff00000000000000L) | ((((long) value[1] & 0xffL) << 48) & 0xff000000000000L) 
				| ((((long) value[2] & 0xffL) << 40) & 0xff0000000000L) | ((((long) value[3] & 0xffL) << 32) & 0xff00000000L) 
				| ((((long) value[4] & 0xffL) << 24) & 0xff000000L) | ((((long) value[5] & 0xffL) << 16) & 0xff0000L) 
				| ((((long) value[6] & 0xffL) << 8) & 0xff00L) | ((long) value[7] & 0xffL);
	}

	//high-head
	public static short toShort( byte[] value )
	{
		if( value.length != 2 )
			return -1;

		// The cast to short sign-extends value[0], but the 0xff00 mask keeps only its 8 bits;
		// {0x80,0x01} gives 0x8001, which is -32767.
		return (short) ((((short) value[0] << 8) & 0xff00) | ((short) value[1] & 0xff));
	}

	public static byte[] fromFloat( float value )
	{
		return fromInt( Float.floatToIntBits(value) );
	}
	
	//high-head
	public static byte[] fromInt( int value )
	{
		byte[] s = new byte[4];
		// The shift is arithmetic and keeps the sign, but the 0xff mask and byte cast keep only
		// the wanted byte, so -1 encodes as four 0xff bytes.
		s[0] = (byte) ((value >> 24) & 0xff);
		s[1] = (byte) ((value >> 16) & 0xff);
		s[2] = (byte) ((value >> 8) & 0xff);
		s[3] = (byte) (value & 0xff);
		return s;
	}

	//high-head
	public static byte[] fromLong( long value )
	{
		byte[] s = new byte[8];
		s[0] = (byte) (((value >> 56) & 0xff));
		s[1] = (byte) (((value >> 48) & 0xff));
		s[2] = (byte) (((value >> 40) & 0xff));
		s[3] = (byte) (((value >> 32) & 0xff));
		s[4] = (byte) (((value >> 24) & 0xff));
		s[5] = (byte) (((value >> 16) & 0xff));
		s[6] = (byte) (((value >> 8) & 0xff));
		s[7] = (byte) (value & 0xff);
		return s;
	}

	//high-head
	public static byte[] fromShort( short value )
	{
		byte[] s = new byte[2];
		s[0] = (byte) ((value >> 8) & 0xff);
		s[1] = (byte) (value & 0xff);
		return s;
	}

}
