// Stand-in for the third-party cast SDK (com.hpplay): the screen capture and encode loop of a
// mirror session. No receiver can be reached, so start() fails through the player listener
// (211000/211004) and no encoder ever runs.
package com.hpplay.sdk.source.mirror;

import android.media.projection.MediaProjection;

import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.mirror.player.Player;

import java.util.HashMap;

public class ScreenCastThread {
    public static int defaultPort;

    private IZenlerenPlayerListener playerListener;

    public ScreenCastThread(Player source, MediaProjection projection, IZenlerenPlayerListener listener,
            int bitRate, int frameRate, boolean audioEnable, String sessionId, String connectSessionId) {
        this.playerListener = listener;
    }

    public void setPlayerListener(IZenlerenPlayerListener listener) { playerListener = listener; }

    public void start() {
        if (playerListener != null) {
            playerListener.onError(211000, 211004);
        }
    }

    public boolean isEncoderActive() { return false; }

    public void setCustomAudio(boolean customAudio) {}

    public void setExtraParams(HashMap params) {}

    public void setFitScreen(boolean fit) {}

    public void setRotation(int rotation) {}

    public void enforceEncodeParams(int width, int height, int frameLimit) {}

    public void feedPcm(int sampleRateHz, int channelConfig, int audioFormat, byte[] data, int offset, int size) {}

    public void muteAudio(boolean mute) {}

    public void switchAudio(int audioType) {}

    public void pause() {}

    public void release() {}

    public void releaseAll() {}
}
