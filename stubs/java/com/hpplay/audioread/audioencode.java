// Stand-in for the third-party cast SDK (com.hpplay): the native AAC encoder wrapper. No encoder is
// loaded: every frame fails to encode (non-zero result), so nothing is sent.
package com.hpplay.audioread;

public class audioencode {
    private static final audioencode INSTANCE = new audioencode();

    private audioencode() {}

    public static audioencode getInstance() {
        return INSTANCE;
    }

    public int InitFdkEncoder(int bitRate, int sampleRate) {
        return -1;
    }

    public int FdkEncodeAudio(byte[] out, int[] outLen, byte[] pcm, int pcmLen) {
        outLen[0] = 0;
        return -1;
    }

    public void CloseFdkEncoder() {}
}
