package util;

/**
 * Writes the 7-byte ADTS header (no CRC) of an AAC-LC frame at 48 kHz, mono, the format the
 * cast audio recorder encodes.
 */
public final class AdtsHeaderWriter {
    private static final int PROFILE_AAC_LC = 2;
    private static final int FREQ_INDEX_48000 = 3;
    private static final int CHANNEL_CONFIG_MONO = 1;

    private AdtsHeaderWriter() {}

    /**
     * packetLen is the whole frame's length, header included.
     */
    public static void writeAdtsHeader(byte[] packet, int packetLen) {
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        packet[2] = (byte) (((PROFILE_AAC_LC - 1) << 6) + (FREQ_INDEX_48000 << 2) + (CHANNEL_CONFIG_MONO >> 2));
        packet[3] = (byte) (((CHANNEL_CONFIG_MONO & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
