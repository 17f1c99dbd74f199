package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthSendCalcResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.AuthSendCalcResultResponse;

/**
 * Tells the peer whether its auth answer matched.
 */
public class AuthSendCalcResultCmd extends CommandWithParamAndResponse<AuthSendCalcResultParam, AuthSendCalcResultResponse> {

    public AuthSendCalcResultCmd(AuthSendCalcResultParam param) {
        super(Command.CMD_AUTH_SEND_CALC_RESULT, AuthSendCalcResultCmd.class.getSimpleName(), param);
    }
}
