package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;

/**
 * A JieLi S18 extend command (opcode CMD_VENDOR_JIELI_S18) that carries parameters and expects a
 * response.
 */
public class JLS18CmdWithResponse<P extends CustomCommonParam, R extends CommonResponse>
        extends CommandWithParamAndResponse<P, R> {

    public JLS18CmdWithResponse(String name, P param) {
        super(Command.CMD_VENDOR_JIELI_S18, name, param);
    }
}
