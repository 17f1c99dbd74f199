package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The config entries the device returned, each [length][type][value] (see {@link CommonConfig}).
 */
public class GetDeviceConfigResponse extends CommonResponse {
    private final List<CommonConfig> configs = new ArrayList<>();

    @Override
    public void setRawData(byte[] rawData) {
        super.setRawData(rawData);
        configs.clear();
        if (rawData == null) {
            return;
        }
        int i = 0;
        while (i + 1 < rawData.length) {
            int len = rawData[i] & 0xFF;
            if (len < 2 || i + len > rawData.length) {
                break;
            }
            CommonConfig config = new CommonConfig();
            config.setLength(len);
            config.setType(rawData[i + 1] & 0xFF);
            config.setValue(Arrays.copyOfRange(rawData, i + 2, i + len));
            configs.add(config);
            i += len;
        }
    }

    public List<CommonConfig> getConfigs() {
        return configs;
    }
}
