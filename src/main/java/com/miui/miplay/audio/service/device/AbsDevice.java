package com.miui.miplay.audio.service.device;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;

/**
 * Base of the output devices of the device manager: the device id, its connection state and its
 * select status; playback, volume and metadata come from the subclass.
 */
public abstract class AbsDevice {
    protected final String mDeviceId;
    private int mDeviceConnectionState;
    private int mDeviceSelectStatus;

    public AbsDevice(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public synchronized int getDeviceConnectionState() {
        return mDeviceConnectionState;
    }

    /**
     * Returns true when the state changed.
     */
    public synchronized boolean setDeviceConnectionState(int state) {
        if (mDeviceConnectionState == state) {
            return false;
        }
        mDeviceConnectionState = state;
        return true;
    }

    public synchronized int getDeviceSelectStatus() {
        return mDeviceSelectStatus;
    }

    /**
     * Returns true when the status changed.
     */
    public synchronized boolean setDeviceSelectStatus(int status) {
        if (mDeviceSelectStatus == status) {
            return false;
        }
        mDeviceSelectStatus = status;
        return true;
    }

    /**
     * Selected (1) or being selected (3).
     */
    public boolean isSelected() {
        int status = getDeviceSelectStatus();
        return status == 1 || status == 3;
    }

    /**
     * Only remote devices are selected through the device itself; the others report -1.
     */
    public int select(boolean newCreate, int type) {
        return -1;
    }

    public int cancelSelect() {
        return -1;
    }

    public abstract void play();

    public abstract void pause();

    public abstract void previous();

    public abstract void next();

    public abstract void seekTo(long position);

    public abstract int getVolume();

    public abstract int getVolumeMax();

    public abstract int getVolumeMin();

    public abstract void setStreamVolume(int volume, int flag);

    public abstract DeviceInfo getDeviceInfo();

    public abstract int getPlaybackState();

    public abstract long getPosition();

    public abstract void setMediaMetaData(MediaMetaData mediaMetaData);

    public abstract MediaMetaData getMediaMetaData();
}
