/*
 * Opus back end for CodecManager: each codec operation is delegated to a native method in the
 * aivsopus library, which is loaded and initialised when an instance is built. Decoded stream
 * audio comes back through onDecodeStreamReceive and goes to a manager held in a static field.
 * Each constructor call overwrites that field, so the most recently constructed manager receives
 * output from every instance.
 */
package com.xiaomi.aivsbluetoothsdk.voice;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.interfaces.ICodecOperation;

public class OpusManager implements ICodecOperation {

    private static CodecManager mCodecManager;

    public OpusManager(CodecManager manager) {
        // loadLibrary signals a missing library with UnsatisfiedLinkError, which is an Error
        // rather than an Exception. This catch does not intercept it, so construction fails in
        // that case.
        try {
            System.loadLibrary("aivsopus");
            initNativeID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCodecManager = manager;
    }

    /**
     * native method
     */
    private native boolean initNativeID();

    private native void decodeAudioStream(int result);

    private native int decodeAudioFile(String inPath, String outPath);

    private native void saveAudioSteam(byte[] data);

    private native int encodeAudioFile(String inPath, String outPath);

    @Override
    public void saveStream(byte[] data) {
        // Null or empty chunks are skipped. Every other chunk is logged in hex at debug level
        // before it is handed to native code.
        if (data != null && data.length > 0) {
            XLog.d("Opus", "SPP_RCV:" + data.length + " data:[" + CHexConver.byte2HexStr(data, data.length) + "]");
            saveAudioSteam(data);
        }
    }

    @Override
    public void onDecodeStreamReceive(int sampleRate, byte[] audioBuffer) {
        mCodecManager.onDecodeStreamReceive(sampleRate, audioBuffer);
    }

    @Override
    public int encode(String in, String out) {
        return encodeAudioFile(in, out);
    }

    @Override
    public void decodeStream(int result) {
        decodeAudioStream(result);
    }

    @Override
    public int decode(String in, String out) {
        return decodeAudioFile(in, out);
    }
}
