package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

import java.io.ByteArrayOutputStream;

/**
 * Sets config entries, each written as [length][type][value] (see {@link CommonConfig}).
 */
public class SetDeviceConfigParam extends BaseParam {
    private final CommonConfig[] configs;

    public SetDeviceConfigParam(CommonConfig[] configs) {
        this.configs = configs;
    }

    @Override
    public byte[] getParamData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (CommonConfig config : configs) {
            byte[] value = config.getValue() == null ? new byte[0] : config.getValue();
            out.write(config.getLength());
            out.write(config.getType());
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }
}
