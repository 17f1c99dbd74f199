package app.handoff;

/**
 * Fixed-width big-endian integer fields for the handoff broadcast protocol: a field of width n is n
 * entries, one bit of the value each (the broadcast bus packs each entry into half a byte).
 */
public final class ByteUtils2 {
    private ByteUtils2() {
    }

    /** The value's low bits in a field of the given width; wider fields are zero-padded. */
    public static byte[] intToBytes(int value, int width) {
        byte[] bytes = new byte[width];
        for (int i = 0; i < Math.min(width, 32); i++) {
            bytes[width - 1 - i] = (byte) ((value >>> i) & 1);
        }
        return bytes;
    }

    /** Big-endian; only the last 32 entries count. */
    public static int bytesToInt(byte[] bytes) {
        int result = 0;
        for (byte b : bytes) {
            result = (result << 1) | (b & 1);
        }
        return result;
    }

    public static byte[] copyRange(byte[] source, int offset, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(source, offset, bytes, 0, length);
        return bytes;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] bytes = new byte[first.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(second, 0, bytes, first.length, second.length);
        return bytes;
    }

    public static byte[] concat3(byte[] first, byte[] second, byte[] third) {
        return concat(concat(first, second), third);
    }
}
