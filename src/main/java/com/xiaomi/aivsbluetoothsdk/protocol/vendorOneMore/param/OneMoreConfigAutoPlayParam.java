package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Turns auto play of a OneMore device on or off. Custom opcode 2, the number MmaCommandTools gives
 * this command.
 */
public class OneMoreConfigAutoPlayParam extends VendorCommonParam {
    private int autoPlay;

    public OneMoreConfigAutoPlayParam(int autoPlay) {
        super(2);
        this.autoPlay = autoPlay;
    }

    public int getAutoPlay() {
        return autoPlay;
    }

    /**
     * Appends one byte after the base bytes.
     */
    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        byte[] ret = new byte[data.length + 1];
        System.arraycopy(data, 0, ret, 0, data.length);
        ret[data.length] = (byte) autoPlay;
        return ret;
    }
}
