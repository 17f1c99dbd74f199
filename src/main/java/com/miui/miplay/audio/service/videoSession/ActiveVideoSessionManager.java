package com.miui.miplay.audio.service.videoSession;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.ActiveAudioSessionToken;
import com.miui.miplay.audio.data.MediaMetaData;

import app.output.DeviceManager2;

import java.util.List;

/** Holds the top active video session and the listeners told of its changes. */
public class ActiveVideoSessionManager {
    public interface TopVideoListener {
        void onTopActiveVideoSessionChanged(ActiveAudioSessionToken token, MediaMetaData metaData);

        default void onTopActiveVideoMediaMetaChange(MediaMetaData metaData) {
        }

        default void onTopActiveVideoPlayRateChange(float rate) {
        }

        default void onTopActiveVideoPlaybackStateChange(String deviceId, int state, MediaMetaData metaData, Runnable callback) {
        }

        default void onVideoEndButPlayNextFailed(String deviceId) {
        }

        default void onVideoKilled(String deviceId) {
        }
    }

    private final List<TopVideoListener> mListeners;
    private final DeviceManager2 mDeviceManager;
    private ActiveAudioSessionToken mActiveSessionToken;

    public ActiveVideoSessionManager(@NonNull List<TopVideoListener> listeners, @NonNull DeviceManager2 deviceManager) {
        mListeners = listeners;
        mDeviceManager = deviceManager;
    }

    public synchronized ActiveAudioSessionToken getActiveSessionToken() {
        return mActiveSessionToken;
    }

    public synchronized void release() {
        mActiveSessionToken = null;
    }
}
