package util;

import com.evlerio.quasanix.rc_sdk.utils.HexUtils;

/**
 * Hex text of byte arrays (two lower-case digits a byte, no separator), and back.
 */
public final class HexFormatter {

    private HexFormatter() {
    }

    public static String format(byte[] data) {
        return toHexString(data);
    }

    public static String toHexString(byte[] data) {
        return HexUtils.toHex(data);
    }

    public static byte[] toBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
