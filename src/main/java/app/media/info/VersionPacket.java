/*
 * Wraps VersionData in a framed packet and unwraps received ones. makePacket puts a
 * QuasanixHeader, a one-byte packet code and the VersionData bytes into the inherited payload.
 * parsePacket reads the code at byte index 3 and passes everything after the first four bytes to
 * the matching VersionData parser. It keeps that VersionData for getVersionData.
 */
package app.media.info;

import com.evlerio.quasanix.parse.QuasanixHeader;
import com.evlerio.quasanix.parse.ByteOp;
import app.log.Logger2;

public class VersionPacket extends Payload
{
    private String tag = "VersionPacket";

    /**
     * Null until parsePacket reaches a known code. Each such call replaces it with a fresh
     * instance, even when that parse then fails.
     */
    private VersionData versionData = null;

    public VersionPacket() {
        super();
    }

    /**
     * Returns 0 on success and -1 when the data bytes or header bytes are null. A null vd yields a
     * packet that carries the code byte alone.
     */
    private int buildPacket(VersionData vd, byte code) {
        short input_len = 0;
        byte[] packetCode, data = null;
        packetCode = new byte[1];

        if (vd != null) {
            data = vd.toBytes();

            if (data == null) {
                Logger2.error(this.tag, "data is null");
                return -1;
            }

            input_len = (short) data.length;
        }

        packetCode[0] = code;

        // The header length counts the code byte plus the data, so 12 data bytes give 13.
        QuasanixHeader header = new QuasanixHeader((byte) 10, (short)(1+input_len));
        byte[] headerData = header.getData();
        if(headerData == null) {
            Logger2.error(this.tag, "quasanix header is null");
            return -1;
        }

        if (input_len == 0) {
            payload = ByteOp.concat(headerData, packetCode);
        } else {
            payload = ByteOp.concat(headerData, packetCode, data);
        }

        Logger2.debug(this.tag, "make version packet success");
        return 0;
    }

    public VersionData getVersionData() {
        return versionData;
    }

    public int makePacket(VersionData vd) {
        int ret;
        ret = buildPacket(vd, (byte) 1);
        Logger2.debug(this.tag, "make version packet success");
        return ret;
    }

    public int parsePacket(byte[] packet) {
        byte[] data;
        int ret;

        if (packet == null || packet.length == 0) {
            Logger2.warn(this.tag, "invalid packet");
            return -1;
        }

        try {
            // parse quasanix message
            byte[] code = new byte[1];
            // The code sits at index 3 and data starts at 4, so a packet of exactly four bytes
            // carries an empty body, which the parsers accept.
            System.arraycopy(packet, 2+1, code, 0, 1);
            byte packetCode = code[0];

            //length of data following the 4-byte header
            int dataLen = packet.length - 4;

            switch (packetCode) {
                case 0x01:
                    Logger2.debug(this.tag, "to parse ver");
                    //get data
                    data = new byte[dataLen];
                    System.arraycopy(packet, 4, data, 0, dataLen);
                    versionData = new VersionData();
                    ret = versionData.parseVersionText(data);
                    if (ret < 0) {
                        Logger2.debug(this.tag, "parse version data failed.");
                        return -1;
                    }
                    // The return values 1 and 2 tell the caller which kind was parsed, and both
                    // hand their result to getVersionData.
                    return 1;
                case 0x02:
                    Logger2.debug(this.tag, "to parse ver res");

                    //get data
                    data = new byte[dataLen];
                    System.arraycopy(packet, 4, data, 0, dataLen);
                    versionData = new VersionData();
                    ret = versionData.parseExtended(data);
                    if (ret < 0) {
                        Logger2.debug(this.tag, "parse version res failed.");
                        return -1;
                    }
                    return 2;
                default:
                    Logger2.error(this.tag, "invalid code");
                    return -1;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // A packet shorter than four bytes makes the copy at index 3 throw, which ends up here
            // and is reported as -1.
            e.printStackTrace();
            return -1;
        }
    }
}
