/*
 * Gives empty bodies for the MelmeZaDeviceListener callbacks declared here, so a subclass
 * overrides only the events it needs. Each method ignores its arguments and returns at once, with
 * no state and no call order to respect.
 */
package com.miui.miplay.audio.device;

import com.miui.miplay.audio.data.MediaMetaData;

public abstract class AbstractDeviceListener implements MelmeZaDeviceListener {
    @Override
    public void onStateChange(int state, String did) {
    }

    @Override
    public void onDeviceAdded(String deviceName, int deviceType) {
    }

    @Override
    public void onVolumeChange2(int mediaType) {
    }

    @Override
    public void onDeviceFound(String deviceName, int mediaType, int error) {
    }

    @Override
    public void onDeviceError(String deviceId, int errorCode) {
    }

    @Override
    public void onDeviceSelected(String deviceName) {
    }

    @Override
    public void onBeSeized(String deviceName) {
    }

    @Override
    public void onBufferStateChange(String deviceName, int mediaType) {
    }

    @Override
    public void onCastModeChange(int castType, int errorCode) {

    }

    @Override
    public void onInitSuccess() {

    }

    @Override
    public void onMetaDataChange(String deviceName, MediaMetaData mediaMetaData) {

    }

    @Override
    public void onVolumeLevel(String deviceName, int value) {

    }
}
