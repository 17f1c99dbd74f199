/*
 * Provider that subscribes itself to its parent's bound-device and wired-device callbacks during
 * construction and marks itself as the bound provider. It offers no mute or volume control and
 * leaves its session and bound-device callbacks empty.
 */
package com.miui.miplay.audio.device;

import android.content.Context;

import app.audio2.BluetoothAudioDevice;

import java.util.Collection;

public class BoundedWiredDevice extends DrawPass implements DrawPass.BoundedDevicesListener, DrawPass.WiredDeviceListener {

    public BoundedWiredDevice(Context context, MelmeZaDeviceListener melmeZaServiceListener, ProjectionStateProvider projectionStateProvider) {
        super(context, melmeZaServiceListener, projectionStateProvider);
        registerBoundedDevicesListener(this);
        registerWiredDeviceListener(this);
        isBoundedProvider = true;
    }

    @Override
    public void release() {
        // Any exception from unregistering is swallowed so that super.release() still runs.
        try {
            unregisterBoundedDevicesListener(this);
        } catch (Exception ignore) {
        }
        super.release();
    }

    @Override
    public Collection getDevices() {
        return super.getDevices();
    }

    @Override
    public boolean isMuteSupported() {
        // Always false, as is volume adjustment below, so callers get no mute or volume control
        // from this provider.
        return false;
    }

    @Override
    public boolean isVolumeAdjustable() {
        return false;
    }

    @Override
    public void onSessionUpdate(BluetoothAudioDevice packedSession) {
    }

    @Override
    public void onBoundDeviceAdded(String deviceId, int type) {
        // 保留
    }

    @Override
    public void onBoundDeviceRemoved(String deviceId, int type) {
        // 保留
    }
}
