// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.voice.CodecState: one state
// report of a coding job (state 1 start, 2 done, -1 failed), with its result, error code and
// content (a message or the output path).
package com.xiaomi.aivsbluetoothsdk.voice;

public class CodecState {
    private final int state;
    private final int result;
    private final int errCode;
    private final String content;

    public CodecState(int state, int result, int errCode, String content) {
        this.state = state;
        this.result = result;
        this.errCode = errCode;
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public int getResult() {
        return result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "CodecState{state=" + state + ", result=" + result + ", errCode=" + errCode + ", content='" + content + "'}";
    }
}
