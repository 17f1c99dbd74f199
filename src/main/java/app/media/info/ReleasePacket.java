package app.media.info;

import app.log.Logger2;

public class ReleasePacket extends Annotations
{
	private String tag = "RelPkt";

	/**
	 * Outer header type 4 with length 1, followed by the single reason byte. Returns -1 if the
	 * header fails to serialise.
	 */
	public int makeRelease( byte reason )
	{
		byte[] data = new byte[1];
		data[0] = reason;
		Header head = new Header( (byte) 4, (short) 1 );
		byte[] h = head.toBytes();
		if( h == null )
		{
			Logger2.error( tag, "quasanix header is null" );
			return -1;
		}
		
		payload = ByteArrays.concat2( h, data );
		Logger2.debug( tag, "make release packet success" );
		return 0;
	}
}
