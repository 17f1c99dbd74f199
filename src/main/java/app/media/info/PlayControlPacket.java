/*
 * Builds and parses play control messages framed as a Quasanix header of type 3, a
 * PlayControlHeader and an optional PlayCtrlData body. The make* methods pick a fixed code and go
 * through buildPacket, or through buildPacketWithId for a reverse reply that carries an existing
 * id. Either way, the encoded bytes end up in the inherited payload field. parse reads a received
 * packet, stores its header and, for codes that carry data, a PlayCtrlData in payload3. It returns
 * the code, or -1 on failure.
 */
package app.media.info;

import com.evlerio.quasanix.parse.QuasanixHeader;
import com.evlerio.quasanix.parse.ByteOp;
import app.log.Logger2;

public class PlayControlPacket extends Payload
{
	private String tag = "PlayCtrlPkt";

	private PlayControlHeader header = null;
	private PlayCtrlData payload3 = null;

	public PlayCtrlData getPayload3()
	{
		return payload3;
	}

	public PlayControlHeader getHeader()
	{
		return header;
	}
	
	/**
	 * The body length goes into the PlayControlHeader, and body plus encoded header length into
	 * the Quasanix header. Constructing the header assigns a new id and records it in PlayIdList
	 * even if a later step fails. Returns 0 on success or -1 when any serialization step yields
	 * null.
	 */
	private int buildPacket( PlayCtrlData data, byte code )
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

		header = new PlayControlHeader( code, len );

		byte[] head1 = header.toBytes();
		if( head1 == null )
		{
			Logger2.error( tag, "play control header is null" );
			return -1;
		}
		len += (short)head1.length;

		QuasanixHeader head2 = new QuasanixHeader( (byte) 3 , len );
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

		Logger2.verbose( tag, "make play control packet success" );
		return 0;
	}

	/**
	 * Differs from buildPacket only in taking the id from the caller, so nothing is written to
	 * PlayIdList.
	 */
	private int buildPacketWithId( int id, PlayCtrlData data, byte code )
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

		header = new PlayControlHeader( id, code, len );

		byte[] head1 = header.toBytes();
		if( head1 == null )
		{
			Logger2.error( tag, "play control header is null" );
			return -1;
		}
		len += (short)head1.length;

		QuasanixHeader head2 = new QuasanixHeader( (byte) 3 , len );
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

		Logger2.verbose( tag, "make play control packet success" );
		return 0;
	}

	/**
	 * Pause (3), resume (4) and stop (2) pass no data, so their packets hold only the two headers
	 * with a body length of 0.
	 */
	public int makePause()
	{
		int ret = buildPacket( null, (byte) 3 );
		Logger2.verbose( tag,"make pause packet success" );
		return ret;
	}
	
	/**
	 * Music playback uses code 16 instead of 1. Both lie within PlayIdList's 1 to 16 range, so
	 * each keeps its own last id.
	 */
	public int makePlay( PlayCtrlData data, boolean isMusic )
	{
		int ret = buildPacket( data, isMusic ? (byte) 16 : (byte) 1 );
		Logger2.debug( tag,"make play packet success" );
		return ret;
	}

	public int makeQuery( PlayCtrlData data )
	{
		int ret = buildPacket( data, (byte) 7 );
		Logger2.verbose( tag,"make query packet success" );
		return ret;
	}

	public int makeResume()
	{
		int ret = buildPacket( null, (byte) 4 );
		Logger2.verbose( tag,"make resume packet success" );
		return ret;
	}

	public int makeReverse( int id, PlayCtrlData data )
	{
		int ret = buildPacketWithId( id, data, (byte) 10 );
		Logger2.verbose( tag,"make reverse packet success" );
		return ret;
	}

	/**
	 * Seek and volume log differently on success and failure, but every make* method returns
	 * buildPacket's 0 or -1 unchanged.
	 */
	public int makeSeek( PlayCtrlData data )
	{
		int ret = buildPacket( data, (byte) 5 );
		if( ret == 0 )
			Logger2.verbose( tag,"make seek packet success" );
		else
			Logger2.debug( tag, "make seek packet failed" );
		return ret;
	}

	public int makeStop()
	{
		int ret = buildPacket( null, (byte) 2 );
		Logger2.verbose( tag,"make stop packet success" );
		return ret;
	}

	public int makeVolume( PlayCtrlData data )
	{
		int ret = buildPacket( data, (byte) 14 );
		if( ret == 0 )
			Logger2.verbose( tag,"make volume packet success" );
		else
			Logger2.debug( tag, "make volume packet failed" );
		return ret;
	}
	
	/**
	 * The 7 header bytes sit at offsets 3 to 9 and the body starts at 10. A packet shorter than 10
	 * bytes makes the copy throw, and that exception is caught and turned into -1. The header
	 * field is replaced before any length or code check, so it reflects the last packet seen even
	 * when -1 is returned.
	 */
	public int parse( byte[] payload )
	{
		byte[] port = new byte[7];
		try
		{
			System.arraycopy( payload, 3, port, 0, 7 );
		}
		catch( ArrayIndexOutOfBoundsException aie )
		{
			aie.printStackTrace();
			return -1;
		}
		this.header = new PlayControlHeader( port );
		Logger2.verbose( tag,"play control header parsed" );

		short len = header.getLength();
		// Rejects a body that would run past the packet; a declared length of 8 needs at least 18
		// bytes.
		if( len < 0 || len + 10  > payload.length )
		{
			Logger2.debug( tag, "paly data length is not correct" );
			return -1;
		}
		
		byte code = header.getCode();
		switch( code )
		{
		// Play and music play both go through parsePlayData; the boolean passed to it is the only
		// difference.
		case 1:
			{
				Logger2.debug( tag,"to parse play" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );

				this.payload3 = new PlayCtrlData();
				if( this.payload3.parsePlayData( data, false ) < 0 )
				{
					Logger2.debug( tag,"parse play data control data failed." );
					return -1;
				}
				return 1;
			}
		case 16:
			{
				Logger2.debug( tag,"to parse music play" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );

				this.payload3 = new PlayCtrlData();
				if( this.payload3.parsePlayData( data, true ) < 0 )
				{
					Logger2.debug( tag,"parse play data control data failed." );
					return -1;
				}
				return 16;
			}
		// Stop, pause and resume carry no data, so payload3 keeps whatever an earlier parse left
		// in it.
		case 2:
			Logger2.debug( tag,"to parse stop" );
			return 2;
		case 3:
			Logger2.debug( tag,"to parse pause" );
			return 3;
		case 4:
			Logger2.debug( tag,"to parse resume" );
			return 4;
		case 5:
			{
				Logger2.debug( tag,"to parse seek" );
				// Seek always reads exactly 5 bytes from offset 10, checked against the packet
				// size rather than the header length. A 15-byte packet therefore passes even when
				// the header declares a shorter body.
				if( payload.length < 15 )
				{
					Logger2.debug( tag, "seek data length is not correct" );
					return -1;
				}
				byte[] data = new byte[5];
				System.arraycopy( payload, 10, data, 0, 5 );

				this.payload3 = new PlayCtrlData();
				if( this.payload3.parseSeek( data ) < 0 )
				{
					Logger2.debug( tag,"parse seek data control data failed." );
					return -1;
				}
				return 5;
			}
		case 15:
			{
				Logger2.debug( tag,"to parse inform" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );

				this.payload3 = new PlayCtrlData();
				if( this.payload3.setDataBytes( data ) < 0 )
				{
					Logger2.debug( tag, "parse inform data failed." );
					return -1;
				}
				return 15;
			}
		case 6:
			{
				Logger2.debug( tag,"to parse response" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );

				this.payload3 = new PlayCtrlData();
				if( this.payload3.parseExtra( data ) < 0 )
				{
					Logger2.debug( tag,"parse response data control data failed." );
					return -1;
				}
				return 6;
			}
		case 7:
			{
				Logger2.verbose( tag,"to parse query" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );

				this.payload3 = new PlayCtrlData();
				if( this.payload3.parseQuery( data ) < 0 )
				{
					Logger2.debug( tag,"parse query data control data failed." );
					return -1;
				}
				return 7;
			}
		case 8:
			{
				Logger2.verbose( tag,"to parse query result" );
				byte[] data = new byte[len];
				System.arraycopy( payload, 10, data, 0, len );

				this.payload3 = new PlayCtrlData();
				if( this.payload3.parseQueryData( data ) < 0 )
				{
					Logger2.error( tag,"parse query result data control data failed." );
					return -1;
				}
				return 8;
			}
		case 14:
		{
			Logger2.debug( tag,"to parse set volume" );
			// Volume, source (13) and resolution (12) each read the single byte at offset 10,
			// again checked only against the packet size.
			if( payload.length < 11 )
			{
				Logger2.debug( tag, "set volume data length is not correct" );
				return -1;
			}
			byte[] d = new byte[1];
			d[0] = payload[10];
			this.payload3 = new PlayCtrlData();
			if( this.payload3.parseFlagN( d ) < 0 )
			{
				Logger2.debug( tag,"parse set volume control data failed." );
				return -1;
			}
			return 14;
		}
		case 13: 
		{
			Logger2.debug( tag,"to parse set source" );
			if( payload.length < 11 )
			{
				Logger2.debug( tag, "set source data length is not correct" );
				return -1;
			}
			byte[] d = new byte[1];
			d[0] = payload[10];
			this.payload3 = new PlayCtrlData();
			if( this.payload3.parseFlagM( d ) < 0 )
			{
				Logger2.debug( tag,"parse set source control data failed." );
				return -1;
			}
			return 13;
		}
		case 12: 
		{
			Logger2.debug( tag,"to parse set resolution" );
			if( payload.length < 11 )
			{
				Logger2.debug( tag, "set resolution data length is not correct" );
				return -1;
			}
			byte[] d = new byte[1];
			d[0] = payload[10];
			this.payload3 = new PlayCtrlData();
			if( this.payload3.parseFlagL( d ) < 0 )
			{
				Logger2.debug( tag,"parse set resolution control data failed." );
				return -1;
			}
			return 12;
		}
		case 9:
		{
			Logger2.debug( tag,"to parse reverse request" );
			byte[] data = new byte[len];
			System.arraycopy( payload, 10, data, 0, len );

			this.payload3 = new PlayCtrlData();
			if( this.payload3.parseReverseRequest( data ) < 0 )
			{
				Logger2.error( tag,"parse reverse data control data failed." );
				return -1;
			}
			return 9;
		}
		// The reverse acknowledgement uses code 10, the same code makeReverse sends with a
		// caller-given id, and its body goes through parseSeekValue.
		case 10:
		{
			Logger2.debug( tag, "to parse reverse request ack");
			byte[] data = new byte[len];
			System.arraycopy( payload, 10, data, 0, len );
			
			this.payload3 = new PlayCtrlData();
			if( this.payload3.parseSeekValue( data ) < 0 )
			{
				Logger2.error( tag,"parse reverse ack data control data failed." );
				return -1;
			}
			return 10;
		}
		default:
			Logger2.debug( tag,"invalid code" );
			break;
		}
		return -1;
	}

}
