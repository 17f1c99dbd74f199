package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;

/**
 * Reads the private data of an S18-compatible device, its answer to the run-info request; the
 * reply is a DevicePrivateDataResponse.
 */
public class DevicePrivateDataCmd extends JLS18CmdWithResponse<CustomCommonParam, CommonResponse> {

    public DevicePrivateDataCmd(CustomCommonParam param) {
        super(DevicePrivateDataCmd.class.getSimpleName(), param);
    }
}
