/*
 * Holds one shared cast state for the whole process, reached through getInstance. Writers such as
 * VideoSelleRo.relayVideo set the package id and metadata, and other code reads them back. Each
 * setter replaces only its own field. setVideoMediaMetaData, for example, leaves mVideoUrn and
 * mPackageId as they were. Until they are set, reference fields are null and status and position
 * are 0.
 */
package com.xiaomi.melmeza.mylibrary.smartplay.cp;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.smartplay.VideoCastCallback;

import java.util.HashMap;

/**
 * Process-wide holder of the current video cast state. Fields are plain and set independently;
 * only the position read and write take a lock.
 */
public class DeviceStatus {

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so exactly one
     * DeviceStatus is created even when several threads race for it.
     */
    private static class Instance {
        public static DeviceStatus mDeviceStatus = new DeviceStatus();
    }

    public static DeviceStatus getInstance() {
        return Instance.mDeviceStatus;
    }

    private String deviceId;
    private int status;
    private MelmeZaAudioService mAudioService;
    private VideoCastCallback mVideoCastCallback;
    private String remoteDeviceName;
    /**
     * A long is not guaranteed to be written atomically without synchronization, so the lock keeps
     * readers from seeing half of an update.
     */
    private long mPosition;
    /**
     * Taken only by updateSmartplayPosition and getPosition.
     */
    private final Object mPositionLock = new Object();
    private MediaMetaData mVideoMediaMetaData;
    private String mPackageId;
    private String mVideoUrn;
    /**
     * Held by reference: the setter stores the caller's map and the getter hands the same map
     * back, so changes made through it are seen by every reader.
     */
    private HashMap<String, MelmeZaVideoClientInfo> mMelmeZaVideoClientMap;

    public MelmeZaAudioService getAudioService() {
        return mAudioService;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public HashMap<String, MelmeZaVideoClientInfo> getMelmeZaVideoClientMap() {
        return mMelmeZaVideoClientMap;
    }

    public String getPackageId() {
        return mPackageId;
    }

    public long getPosition() {
        synchronized (mPositionLock) {
            return mPosition;
        }
    }

    public String getRemoteDeviceName() {
        return remoteDeviceName;
    }

    public int getStatus() {
        return status;
    }

    public VideoCastCallback getVideoCastCallback() {
        return mVideoCastCallback;
    }

    public MediaMetaData getVideoMediaMetaData() {
        return mVideoMediaMetaData;
    }

    public String getVideoUrn() {
        return mVideoUrn;
    }

    public void setAudioService(MelmeZaAudioService MelmeZaAudioService) {
        mAudioService = MelmeZaAudioService;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMelmeZaVideoClientMap(HashMap<String, MelmeZaVideoClientInfo> map) {
        mMelmeZaVideoClientMap = map;
    }

    public void setPackageId(String packageId) {
        mPackageId = packageId;
    }

    public void setRemoteDeviceName(String remoteDeviceName) {
        this.remoteDeviceName = remoteDeviceName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideoCastCallback(VideoCastCallback videoCastCallback) {
        mVideoCastCallback = videoCastCallback;
    }

    public void setVideoMediaMetaData(MediaMetaData meta) {
        mVideoMediaMetaData = meta;
    }

    public void setVideoUrn(String videoUrn) {
        mVideoUrn = videoUrn;
    }

    /**
     * Any value is accepted, negative ones included, and it replaces the previous position.
     */
    public void updateSmartplayPosition(long position) {
        synchronized (mPositionLock) {
            mPosition = position;
        }
    }
}
