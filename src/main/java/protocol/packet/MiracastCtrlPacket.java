package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

/**
 * Miracast control packet: control header of type 9 followed by the MiracastCtrlData bytes.
 */
public class MiracastCtrlPacket extends Packet {
	private MiracastCtrlData data2 = null;

	/** 根据传入的MiracastCtrlData对象构造MiracastCtrlPacket对象
	 * @param data2	MiracastCtrlData对象
     * @return		0 -- success; -1 -- failed
     */
	public int buildMiracastPacket(MiracastCtrlData data2) {
		if (data2 != null) {
			byte[] ctrlData = data2.getData();
			if (ctrlData == null){
				Logger2.error("MiracastCtrlPacket", "Miracast control data is null.");
				return -1;
			}
			// The header length field holds 2 bytes, so the body length is narrowed to a short
			// here.
			short length = (short)ctrlData.length;
			ControlHeader header = new ControlHeader((byte) 9, length);
            byte[] ctlHeader = header.getData();
			if (ctlHeader == null) {
				Logger2.error("MiracastCtrlPacket", "Miracast control header is null");
				return -1;
			}
			// Header first, then the control data: a 5 byte body gives a packet of 3 + 5 = 8
			// bytes.
			data = ByteOp.concat(ctlHeader, ctrlData);
		} else {
			Logger2.error("MiracastCtrlPacket", "Miracast control data is null.");
			return -1;
		}
		return 0;
	}
}
