/*
 * Builds the 7-byte touch header and stamps each instance with the next value of a counter shared
 * across all instances.
 */
package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.Packet;

public class SendTouchHeader extends Packet {

    private String tag = "SendTouchHeader";
    private byte code = 0;
    private short length = 0;
    private int sequence = 0;

    /**
     * Static, so sequences keep rising across every header; being pre-incremented, the first
     * header gets sequence 1.
     */
    private static int counter = 0;

    public SendTouchHeader(byte code, short length) {
        Logger2.debug(tag, "code:" + code + " length:" + length);
        this.code = code;
        this.length = length;
        sequence = ++counter;
        data = new byte[7];
        data[0] = code;
        // The layout is the code, a 4-byte big-endian sequence, then a 2-byte big-endian length.
        // For example, sequence 258 gives bytes 0, 0, 1, 2.
        data[1] = (byte) ((sequence >> 24) & 0xff);
        data[2] = (byte) ((sequence >> 16) & 0xff);
        data[3] = (byte) ((sequence >> 8) & 0xff);
        data[4] = (byte) (sequence & 0xff);
        data[5] = (byte) ((length >> 8) & 0xff);
        data[6] = (byte) (length & 0xff);
    }

}
