package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.RPControlData;

/**
 * RP control packet: control header of type 7 followed by the RP control data bytes.
 */
public class RpCtrlPacket extends Packet {
	private RPControlData controlData = null;

	/** 根据传入的RPControlData对象构造RPControlPacket对象
	 * @param controlData	数据体
     * @return		0 -- success; -1 -- failed
     */
	public int buildRpPacket(RPControlData controlData) {
		if (controlData != null) {
			byte[] reData = controlData.getData();
			if (reData == null){
				Logger2.error("RPControlPacket", "RP control data is null.");
				return -1;
			}
			// Type 7 marks RP data, and the body length is carried in the header's 2 byte field.
			short length = (short)reData.length;
			ControlHeader header = new ControlHeader((byte) 7, length);
            byte[] rcHeader = header.getData();
			if (rcHeader == null) {
				Logger2.error("RPControlPacket", "RP header is null");
				return -1;
			}
			// data is assigned only here, so any -1 return leaves an earlier packet in place.
			data = ByteOp.concat(rcHeader, reData);
			Logger2.debug("RPControlPacket", "Make RP control packet success");
		} else {
			Logger2.info("RPControlPacket", "RP control data is null.");
			return -1;
		}

		return 0;
	}
}
