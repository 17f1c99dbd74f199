/*
 * Builds and parses version messages. An outgoing message is a control header of type 5, a
 * one-byte code and optional VersionData bytes. An incoming message is read as a 3-byte prefix, a
 * code byte and a payload that fills the rest of the packet. Parsing picks one of two VersionData
 * parsers by code and keeps the result for getVersionData.
 */
package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.VersionData;

public class VersionPacket extends Packet {

    private String tag = "VersionPacket";
    /**
     * Set only by parseVersionPacket; building a packet does not touch it.
     */
    private VersionData versionData = null;

    /*
     *
     *	此函数为创建VersionPacket数据成员。
     *
     *  sendData --- MTC Version数据
     *  code --- MTC检查版本的具体标识。
     *
     *  return 0/-1
    */
    private int buildVersionPacket(VersionData sendData, byte code) {
        byte[] pdata = null;
        short length = 0;
        // Null input yields a packet holding just the control header and the code byte.
        if (sendData != null) {
            pdata = sendData.getData();
            if (pdata == null) {
                Logger2.error(tag, "data is null");
                return -1;
            }
            length = (short) pdata.length;
        }

        byte[] header = new byte[1];
        header[0] = code;

        // The 1 counts the code byte that stands in for a header here.
        short rcLength = (short) (1 + length);
        ControlHeader controlHeader = new ControlHeader((byte) 5, rcLength);
        byte[] rheader = controlHeader.getData();
        if (rheader == null) {
            Logger2.error(tag, "rc header is null");
            return -1;
        }
        if (length == 0) {
            data = ByteOp.concat(rheader, header);
        } else {
            data = ByteOp.concat(rheader, header, pdata);
        }

        Logger2.debug(tag, "make version packet success");
        return 0;
    }

    /** 获取VersionData */
    public VersionData getVersionData() {
        // Returns null until a parse reaches code 1 or 2. After a failed parse it still holds the
        // object whose parse failed.
        return versionData;
    }

    /** MTC消息类的创建Version消息*/
    public int makePacket(VersionData sendVersionData) {
        int ret = buildVersionPacket(sendVersionData, (byte) 1);
        Logger2.debug(tag, "make version packet success");
        return ret;
    }

    /** 解析MTC消息正文
    * return MTC消息类型
    */
    public int parseVersionPacket(byte[] packet) {
        // 4 bytes is the smallest size that holds the 3-byte prefix and the code byte.
        if (packet == null || packet.length < 4) {
            Logger2.warning(tag, "invalid packet");
            return -1;
        }
        byte[] cdata = new byte[1];
        System.arraycopy(packet, 3, cdata, 0, 1);
        byte code = cdata[0];
        // The payload is everything after byte 4. For example, a 10-byte packet has a 6-byte
        // payload, and a 4-byte packet has an empty one.
        int length = packet.length - 3 - cdata.length;

        switch (code) {
            // Code 1 is a version and code 2 a version response; the method returns the code on
            // success.
            case 1:
                Logger2.debug(tag, "to parse ver");
                byte[] mverdata = new byte[length];
                System.arraycopy(packet, 3 + 1, mverdata, 0, length);
                versionData = new VersionData();
                if (versionData.parseVersion(mverdata) < 0) {
                    Logger2.debug(tag, "parse version data failed.");
                    return -1;
                }
                return 1;
            case 2:
                Logger2.debug(tag, "to parse ver res");
                byte[] mverresdata = new byte[length];
                System.arraycopy(packet, 4, mverresdata, 0, length);
                versionData = new VersionData();
                if (versionData.parseRes(mverresdata) < 0) {
                    Logger2.debug(tag, "parse version res failed.");
                    return -1;
                }
                return 2;
            default:
                Logger2.error(tag, "invalid code");
                return -1;
        }
    }
}
