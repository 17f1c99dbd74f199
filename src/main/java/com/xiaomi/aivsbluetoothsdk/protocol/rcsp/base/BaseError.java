package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * An error reported by the SDK: a type (where it arose), a sub code (what happened), a message and,
 * for a failed command, that command's opcode.
 */
public class BaseError {
    private final int type;
    private final int subCode;
    private int opCode;
    private final String message;

    public BaseError(int type, int subCode, String message) {
        this.type = type;
        this.subCode = subCode;
        this.message = message;
    }

    public int getSubCode() {
        return subCode;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public String toString() {
        return "BaseError{type=" + type + ", subCode=" + subCode + ", opCode=" + opCode + ", message='" + message + "'}";
    }
}
