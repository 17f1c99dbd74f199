package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * A command that carries parameters and expects no response (type 1).
 */
public class CommandWithParam<P extends BaseParam> extends CommandBase {
    private P param;

    public CommandWithParam(int opCode, String name, P param) {
        super(opCode, name);
        this.param = param;
        setType(1);
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }
}
