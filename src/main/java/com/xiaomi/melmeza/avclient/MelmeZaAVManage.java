package com.xiaomi.melmeza.avclient;

import android.content.Context;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import java.util.List;

/**
 * Thin facade: every method forwards to the one MelmezaAVControl built in the constructor and
 * returns its result unchanged, so status codes, lists and nulls come straight from that class.
 */
public class MelmeZaAVManage {
    private MelmezaAVControl mMelmezaAVControl;

    /**
     * The control is created here, before initAsync, and this field is never reassigned
     * afterwards.
     */
    public MelmeZaAVManage(Context context) {
        mMelmezaAVControl = new MelmezaAVControl(context);
    }

    /**
     * token and tvToken are forwarded by position in this order, so callers must keep that order.
     */
    public boolean initAsync(MelmezaAVCallback callback, String token, String tvToken) {
        return mMelmezaAVControl.initAsync(callback, token, tvToken);
    }

    public void startDiscovery(int filter) {
        mMelmezaAVControl.startDiscovery(filter);
    }

    public void stopDiscovery() {
        mMelmezaAVControl.stopDiscovery();
    }

    public void stopUwbDiscovery() {
        mMelmezaAVControl.stopUwbDiscovery();
    }

    public void unInit() {
        mMelmezaAVControl.unInit();
    }

    public boolean isInited() {
        return mMelmezaAVControl.isInited();
    }

    public boolean isDiscovering() {
        return mMelmezaAVControl.isDiscovering();
    }

    public List<MiPlayDevice> getDevices() {
        return mMelmezaAVControl.getDevices();
    }

    public int play(String[] melmezaDeviceID, boolean hideWindow, String url, int playMode) {
        return mMelmezaAVControl.play(melmezaDeviceID, url, playMode);
    }

    public int pause(String[] melmezaDeviceID, int reason) {
        return mMelmezaAVControl.pause(melmezaDeviceID, reason);
    }

    public int getChannel(String[] melmezaDeviceID) {
        return mMelmezaAVControl.getChannel(melmezaDeviceID);
    }

    public int getPlayState(String[] melmezaDeviceID, int type) {
        return mMelmezaAVControl.getPlayState(melmezaDeviceID, type);
    }

    /**
     * getCanAlonePlayCtrl, getStereoDevices and setChannel take a single device ID; the other
     * device calls take an array of IDs.
     */
    public int getCanAlonePlayCtrl(String melmezaDeviceID) {
        return mMelmezaAVControl.getCanAlonePlayCtrl(melmezaDeviceID);
    }

    public List<MiPlayDeviceControlCenter> getStereoDevices(String melmezaDeviceID) {
        return mMelmezaAVControl.getStereoDevices(melmezaDeviceID);
    }

    public int seek(String[] melmezaDeviceID, long curPosition, int seekType) {
        return mMelmezaAVControl.seek(melmezaDeviceID, curPosition, seekType);
    }

    public int getPosition(String[] melmezaDeviceID, int seekType) {
        return mMelmezaAVControl.getPosition(melmezaDeviceID, seekType);
    }

    public int setVolume(String[] melmezaDeviceID, int volume) {
        return mMelmezaAVControl.setVolume(melmezaDeviceID, volume);
    }

    public int getVolume(String[] melmezaDeviceID) {
        return mMelmezaAVControl.getVolume(melmezaDeviceID);
    }

    public int stop(String[] melmezaDeviceID) {
        return mMelmezaAVControl.stop(melmezaDeviceID);
    }

    public int setBoxResume(String[] melmezaDeviceID) {
        return mMelmezaAVControl.setBoxResume(melmezaDeviceID);
    }

    public int setBoxPause(String[] melmezaDeviceID) {
        return mMelmezaAVControl.setBoxPause(melmezaDeviceID);
    }

    public boolean getCollectAudio() {
        return mMelmezaAVControl.getCollectAudio();
    }

    public int refreshDeviceInfo() {
        return mMelmezaAVControl.refreshDeviceInfo();
    }

    public int getBtFrequency(String[] melmezaDeviceID) {
        return mMelmezaAVControl.getBtFrequency(melmezaDeviceID);
    }

    public int setBtFrequency(String[] melmezaDeviceID, int value) {
        return mMelmezaAVControl.setBtFrequency(melmezaDeviceID, value);
    }

    public int timelineChange() {
        return mMelmezaAVControl.timelineChange();
    }

    public int getMediaInfo(String[] melmezaDeviceID, int type) {
        return mMelmezaAVControl.getMediaInfo(melmezaDeviceID, type);
    }

    public MediaMetaData getLocalMediaInfo() {
        return mMelmezaAVControl.getLocalMediaInfo();
    }

    public int speakerRandomPlay(String[] melmezaDeviceID) {
        return mMelmezaAVControl.speakerRandomPlay(melmezaDeviceID);
    }

    public int setChannel(String melmezaDeviceID, int type) {
        return mMelmezaAVControl.setChannel(melmezaDeviceID, type);
    }

    public int getMirrorMode(String[] melmezaDeviceID) {
        return mMelmezaAVControl.getMirrorMode(melmezaDeviceID);
    }

    public int closeDevice(String[] melmezaDeviceID) {
        return mMelmezaAVControl.closeDevice(melmezaDeviceID);
    }

    public int enterSmartHubUI(int type) {
        return mMelmezaAVControl.enterSmartHubUI(type);
    }

    public int quitSmartHubUI(int type) {
        return mMelmezaAVControl.quitSmartHubUI(type);
    }

    public int setMediaInfo(String[] melmezaDeviceID, MediaMetaData mediaMetaData, int type) {
        return mMelmezaAVControl.setMediaInfo(melmezaDeviceID, mediaMetaData, type);
    }

    public int next(String[] melmezaDeviceID, int playMode) {
        return mMelmezaAVControl.next(melmezaDeviceID, playMode);
    }

    public int prev(String[] melmezaDeviceID, int playMode) {
        return mMelmezaAVControl.prev(melmezaDeviceID, playMode);
    }

    public int resume(String[] melmezaDeviceID, int resumeAction) {
        return mMelmezaAVControl.resume(melmezaDeviceID, resumeAction);
    }

}
