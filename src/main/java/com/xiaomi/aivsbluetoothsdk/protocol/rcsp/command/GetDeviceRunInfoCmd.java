package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceRunInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;

/**
 * Reads the device's run-time state.
 */
public class GetDeviceRunInfoCmd extends CommandWithParamAndResponse<GetDeviceRunInfoParam, GetDeviceRunInfoResponse> {

    public GetDeviceRunInfoCmd(GetDeviceRunInfoParam param) {
        super(Command.CMD_GET_DEVICE_RUN_INFO, GetDeviceRunInfoCmd.class.getSimpleName(), param);
    }
}
