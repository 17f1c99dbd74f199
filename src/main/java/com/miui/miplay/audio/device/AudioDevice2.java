package com.miui.miplay.audio.device;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;

import java.util.List;

/**
 * One output device of the switcher (local speaker, Bluetooth, wired, remote). It keeps a
 * connection state and a select state for each media type (0 audio, 1 video) and a play state;
 * subclasses supply the device info, metadata, playback and volume.
 */
public abstract class AudioDevice2 {

    protected final String deviceId;
    private final int[] connectionStates = new int[2];
    private final int[] selectStates = new int[2];
    private final long[] selectTimes = new long[2];
    private int playState;

    public AudioDevice2(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public abstract DeviceInfo getDeviceInfo();

    public abstract MediaMetaData getMediaMetaData();

    public abstract int getPlaybackState();

    public abstract long getPosition();

    public abstract int getVolume();

    public abstract int getMaxVolume();

    public abstract int getMinVolume();

    public abstract void setVolume(int volume, int flags);

    public synchronized int getConnectionState(int mediaType) {
        return connectionStates[mediaType];
    }

    /**
     * Returns true when the state changed.
     */
    public synchronized boolean setConnectionState(int state, int mediaType) {
        if (connectionStates[mediaType] == state) {
            return false;
        }
        connectionStates[mediaType] = state;
        return true;
    }

    public synchronized int getSelectState(int mediaType) {
        return selectStates[mediaType];
    }

    /**
     * Entering state 1 or 3 (selected, selecting) records the time, read by getSelectTime.
     */
    public synchronized void setSelectState(int state, int mediaType) {
        if ((state == 1 || state == 3) && selectStates[mediaType] != state) {
            selectTimes[mediaType] = System.currentTimeMillis();
        }
        selectStates[mediaType] = state;
    }

    public synchronized long getSelectTime(int mediaType) {
        return selectTimes[mediaType];
    }

    public synchronized int getPlayState() {
        return playState;
    }

    public synchronized void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * Only audio (type 0) unless a subclass plays video too.
     */
    public boolean isSupported(int mediaType) {
        return mediaType == 0;
    }

    public boolean isActive(int mediaType) {
        return getConnectionState(mediaType) == 1;
    }

    public void prepare() {
    }

    public void play() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void next() {
    }

    public void previous() {
    }

    public void seekTo(long position) {
    }

    public void setPlayRate(float rate) {
    }

    public void playVideo() {
    }

    public void pauseVideo() {
    }

    public void onRelease() {
    }

    /**
     * Starts audio output to this device; devices without a remote player have nothing to start.
     */
    public int selectDevice(boolean newCreate, int tabType) {
        return 0;
    }

    public int select4Video(int type, MediaMetaData metaData) {
        return 0;
    }

    public int replaceVideo(int type, MediaMetaData metaData) {
        return 0;
    }

    public int cancelDevice(int mediaType, int stopType) {
        return 0;
    }

    /**
     * The device selected last (audio or video), or null for an empty list.
     */
    public static AudioDevice2 pickDevice(List<AudioDevice2> devices) {
        AudioDevice2 picked = null;
        long pickedTime = Long.MIN_VALUE;
        for (AudioDevice2 device : devices) {
            long time = Math.max(device.getSelectTime(0), device.getSelectTime(1));
            if (picked == null || time > pickedTime) {
                picked = device;
                pickedTime = time;
            }
        }
        return picked;
    }
}
