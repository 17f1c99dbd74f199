/*
 * Callback contract for session events: session start with device, session id and DeviceType2,
 * connection and loss, playback state, track stepping, volume, release, plus a ConnectFailure
 * hookup.
 */
package com.drariro.api.v1;

import app.result.ConnectFailure;
import device3.DeviceType2;

public interface DrariroSessionListener {
    void onStartSession(String dev, String sessionId, DeviceType2 deviceType);

    void onClose();

    void onConnected();

    void onDeviceLost(String reason);

    void onDisconnected();

    void onLoading();

    void onNextAudio(boolean playState);

    void onPaused();

    void onPlaying();

    void onPrevAudio(boolean playState);

    void onRelease();

    void onStopped();

    void onVolume(int volPercent);

    void setStateListener(ConnectFailure cFailure);
}
