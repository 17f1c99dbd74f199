/*
 * Frames key messages for sending and unpacks received ones. Building wraps optional key data in a
 * key header and then a control header of type 4, and stores the joined bytes in the inherited
 * data field. Parsing expects a 3-byte prefix, then a 7-byte key header, then the payload. It
 * dispatches on the header code to one of two SendKeyData parsers. Each build or parse call
 * replaces the stored keyHeader and keyData, so the getters reflect the most recent call.
 */
package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

public class SendKeyPacket extends Packet {

    private String tag = "SendKeyPacket";
    /**
     * Replaced on every build or parse call; it is null until the first such call.
     */
    private SendKeyHeader keyHeader = null;
    private SendKeyData keyData = null;

    /*
     *
     *	此函数为创建SendKeyPacket数据成员。
     *
     *  sendKeyData --- MTC指令的具体数据
     *  code --- MTC指令的具体标识。
     *
     *  return 0/-1
    */
    private int buildKeyPacket(SendKeyData sendKeyData, byte code) {
        // Null input is allowed and yields a header-only packet with payload length 0; only data
        // that is present but returns no bytes fails.
        byte[] pdata = null;
        short length = 0;
        if (sendKeyData != null) {
            pdata = sendKeyData.getData();
            if (pdata == null) {
                Logger2.error(tag, "data is null");
                return -1;
            }
            length = (short) pdata.length;
        }

        keyHeader = new SendKeyHeader(code, length);
        byte[] header = keyHeader.getData();
        if (header == null) {
            Logger2.error(tag, "send key header is null");
            return -1;
        }
        // The control header counts the key header plus the payload, but not itself.
        short rcLength = (short) (header.length + length);
        ControlHeader controlHeader = new ControlHeader((byte) 4, rcLength);
        byte[] rheader = controlHeader.getData();
        if (rheader == null) {
            Logger2.error(tag, "rc header is null");
            return -1;
        }
        // Skipping the payload when the length is 0 also covers null input, where pdata is still
        // null.
        if (length == 0)
            data = ByteOp.concat(rheader, header);
        else
            data = ByteOp.concat(rheader, header, pdata);
        Logger2.debug(tag, "make send key packet success");
        return 0;
    }

    /** 解析MTC消息正文
    * return MTC消息类型
    */

    public int parseKeyPacket(byte[] packet) {

        // 10 is the smallest size that holds the 3-byte prefix and the 7-byte key header.
        if (packet == null || packet.length < 10) {
            Logger2.debug(tag, "invalid packet");
            return -1;
        }
        byte[] mheader = new byte[7];
        System.arraycopy(packet, 3, mheader, 0, 7);
        keyHeader = new SendKeyHeader(mheader);
        Logger2.debug(tag, "send key header parsed");

        short length = keyHeader.getLength();
        Logger2.debug(tag, "data length:" + length);
        // The declared payload must fit after byte 10. For example, a 16-byte packet accepts a
        // declared length of 6 but rejects 7.
        if (length < 0 || packet.length < length + 10) {
            Logger2.debug(tag, "send key data length is not correct");
            return -1;
        }

        byte code = keyHeader.getCode();
        switch (code) {
            // Code 1 carries a key event and code 2 a key response; the return value echoes the
            // code so the caller knows which parser filled keyData.
            case 1:
                Logger2.debug(tag, "to parse send");
                // The payload starts right after the prefix and key header, at offset 10.
                byte[] mdata = new byte[length];
                System.arraycopy(packet, 7 + 3, mdata, 0, length);
                keyData = new SendKeyData();
                if (keyData.parseKeyEvent(mdata) < 0) {
                    Logger2.debug(tag, "parse send key data control data failed.");
                    return -1;
                }
                return 1;
            case 2:
                Logger2.debug(tag, "to parse send key response");
                byte[] mresdata = new byte[length];
                System.arraycopy(packet, 7 + 3, mresdata, 0, length);
                keyData = new SendKeyData();
                if (keyData.parseFrame(mresdata) < 0) {
                    Logger2.debug(tag, "parse send key response data control data failed.");
                    return -1;
                }
                return 2;
            default:
                Logger2.debug(tag, "invalid code");
                return -1;
        }
    }

    public SendKeyData getKeyData() {
        return keyData;
    }

    public SendKeyHeader getKeyHeader() {
        return keyHeader;
    }

    /** MTC消息类的创建MTC消息*/
    public int makePacket(SendKeyData data) {
        // Outgoing key packets are always built with code 1; code 2 appears only on the parsing
        // side.
        int ret = buildKeyPacket(data, (byte) 1);
        Logger2.debug(tag, "make send packet success");
        return ret;
    }
}
