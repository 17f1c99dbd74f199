package com.miui.miplay.audio.api;

import java.util.List;

/**
 * Client side of the audio service's events, called on the handler given at registration. Every
 * event is empty here, so a callback overrides only what it handles.
 */
public abstract class MelmeZaServiceCallback {
    public void onServiceStateChange(int state) {
    }

    public void onAudioDeviceListChange(List<AudioDevice> devices) {
    }

    public void onActiveAudioSessionChange(List<ActiveAudioSession> sessions) {
    }

    public void onProjectionStateChange(int projectionState) {
    }

    public void onCastStateChange(int state) {
    }

    public void onError(int code, String msg) {
    }
}
