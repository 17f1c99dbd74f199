package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.Packet;

/**
 * Ir control packet: 3 bytes control header followed by the IrData bytes.
 */
public class IrCtrlPacket extends Packet {
	private IrData irData = null;

	public IrData getIrData(){
		return irData;
	}

	public int parseIrPacket(byte[] packet){
		// The first 3 bytes are the control header and are skipped unparsed; a packet of exactly 3
		// bytes leaves empty Ir data, which then fails to parse.
		if (packet == null || packet.length < 3) {
			Logger2.warning("RCInputCtrlPacket", "Invalid packet");
			return -1;
		}

		// Parse ir data
		byte[] dt = new byte[packet.length - 3];
		System.arraycopy(packet, 3, dt, 0, dt.length);
		irData = new IrData();
		if (irData.parseIrData(dt) < 0) {
			Logger2.error("RCInputCtrlPacket", "Parse Ir data failed.");
			return -1;
		}
		Logger2.debug("RCInputCtrlPacket", "Parse Ir data success");
		return 0;
	}
}
