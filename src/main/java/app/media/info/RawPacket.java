/*
 * Lays out a raw packet as one type byte, the body length and the size argument as 2-byte
 * big-endian shorts, one subtype byte, and then the body, so the prefix is 6 bytes. A body over
 * 32767 bytes wraps the length field negative.
 */
package app.media.info;

import com.drariro.util.ByteArrayUtils;

public class RawPacket
{
	private byte type = 0;
	private byte subtype = 0;
	private byte[] data = null;
	
	public static RawPacket create( byte type, short size, byte subtype, byte[] body )
	{
		RawPacket ret = new RawPacket();

		ret.type = type;
		byte subtype2 = subtype;
		byte[][] data = new byte[5][];
		
		short len = (short) body.length;
		
		data[0] = new byte[]{type};
		data[1] = ByteConverter.fromShort(len);
		data[2] = ByteConverter.fromShort(size);
		data[3] = new byte[]{subtype2};
		data[4] = body;
		
		ret.data = ByteArrayUtils.concat( data );
		
		return ret;
	}

	public byte[] getData()
	{
		return data;
	}

}
