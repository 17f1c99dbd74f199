package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthCheckParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.AuthCheckResponse;

/**
 * Auth challenge, sent by either side; the response carries the answer.
 */
public class AuthCheckCmd extends CommandWithParamAndResponse<AuthCheckParam, AuthCheckResponse> {

    public AuthCheckCmd(AuthCheckParam param) {
        super(Command.CMD_AUTH_CHECK, AuthCheckCmd.class.getSimpleName(), param);
    }
}
