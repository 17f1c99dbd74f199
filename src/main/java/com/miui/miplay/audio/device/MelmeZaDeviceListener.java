/*
 * Callback contract through which device code reports cast mode, buffering, volume, metadata,
 * playback state and the device lifecycle to a listener. Core events are abstract, while the
 * optional ones, such as wired and Bluetooth connection results, playback progress or
 * authorization, are default no-ops that implementers override only as needed.
 */
package com.miui.miplay.audio.device;

import android.os.Bundle;

import com.miui.miplay.audio.data.MediaMetaData;

public interface MelmeZaDeviceListener {
    /**
     * Delivers the new cast mode together with a state value in one call.
     */
    void onCastModeChange(int castMode, int state);

    void onBufferStateChange(String deviceId, int state);

    void onBeSeized(String deviceId);

    /**
     * Per-device volume; onVolumeChange2 below reports a volume without a device id.
     */
    void onVolumeLevel(String deviceId, int volume);

    void onVolumeChange2(int volume);

    void onMetaDataChange(String deviceId, MediaMetaData metaData);

    void onStateChange(int state, String reason);

    void onDeviceFound(String deviceId, int deviceType, int deviceState);

    void onDeviceSelected(String deviceId);

    void onDeviceAdded(String deviceId, int type);

    default void onDeviceConnecting(String deviceId) {
    }

    default void onDeviceRemoved(String deviceId) {
    }

    default void onDisconnected() {
    }

    void onDeviceError(String deviceId, int resultCode);

    void onStop();

    void onInitSuccess();

    default void onDeviceStartPlaying(Bundle parcelable) {
    }

    default void onPlaybackProgress(String deviceId, int seconds) {
    }

    default void onAuthorized() {
    }

    default void onWiredDeviceConnectFail(String deviceId) {
    }

    default void onWiredDeviceConnectSuccess(String deviceId) {
    }

    default void onBluetoothDeviceFound(String deviceId) {
    }

    default void onBluetoothDeviceConnectFail(String deviceId) {
    }

    default void onBluetoothDeviceConnectSuccess(String deviceId) {
    }

    /**
     * The list of phone-side outputs or one of their states changed.
     */
    default void onDeviceListChange() {
    }
}
