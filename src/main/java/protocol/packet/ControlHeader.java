package protocol.packet;

import com.evlerio.quasanix.parse.Packet;

/********************************************************************************************
 *  Control data Head
 *  1 byte, type; 2 bytes, length
 *  
 *  type: 7		RPControlData
 *        8	    RCInputCtrlData
 *        9     MiracastCtrlData
 *******************************************************************************************/
public class ControlHeader extends Packet {
	private byte code;
	private short length;
	private String tag = "RCHeader";

	public ControlHeader(byte code, short length){
		this.code = code;
		this.length = length;
		data = new byte[3];
		data[0] = code;
		// Length is written big-endian as high byte then low byte; for example 300 gives 1 and 44.
		data[1] = (byte)(length / 256);
		data[2] = (byte)(length % 256);
	}
}
