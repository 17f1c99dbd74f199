// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.constant.ErrorCode: the
// message for an error type and sub code. The SDK's message table is not here, so the message
// names the two numbers.
package com.xiaomi.aivsbluetoothsdk.constant;

public final class ErrorCode {

    private ErrorCode() {
    }

    public static String code2Msg(int type, int subCode) {
        return "error type " + type + ", code " + subCode;
    }
}
