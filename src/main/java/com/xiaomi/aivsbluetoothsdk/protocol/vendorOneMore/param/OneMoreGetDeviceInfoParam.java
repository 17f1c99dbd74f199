package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

/**
 * Asks a OneMore device for the info whose bits are set in mask; -1 asks for all. Custom opcode 1,
 * the number MmaCommandTools gives this command.
 */
public class OneMoreGetDeviceInfoParam extends VendorCommonParam {

    private int mask;

    public OneMoreGetDeviceInfoParam(int mask) {
        super(1);
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    /**
     * The base bytes, then the mask in 4 bytes, big-endian.
     */
    @Override
    public byte[] getParamData() {
        byte[] headData = super.getParamData();
        byte[] bodyData = CHexConver.intToBigBytes(mask);
        byte[] data = new byte[headData.length + 4];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, 4);
        return data;
    }
}
