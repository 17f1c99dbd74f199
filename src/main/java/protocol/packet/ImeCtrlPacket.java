package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

/**
 * IME control packet: control header of type 8 followed by the ImeCtrlData bytes.
 */
public class ImeCtrlPacket extends Packet {
	private ImeCtrlData data3 = null;

	/** 根据传入的ImeCtrlData对象构造ImeCtrlPacket对象
	 * @param data3	数据体
     * @return		0 -- success; -1 -- failed
     */
	public int buildImePacket(ImeCtrlData data3) {
		if (data3 != null) {
			byte[] imeData = data3.getData();
			if (imeData == null){
				Logger2.error("RCInputCtrlPacket", "IME control data is null.");
				return -1;
			}
			// Type 8 marks IME data, and the header's 2 byte length field receives the body size.
			short length = (short)imeData.length;
			ControlHeader header = new ControlHeader((byte) 8, length);
            byte[] rcHeader = header.getData();
			if (rcHeader == null) {
				Logger2.error("RCInputCtrlPacket", "IME control header is null.");
				return -1;
			}
			// data is assigned only here, so every -1 return leaves any earlier packet unchanged.
			data = ByteOp.concat(rcHeader, imeData);
			Logger2.info("RCInputCtrlPacket", "Make IME control packet success");
		} else {
			Logger2.error("RCInputCtrlPacket", "IME control data is null.");
			return -1;
		}
		return 0;
	}
}
