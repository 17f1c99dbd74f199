package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.Packet;

/**
 * Send key header: 1 byte code, 4 bytes id, 2 bytes length.
 */
public class SendKeyHeader extends Packet {
	private String tag = "SendKeyHeader";
 	private byte code = 0;
	private short length = 0;
	private int id = 0;

	/**
	 * Shared by all instances: each outgoing header takes the next id, starting at 1.
	 */
	private static int idCounter = 0;

	public SendKeyHeader(byte code, short length){
		Logger2.debug("SendKeyHeader", "code:" + code + " length:" + length);
		this.code = code;
		this.length = length;
		idCounter++;
		id = idCounter;
  		data = new byte[7];
		data[0] = code;
		data[1] = (byte)((id >> 24) & 0xFF);
		data[2] = (byte)((id >> 16) & 0xFF);
		data[3] = (byte)((id >> 8) & 0xFF);
		data[4] = (byte)(id & 0xFF);
		data[5] = (byte)((length >> 8) & 0xFF);
		data[6] = (byte)(length & 0xFF);
		Logger2.debug(tag, "add id[" + id + "] for code[" + code + "]");
		// Only codes 1 and 2 are remembered for later lookup by id.
		SendKeyIDList.storeId(code, id);
	}

	/**
	 * Any size other than 7 returns early, leaving data unset and code, id and length at zero.
	 */
	public SendKeyHeader(byte[] header) {
		if (header.length != 7) {
			Logger2.error("SendKeyHeader", "Length is not correct");
			return;
		}
		data = header.clone();
		code = header[0];
        // Bytes 1 to 4 hold a big-endian id, the reverse of the encoding in the other constructor.
        id = (((((((header[1] & 0xFF) << 8) & 0xFF00) | (header[2] & 0xFF)) << 8) & 0xFFFF00) | (header[3] & 0xFF)) << 8 & 0xFFFFFF00
                | (header[4] & 0xFF);
        length = (short)(((header[5] << 8) & 0xFF00) | (header[6] & 0xFF));
		Logger2.debug(tag, "code:" + code + " length:" + length + " id:" + id);
	}

	public byte getCode() {
		return code;
	}

	public int getId() {
		return id;
	}

	public short getLength() {
		return length;
	}
}
