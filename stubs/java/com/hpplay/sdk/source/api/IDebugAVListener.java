// Stand-in for the third-party cast SDK (com.hpplay): debug audio/video frames.
package com.hpplay.sdk.source.api;

public interface IDebugAVListener {
    void onAudioCallback(long pts, int isKeyFrame, int width, int height, byte[] data);
    void onVideoCallback(long pts, int isKeyFrame, int width, int height, byte[] data);
}
