/*
 * Builds and parses touch packets laid out as a 3-byte RC header, a 7-byte touch header holding
 * the code and payload length, and then the payload. parse copies the header from offsets 3 to 9,
 * checks that the declared length fits in the buffer, and hands the payload to SendTouchData as a
 * send (code 1) or a response (code 2). makeSend and makeResp build the same layout into the
 * inherited data field, and makeResp also passes a sequence number to the header. parse replaces
 * both the header and touch-data fields, while the make methods replace the header and the data
 * bytes.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

/**
 * Send touch packet: 3 byte rc header, 7 byte send touch header, payload.
 *
 * code: 1: send; 2: response
 */
public class SendTouchPacket extends Packet {
    private String TAG = "SendTouchPacket";
    
    /**
     * Set by parse and by both make methods, and null until one of them runs.
     */
    private SendTouchHeader mSendTouchHeader = null;
    /**
     * Set only by parse, and set before the payload is parsed, so it holds the last attempt even
     * when that attempt returned -1.
     */
    private SendTouchData mSendTouchData = null;
    
    public SendTouchPacket() {
        super();
    }
    
    /**
     * 
     * parse SendTouchPacket
     * @param buf
     * @return if 1 represent it's a send command, 2 represents it's a response to a send command, otherwise, represents error.
     */
    public int parse(byte[] buf) {
        // The payload starts at offset 10 and the header is read from offset 3. A buffer shorter
        // than 10 bytes makes arraycopy throw, which this method turns into -1.
        int index = 3 + 7;
        byte[] send_header_buf = new byte[7];
        try {
            System.arraycopy(buf, index - 7, send_header_buf, 0, 7);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Parse SendTouchPacket failed by ArrayIndexOutOfBoundsException");
            return -1;
        }
        mSendTouchHeader = new SendTouchHeader(send_header_buf);
        
        Log.d(TAG, "send Touch header parsed");
        
        short length = mSendTouchHeader.getLength();
        Log.d(TAG, "data length:" + length);

        // Bytes past the declared payload are ignored, but a short payload is rejected. With a
        // 14-byte buffer, a length of 4 passes (10 + 4 = 14) and a length of 5 returns -1.
        if (index + length > buf.length) {
            Log.d(TAG, "send Touch data length is not correct");
            return -1;
        }
                
        // The return value repeats the code, so a caller can tell a send from a response without
        // reading the header again.
        switch (mSendTouchHeader.getCode()) {
            case 1:
                Log.d(TAG, "to parse send");
                byte[] data_buf = new byte[length];
                System.arraycopy(buf, index, data_buf, 0, length);
                mSendTouchData = new SendTouchData();
                if (mSendTouchData.parseSend(data_buf) < 0) {
                    Log.d(TAG, "parse send touch data control data failed.");
                    return -1;
                }
                return 1;
            case 2:
                Log.d(TAG, "to parse send touch response");
                byte[] resdata_buf = new byte[length];
                System.arraycopy(buf, index, resdata_buf, 0, length);
                mSendTouchData = new SendTouchData();
                if (mSendTouchData.parseResp(resdata_buf) < 0) {
                    Log.d(TAG, "parse send touch response data control data failed.");
                    return -1;
                }
                return 2;
            default:
                Log.d(TAG, "invalid code");
                return -1;
        }
    }

    public SendTouchData getSendTouchData() {
        return mSendTouchData;
    }
    
    public SendTouchHeader getSendTouchHdr() {
        return mSendTouchHeader;
    }
    
    /**
     * Returns 0 once this.data holds the full packet, or -1 when the payload or a header could not
     * be serialised.
     */
    public int makeSend(SendTouchData sendTouchData) {
        int result = makeSendTouchPacket(sendTouchData, (byte) 1);
        Log.d(TAG, "make send packet success");
        return result;
    }
    
    /**
     * Works like makeSend, except that seq goes to the header constructor along with code 2.
     */
    public int makeResp(int seq, SendTouchData sendTouchData) {
        int ret = makeSendTouchResPacket(seq, sendTouchData, (byte) 2);
        Log.d(TAG, "make response packet success");
        return ret;
    }
    
    private int makeSendTouchPacket(SendTouchData sendTouchData, byte code) {
        short length = 0;
        byte[] data = null;
        
        // A null sendTouchData produces a header-only packet whose length is 0. A non-null one
        // that yields null bytes is an error.
        if(sendTouchData != null) {
            data = sendTouchData.getData();
            if (data == null) {
                Log.e(TAG, "data is null");
                return -1;
            }
            length = (short) data.length;
        }
        
        mSendTouchHeader = new SendTouchHeader(code, length);
        byte[] sendtouchhdr_data = mSendTouchHeader.getData();
        if (sendtouchhdr_data == null) {
            Log.e(TAG, "send touch header is null");
            return -1;
        }
        
        // The RC length counts the touch header plus the payload. A 5-byte payload with the 7-byte
        // header gives 12, and the whole packet is 3 + 7 + 5 = 15 bytes.
        length += sendtouchhdr_data.length;
        
        // create rc header
        RCHeader hdr = new RCHeader((byte) 6, (short) length);
        byte[] rchdr_data = hdr.getData();
        if (rchdr_data == null) {
            Log.e(TAG, "rc header is null");
            return -1;
        }
        // Equal lengths mean there are no payload bytes (null or empty data), so only the two
        // headers are joined.
        if(length == sendtouchhdr_data.length) {
            this.data = ByteOp.concat(rchdr_data, sendtouchhdr_data);
        } else {
            this.data = ByteOp.concat(rchdr_data, sendtouchhdr_data, data);
        }
        Log.d(TAG, "make send touch packet success, len=" + this.data.length);
        
        return 0;
    }
    
    /**
     * Identical to makeSendTouchPacket, except that seq is written into the touch header.
     */
    private int makeSendTouchResPacket(int seq, SendTouchData sendTouchData, byte code) {
        short length = 0;
        byte[] data = null;
        
        if(sendTouchData != null) {
            data = sendTouchData.getData();
            if (data == null) {
                Log.e(TAG, "data is null");
                return -1;
            }
            length = (short) data.length;
        }
        
        mSendTouchHeader = new SendTouchHeader(seq, code, length);
        byte[] sendtouchhdr_data = mSendTouchHeader.getData();
        
        if (sendtouchhdr_data == null) {
            Log.e(TAG, "send touch header is null");
            return -1;
        }
        
        length += sendtouchhdr_data.length;
        
        // create rc header
        RCHeader hdr = new RCHeader((byte) 6, (short) length);
        byte[] rchdr_data = hdr.getData();
        if (rchdr_data == null) {
            Log.e(TAG, "rc header is null");
            return -1;
        }
        if(length == sendtouchhdr_data.length) {
            this.data = ByteOp.concat(rchdr_data, sendtouchhdr_data);
        } else {
            this.data = ByteOp.concat(rchdr_data, sendtouchhdr_data, data);
        }
        
        Log.d(TAG, "make send touch response packet success");
        return 0;
    }
}
