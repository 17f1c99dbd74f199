/*
 * Builds and parses photo control messages. Each message is a Quasanix header of type 9, then a
 * PhotoCtrlHDR carrying a code and a body length, then an optional body serialized from
 * PhotoCtrlData. The make* methods each fix a code and delegate to one of two private builders,
 * which record the header and leave the finished bytes in the inherited payload field. parse does
 * the reverse on received bytes and keeps the decoded header and a PhotoCtrlData in the fields the
 * getters return. Every public method returns -1 on failure.
 */
package app.media.info;

import com.evlerio.quasanix.parse.QuasanixHeader;
import com.evlerio.quasanix.parse.ByteOp;
import app.log.Logger2;

public class PhotoControlPacket extends Payload
{
	private String tag = "PhotoCtrlPkt";

	private PhotoCtrlHDR header = null;
	private PhotoCtrlData payload2 = null;
	
	public PhotoCtrlData getPayload2()
	{
		return payload2;
	}

	public PhotoCtrlHDR getHeader()
	{
		return header;
	}

	/**
	 * Serializes data first so the header can carry its byte count; a null data builds a
	 * header-only packet with length 0. The Quasanix length is body plus header bytes, so a
	 * 12-byte body gives 12 plus the header's own length. Returns 0 on success, or -1 if any step
	 * yields null. On a later failure the header field has already been replaced while payload
	 * keeps its previous bytes.
	 */
	private int buildPacket( PhotoCtrlData data, byte code ) 
	{
		short len = 0;
		byte[] body = null;
		if( data != null )
		{
			body = data.toBytes();
			if( body == null )
			{
				Logger2.error( tag, "data is null" );
				return -1; 
			}
			// A body longer than 32767 bytes wraps to a negative short here.
			len = (short) body.length;
		}

		header = new PhotoCtrlHDR( code, len );

		byte[] head1 = header.toBytes();
		if( head1 == null ) 
		{
			Logger2.error( tag, "photo control header is null" );
			return -1;
		}
		len += (short)head1.length;

		QuasanixHeader head2 = new QuasanixHeader( (byte) 9 , len );
		byte[] head2b = head2.getData();
		if( head2b == null )
		{
			Logger2.error( tag, "quasanix header is null" );
			return -1;
		}

		// An empty body is left out, so concat joins only the two headers.
		if( body == null || (short) body.length == 0 )
			payload = ByteOp.concat( head2b, head1 );
		else
			payload = ByteOp.concat( head2b, head1, body );

		Logger2.debug( tag, "make photo control packet success" );
		return 0;
	}

	/**
	 * Same steps as buildPacket, except the caller's id is passed into the header;
	 * makeResponsePacket is the only caller.
	 */
	private int buildPacketWithId( int id, PhotoCtrlData data, byte code ) 
	{
		short len = 0;
		byte[] body = null;
		if( data != null )
		{
			body = data.toBytes();
			if( body == null )
			{
				Logger2.error( tag, "data is null" );
				return -1; 
			}
			len = (short) body.length;
		}

		header = new PhotoCtrlHDR( id, code, len );

		byte[] head1 = header.toBytes();
		if( head1 == null ) 
		{
			Logger2.error( tag, "photo control header is null" );
			return -1;
		}
		len += (short)head1.length;

		QuasanixHeader head2 = new QuasanixHeader( (byte) 9 , len );
		byte[] head2b = head2.getData();
		if( head2b == null )
		{
			Logger2.error( tag, "quasanix header is null" );
			return -1;
		}

		if( body == null || (short) body.length == 0 )
			payload = ByteOp.concat( head2b, head1 );
		else
			payload = ByteOp.concat( head2b, head1, body );

		Logger2.debug( tag, "make photo control packet success" );
		return 0;
	}

	/**
	 * Each make* method fixes the header code: close 9, request 1, response 6, rotate 12, show 4
	 * and view reset 11. The debug line is written whatever buildPacket returned, so only the
	 * returned 0 or -1 shows success.
	 */
	public int makeClosePacket( PhotoCtrlData data )
	{
		int ret = buildPacket( data, (byte) 9 );
		Logger2.debug( tag, "make close packet success" );
		return ret;
	}

	public int makeRequestPacket( PhotoCtrlData data )
	{
		int ret = buildPacket( data, (byte) 1 );
		Logger2.debug( tag, "make request packet success" );
		return ret;
	}

	public int makeResponsePacket( int id, PhotoCtrlData data )
	{
		int ret = buildPacketWithId( id, data, (byte) 6 );
		Logger2.debug( tag, "make response packet success" );
		return ret;
	}

	public int makeRotatePacket( PhotoCtrlData data )
	{
		int ret = buildPacket( data, (byte) 12 );
		Logger2.debug( tag, "make photo rotate packet success" );
		return ret;
	}

	public int makeShowPacket( PhotoCtrlData data )
	{
		int ret = buildPacket( data, (byte) 4 );
		Logger2.debug( tag, "make show packet success" );
		return ret;
	}
	
	public int makeViewResetPacket( PhotoCtrlData data )
	{
		int ret = buildPacket( data, (byte) 11 );
		Logger2.debug( tag, "make photo view reset packet success" );
		return ret;
	}

	/**
	 * Expects the whole received packet: 3 leading bytes, the 7-byte header at offsets 3 to 9, and
	 * the body from offset 10, so anything shorter than 10 bytes is refused. On success it returns
	 * the header code, which tells the caller what kind of data payload2 now holds. An unknown
	 * code or a failed body parse returns -1, but the header field is replaced as soon as the
	 * length check passes.
	 */
	public int parse( byte[] payload ) 
	{
		if( payload == null || payload.length < 10 )
		{
			Logger2.debug( tag, "photo control packet is too short" );
			return -1;
		}
		byte[] port = new byte[7];
		System.arraycopy( payload, 3, port, 0, 7 );
		this.header = new PhotoCtrlHDR( port );
		Logger2.debug( tag, "photo control header parsed" );

		short len = header.getLength();
		Logger2.debug( tag, "data length:" + len );
		// The declared body must fit inside the packet: a length of 5 needs at least 15 bytes.
		// Bytes past 10 + len are ignored.
		if( len < 0 || len + 10  > payload.length )
		{
			Logger2.debug( tag, "photo data length is not correct" );
			return -1;
		}

		byte code = header.getCode();
		switch( code )
		{
		// Request and close (code 9) accept an empty body, leaving payload2 with nothing parsed,
		// and they do not check the result of their parse call.
		case 1:
			Logger2.debug( tag,"to parse request, len: " + len );
			this.payload2 = new PhotoCtrlData();
			if( len != 0 )
			{
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
				this.payload2.parseDeviceName( data );
			}
			return 1;
		case 10:
			{
				Logger2.debug( tag, "to parse photo pull" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
	
				this.payload2 = new PhotoCtrlData();
				if( this.payload2.parseIds( data ) < 0 )
				{
					Logger2.error( tag, "parse query result data control data failed." );
					return -1;
				}
				return 10;
			}
		case 3:
			{
				Logger2.debug( tag, "to parse push list" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
	
				this.payload2 = new PhotoCtrlData();
				if( this.payload2.parsePhotoPush( data ) < 0 )
				{
					Logger2.debug( tag, "parse photo show data failed." );
					return -1;
				}
				return 3;
			}
		case 5:
			{
				Logger2.debug( tag, "to parse clean list" );
				// Clean list is the only case that rejects an empty body; the other parsing cases
				// hand a zero-length array to PhotoCtrlData.
				if( len <= 0 )
					return -1;
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
	
				this.payload2 = new PhotoCtrlData();
				if( this.payload2.parseCleanData( data ) < 0 )
				{
					Logger2.debug( tag, "parse clean data failed." );
					return -1;
				}
				return 5;
			}
		case 2:
			{
				Logger2.debug( tag, "to parse offer" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
	
				this.payload2 = new PhotoCtrlData();
				if( this.payload2.parseOfferData( data ) < 0 )
				{
					Logger2.debug( tag, "parse photo offer data failed." );
					return -1;
				}
				return 2;
			}
		case 4:
			{
				Logger2.debug( tag, "to parse show" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );

				this.payload2 = new PhotoCtrlData();
				if( this.payload2.parsePhotoShow( data ) < 0 )
				{
					Logger2.debug( tag, "parse photo show data failed." );
					return -1;
				}
				return 4;
			}
		case 6:
			{
				Logger2.debug( tag, "to parse response" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
	
				this.payload2 = new PhotoCtrlData();
				if( this.payload2.parseErrorData( data ) < 0 )
				{
					Logger2.debug( tag, "parse response data failed." );
					return -1;
				}
				return 6;
			}
		case 7:
			{
				Logger2.debug( tag, "to parse query" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
	
				this.payload2 = new PhotoCtrlData();
				if( this.payload2.parseQuery( data ) < 0 )
				{
					Logger2.debug( tag,"parse query data control data failed." );
					return -1;
				}
				return 7;
			}
		case 8:
			{
				Logger2.debug( tag,"to parse query result" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
	
				this.payload2 = new PhotoCtrlData();
				if( this.payload2.parseQueryResult( data ) < 0 )
				{
					Logger2.error( tag,"parse query result data control data failed." );
					return -1;
				}
				return 8;
			}
		case 9:
			Logger2.debug( tag,"to parse close" );
			this.payload2 = new PhotoCtrlData();
			if( len != 0 )
			{
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );
				this.payload2.parseMobileIp( data );
			}
			return 9;
		case 11:
		{
			Logger2.debug( tag, "to parse photo view sync data" );
			byte[] data = new byte[len];
			System.arraycopy( payload, 10, data, 0, len );

			this.payload2 = new PhotoCtrlData();
			if( this.payload2.parseViewSync( data ) < 0 )
			{
				Logger2.error( tag, "parse photo view reset control data failed." );
				return -1;
			}
			return 11;
		}
		default:
			Logger2.debug( tag, "invalid code" );
			break;
		}
		return -1;
	}
}
