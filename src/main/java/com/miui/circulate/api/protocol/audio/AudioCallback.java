/*
 * Callback for changes reported by a circulate audio device.
 */
package com.miui.circulate.api.protocol.audio;

import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.protocol.audio.support.PlayCapacity;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;

import app.circulate.EvreVikListener;

/**
 * Each method gets the device that reported the change as source. All methods except
 * onPlayModeChanged are abstract, so implementers must supply them.
 */
public interface AudioCallback extends EvreVikListener {

    void onPlayStateChanged(CirculateDeviceInfo source, int playState);

    void onAudioChanged(CirculateDeviceInfo source, String audioId);

    /**
     * Default does nothing, so implementers may ignore play mode changes.
     */
    default void onPlayModeChanged(CirculateDeviceInfo source, int playMode) {}

    void onVolumeChanged(CirculateDeviceInfo source, int volume);

    void onRepeatModeChanged(CirculateDeviceInfo source, int repeatMode);

    void onPlayCapacityChanged(CirculateDeviceInfo source, PlayCapacity playCapacity);

    void onDeviceStateChanged(CirculateDeviceInfo source, int deviceState);

    void onPositionChanged(CirculateDeviceInfo source, long position);

    void onSourceChanged(CirculateDeviceInfo source, String info);

    void onStateChanged(CirculateDeviceInfo source, int streamState);

    void onMetaDataChanged(CirculateDeviceInfo source, MediaMetaData mediaMetadata);

    /**
     * The list is raw; its element type is not fixed by this interface.
     */
    void onPlayListChanged(CirculateDeviceInfo source, List list);

}
