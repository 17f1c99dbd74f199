// Stand-in for the vendor Bluetooth SDK's
// com.xiaomi.aivsbluetoothsdk.voice.interfaces.ICodecSDKEventListener: CodecManager's reports of
// file and stream coding states and of decoded stream data.
package com.xiaomi.aivsbluetoothsdk.voice.interfaces;

import com.xiaomi.aivsbluetoothsdk.voice.CodecState;

public interface ICodecSDKEventListener {
    void onEncodeFileStateChange(CodecState state);

    void onDecodeFileStateChange(CodecState state);

    void onDecodeStreamStateChange(CodecState state);

    void onStream(int state, byte[] data);
}
