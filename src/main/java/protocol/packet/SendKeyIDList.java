package protocol.packet;

import quasanix.service.Logger2;

public abstract class SendKeyIDList {

	private static int[] ids = new int[2];
	private static String tag = "SendKeyIDList";

	/*findindex is used to find id index*/
	public static byte findIndex(int id) {
		// Returns the 1-based slot, which matches the code stored there, or -1 when the id is in
		// neither slot.
		byte index = -1;
		for (byte i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				index = (byte)(i + 1);
				break;
			}
		}
		return index;
	}

	public static boolean storeId(byte code, int id) {
		if (code >= 0x01 && code <= 0x02) {
			ids[code - 1] = id;
			return true;
		} else {
			Logger2.debug(tag, "index out of range.");
		}
		return false;
	}
}
