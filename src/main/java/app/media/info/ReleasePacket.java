/*
 * Builds a release message: a Quasanix header of type 4 declaring a 1-byte body, followed by the
 * single reason byte. Returns 0 with the bytes in the inherited payload field, or -1 if the header
 * yields no data.
 */
package app.media.info;

import com.evlerio.quasanix.parse.QuasanixHeader;
import com.evlerio.quasanix.parse.ByteOp;
import app.log.Logger2;

public class ReleasePacket extends Payload
{
	private String tag = "RelPkt";

	public int makeRelease( byte reason )
	{
		byte[] data = new byte[1];
		data[0] = reason;
		QuasanixHeader head = new QuasanixHeader( (byte) 4, (short) 1 );
		byte[] h = head.getData();
		if( h == null )
		{
			Logger2.error( tag, "quasanix header is null" );
			return -1;
		}
		
		payload = ByteOp.concat( h, data );
		Logger2.debug( tag, "make release packet success" );
		return 0;
	}
}
