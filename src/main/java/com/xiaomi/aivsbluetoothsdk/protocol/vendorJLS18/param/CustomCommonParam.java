package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Parameters of a JieLi S18 extend command: the custom opcode, which heads the payload as one
 * byte, followed by the param data set on it ([Cmd] [param value]).
 */
public class CustomCommonParam extends BaseParam {
    private int customOpCode;

    public CustomCommonParam(int customOpCode) {
        this.customOpCode = customOpCode;
    }

    public int getCustomOpCode() {
        return customOpCode;
    }

    @Override
    public byte[] getParamData() {
        byte[] body = super.getParamData();
        int bodyLength = body == null ? 0 : body.length;
        byte[] data = new byte[1 + bodyLength];
        data[0] = (byte) customOpCode;
        if (bodyLength > 0) {
            System.arraycopy(body, 0, data, 1, bodyLength);
        }
        return data;
    }
}
