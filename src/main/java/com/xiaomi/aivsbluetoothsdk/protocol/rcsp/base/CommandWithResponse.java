package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * A command without parameters that expects a response (type 3).
 */
public class CommandWithResponse<R extends CommonResponse> extends CommandBase {
    private R response;

    public CommandWithResponse(int opCode, String name) {
        super(opCode, name);
        setType(3);
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }
}
