package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * TTS result: [request ID][status].
 */
public class TtsResultParam extends BaseParam {
    private final int ttsRequestID;
    private final int ttsRequestStatus;

    public TtsResultParam(int ttsRequestID, int ttsRequestStatus) {
        this.ttsRequestID = ttsRequestID;
        this.ttsRequestStatus = ttsRequestStatus;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) ttsRequestID, (byte) ttsRequestStatus};
    }
}
