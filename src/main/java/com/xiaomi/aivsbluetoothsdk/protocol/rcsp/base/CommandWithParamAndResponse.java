package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * A command that carries parameters and expects a response (type 2).
 */
public class CommandWithParamAndResponse<P extends BaseParam, R extends CommonResponse> extends CommandBase {
    private P param;
    private R response;

    public CommandWithParamAndResponse(int opCode, String name, P param) {
        super(opCode, name);
        this.param = param;
        setType(2);
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }
}
