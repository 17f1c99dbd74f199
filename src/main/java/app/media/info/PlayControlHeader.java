/*
 * Encodes and decodes the 7-byte play control header: one code byte, a 4-byte big-endian message
 * id and a 2-byte big-endian body length. The (code, length) constructor draws the next id from a
 * static counter and records it in PlayIdList under the code, so the latest id for each code can
 * be looked up later. The id-taking and byte-array constructors leave PlayIdList untouched.
 */
package app.media.info;

import app.log.Logger2;

public class PlayControlHeader extends Payload
{
	private String tag = "PlayCtrlHDR";

	private byte code  = 0;
	private short length = 0;
	private int id = 0;

	private static int idCounter = 0;

	public PlayControlHeader( byte code, short length )
	{
		this.code = code;
		this.length = length;

		// The pre-increment makes the first id 1; the counter is shared by all instances and is
		// never reset.
		this.id = ++idCounter;

		payload = new byte[7];
		payload[0] = code;
		payload[1] = (byte) ((id >> 24) & 0xff);
		payload[2] = (byte) ((id >> 16) & 0xff);
		payload[3] = (byte) ((id >> 8) & 0xff);
		payload[4] = (byte) (id & 0xff);
		// For example, a length of 300 encodes as 0x01, 0x2C, and an id of 258 as 0, 0, 1, 2.
		payload[5] = (byte) ((length >> 8) & 0xff);
		payload[6] = (byte) (length & 0xff);

		Logger2.debug( tag, "add id[" + id + "] for code[" + code + "]" );
		PlayIdList.setIdAt( code, id );
	}

	// reuses the given message id instead of allocating a new one
	public PlayControlHeader( int id, byte code, short length )
	{
		this.code = code;
		this.length = length;

		this.id = id;

		payload = new byte[7];
		payload[0] = code;
		payload[1] = (byte) ((id >> 24) & 0xff);
		payload[2] = (byte) ((id >> 16) & 0xff);
		payload[3] = (byte) ((id >> 8) & 0xff);
		payload[4] = (byte) (id & 0xff);
		payload[5] = (byte) ((length >> 8) & 0xff);
		payload[6] = (byte) (length & 0xff);
	}

	public PlayControlHeader( byte[] port )
	{
		id = 0;
		code = 0;
		length = 0;

		// A wrong-length array leaves code, id and length at 0 and does not assign payload.
		if( port.length != 7 )
		{
			Logger2.error( tag, "Length is not correct" );
			return;
		}
		payload = port.clone();
		code = payload[0];
		id = ((payload[1] & 0xff) << 24) & 0xff000000 | ((payload[2] & 0xff) << 16) & 0xff0000
				| ((payload[3] & 0xff) << 8) & 0xff00 | ((payload[4] & 0xff)) & 0xff; 
		length = (short) ((((short) payload[5] << 8) & 0xff00) | ((short) payload[6] & 0xff));
	}

	public byte getCode()
	{
		return code;
	}

	public int getId()
	{
		return id;
	}

	public short getLength()
	{
		return length;
	}
}
