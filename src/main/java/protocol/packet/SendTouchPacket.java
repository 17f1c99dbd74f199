/*
 * Frames touch data for sending. It puts a 7-byte SendTouchHeader and then a control header of
 * type 6 around the bytes of a SendTouchData, and stores the result in the inherited data field.
 */
package protocol.packet;

import quasanix.service.Logger2;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

public class SendTouchPacket extends Packet {

    private String tag = "SendTouchPacket";
    private SendTouchHeader touchHeader = null;
    private SendTouchData touchData = null;

    /*
     *
     *	此函数为创建SendTouchPacket数据成员。
     *
     *  sendTouchData --- MTC touch数据
     *  code --- MTC指令的具体标识。
     *
     *  return 0/-1
    */
    private int buildTouchPacket(SendTouchData sendTouchData, byte code) {
        // Null input is allowed and produces a header-only packet with payload length 0.
        byte[] pdata = null;
        short length = 0;
        if (sendTouchData != null) {
            pdata = sendTouchData.getData();
            if (pdata == null) {
                Logger2.error(tag, "data is null");
                return -1;
            }
            length = (short) pdata.length;
        }

        // Each build creates a new header, so each packet takes the next sequence number.
        touchHeader = new SendTouchHeader(code, length);
        byte[] header = touchHeader.getData();
        if (header == null) {
            Logger2.error(tag, "send touch header is null");
            return -1;
        }
        // The control header counts the touch header plus the payload. For example, a 188-byte
        // touch payload gives 7 + 188 = 195.
        short rcLength = (short) (header.length + length);
        ControlHeader controlHeader = new ControlHeader((byte) 6, rcLength);
        byte[] rheader = controlHeader.getData();
        if (rheader == null) {
            Logger2.error(tag, "rc header is null");
            return -1;
        }
        // This length check also covers null input, where pdata stays null.
        if (length == 0) {
            data = ByteOp.concat(rheader, header);
        } else {
            data = ByteOp.concat(rheader, header, pdata);
        }

        Logger2.debug(tag, "make send touch packet success, len=" + data.length);
        return 0;

    }

    /** MTC消息类的创建MTC消息*/
    public int makePacket(SendTouchData data) {
        // Outgoing touch packets are always built with code 1.
        int ret = buildTouchPacket(data, (byte) 1);
        Logger2.debug(tag, "make send packet success");
        return ret;
    }
}
