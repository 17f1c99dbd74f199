// Stand-in for the third-party cast SDK (com.hpplay): audio encoder state.
package com.hpplay.sdk.source.api;

public interface AudioStateListener {
    void onStartEncoder();
    void onAudioEncoderExit();
}
