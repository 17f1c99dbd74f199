package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * A command of the protocol. type: 0 no param and no response, 1 param only, 2 param and
 * response, 3 response only. opCodeSn is the serial number that pairs a reply with its command.
 * A raw command carries data that is sent as it is.
 */
public class CommandBase {
    private final int opCode;
    private final String name;
    private int type;
    private int opCodeSn;
    private int status;
    private boolean rawCommand;

    public CommandBase(int opCode, String name) {
        this.opCode = opCode;
        this.name = name;
    }

    public int getOpCode() {
        return opCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOpCodeSn() {
        return opCodeSn;
    }

    public void setOpCodeSn(int opCodeSn) {
        this.opCodeSn = opCodeSn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRawCommand() {
        return rawCommand;
    }

    public void setRawCommand(boolean rawCommand) {
        this.rawCommand = rawCommand;
    }

    @Override
    public String toString() {
        return name + "{opCode=" + opCode + ", type=" + type + ", opCodeSn=" + opCodeSn + ", status=" + status + "}";
    }
}
