// Stand-in for the third-party cast SDK (com.hpplay): an audio channel sent beside the mirror.
package com.hpplay.sdk.source.api;

import java.io.OutputStream;

public interface ISpacailChannelInteractive {
    void setServerInfo(String host, int port);
    void setStateListener(AudioStateListener stateListener);
    void startTask();
    void stopTask();
    void updatePCMData(int sampleRate, int channelCount, int mode, byte[] data, int offset, int readLen);
    void audioMute(boolean mute);
    void setChannel(OutputStream out);
    void audioPause();
    void audioResume();
}
