// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.voice.interfaces.ICodecOperation:
// what a voice codec (speex, opus) does for CodecManager.
package com.xiaomi.aivsbluetoothsdk.voice.interfaces;

public interface ICodecOperation {
    void saveStream(byte[] data);

    void onDecodeStreamReceive(int sampleRate, byte[] audioBuffer);

    int encode(String in, String out);

    void decodeStream(int result);

    int decode(String in, String out);
}
