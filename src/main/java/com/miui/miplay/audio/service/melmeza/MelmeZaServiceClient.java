/*
 * Defines the bridge between the audio service and the MelmeZa service. initAsync starts setup,
 * and Callback reports its outcome, device discovery, updates, loss and connection changes.
 * Callback also delivers change and ack notifications for volume, media info, playback state,
 * position and channels as raw Maps. Commands and queries are keyed by device id and return int
 * codes.
 */
package com.miui.miplay.audio.service.melmeza;

import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.service.device.impl.RemoteMelmeZaDevice;

import java.util.Map;
import java.util.Set;

/**
 * Bridge to the MelmeZa service. In RemoteMelmeZaDevice a return of 0 from play and stop counts as
 * success. For getMediaInfo the int is not the metadata: the device reads the metadata from its
 * queued request instead.
 */
public interface MelmeZaServiceClient {
    /**
     * Completion is reported through the callback's onInitSuccess or onInitError rather than by a
     * return value.
     */
    void initAsync(Callback callback, String packageName);

    void unInit();

    void release();

    /**
     * RemoteMelmeZaDevice instances arrive through onDeviceFound and onDeviceUpdate, while loss
     * and connection changes carry only the device id.
     */
    interface Callback {
        void onInitSuccess();

        void onInitError();

        void onDeviceFound(RemoteMelmeZaDevice device);

        void onDeviceUpdate(RemoteMelmeZaDevice device);

        void onDeviceLost(String deviceId);

        void onBeSeized(String deviceId);

        void onDeviceConnectStateChange(String deviceId, int state);

        void onVolumeChange(Map content);

        void onVolumeAck(Map content);

        void onMediaInfoChange(Map content);

        void onMediaInfoAck(Map content);

        void onPlayStateChange(Map content);

        void onPlaybackStateAck(Map content);

        void onPositionAck(Map content);

        void onChannelsAck(Map content);

        void onDisconnectNotify(Map content);

        void onBufferStateChange(Map content);
    }

    int startDiscovery();

    int stopDiscovery();

    int onRefreshDeviceInfo();

    int onTimelineChange();

    int play(String deviceId, boolean newCreate, int flag);

    int stop(String id);

    int resume(String deviceId);

    int pause(String deviceId);

    int seek(String deviceId, long pos);

    int setVolume(String deviceId, int volume);

    int getVolume(String deviceId);

    int setMediaInfo(String deviceId, MediaMetaData metaData);

    int getMediaInfo(String deviceId);

    int enterVisualized(int handle);

    int quitVisualized(int handle);
    int getPlayState(String id);

    int getPosition(String deviceId);

    /**
     * Implementations may return null; the stub client does.
     */
    Set<String> getStereoDevices(String masterId);
}
