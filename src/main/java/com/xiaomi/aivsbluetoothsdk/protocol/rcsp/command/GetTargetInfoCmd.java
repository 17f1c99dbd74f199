package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;

/**
 * Reads the device's attributes.
 */
public class GetTargetInfoCmd extends CommandWithParamAndResponse<GetTargetInfoParam, GetTargetInfoResponse> {

    public GetTargetInfoCmd(GetTargetInfoParam param) {
        super(Command.CMD_GET_TARGET_INFO, GetTargetInfoCmd.class.getSimpleName(), param);
    }
}
