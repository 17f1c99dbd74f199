package com.miui.miplay.audio.service.device;

import androidx.annotation.Nullable;

import com.miui.miplay.audio.data.MediaMetaData;

/**
 * Receives state updates for devices, each keyed by its device id except for the init and
 * list-change events.
 */
public interface OnDeviceChangeCallback {

    /**
     * will called on async init success
     */
    void onInitSuccess();

    /**
     * will called on async init fail
     * @param error code of init error
     */
    void onInitError(int error);

    /**
     * will called when device is seized
     * @param deviceId the device id which has been seized
     */
    void onBeSeized(String deviceId);

    /**
     * will called when device has disconnect notify
     * @param deviceId the device id which has disconnect notify
     * @param type type of the disconnect notify
     */
    void onDeviceDisconnectNotify(String deviceId, int type);

     /**
      * will called when connection state of device be change
      * @param deviceId the device which has state change
      * @param state new connection state
      */
    void onDeviceConnectionStateChange(String deviceId, int state);

    /**
     * Reports a new volume for the given device.
     */
    void onVolumeChange(String deviceId, int volume);
    /**
     * will called when playback state of device has receive update
     * @param deviceId the device which has state change
     * @param state new playback state
     */
    void onPlaybackStateChanged(String deviceId, int state);

    /**
     * Reports that the given device is gone.
     */
    void onDeviceLoss(String deviceId);

    /**
     * will called when position of device has receive update
     * @param deviceId the device which has position change
     * @param position new position
     */
    void onPositionChanged(String deviceId, long position);

    /**
     * will called when device is change
     */
    void onDeviceListChange();

    /**
     * data may be null, so implementations must handle missing metadata.
     */
    void onMediaMetaChanged(String deviceId, @Nullable MediaMetaData data);

    /**
     * Reports a new buffer state for the given device.
     */
    void onBufferStateChange(String deviceId, int bufferState);
}
