/*
 * Wraps one protocol-specific IClient, chosen per device, behind a fixed API. setDataSource,
 * setDelegate and optionally setDeviceName only store settings. connect looks the device up by id
 * in the DeviceList singleton, drops any earlier inner client, builds a new one through
 * IClientFactory for the device's type, hands it the stored settings and connects it. Every other
 * media, playback and volume call passes straight through to the inner client and returns its
 * result, or returns -4 while there is none. Settings changed after connect reach only the next
 * inner client.
 */
package com.drariro.client.service.factory;

import android.content.Context;
import android.util.Log;

import com.drariro.client.service.presence.DeviceList;
import com.drariro.client.service.type.Device;
import com.drariro.client.service.type.DeviceType;

public class Client {
    private static final String TAG = Client.class.getSimpleName();
    /**
     * Static, so all Client objects share one counter. It counts constructions, and each client
     * keeps the count at its own construction as its id. The increment is unsynchronized.
     */
    private static int sInstanceCount = 0;
    private final int mInstanceId;

    /**
     * Kept only so connect can pass it to IClientFactory when it builds an inner client.
     */
    private Context context;

    public Client(Context context) {
        this.context = context;
        mInstanceId = ++sInstanceCount;
        Log.d(TAG, String.format("client: (%d)", mInstanceId));
    }

    public int getInstanceId() {
        return mInstanceId;
    }

    /**
     * Null until connect gets past its checks, and set back to null at the start of every connect;
     * each forwarding method tests it.
     */
    private IClient mClient = null;
    /**
     * Applied only when connect builds the next inner client; null means setDeviceName is not
     * called on it.
     */
    private String mDeviceName = null;

    public void setDataSource(ClientDataSource src) {
        mDataSource = src;
    }

    public ClientDataSource getDataSource() {
        return mDataSource;
    }

    /**
     * Must be set before connect, which otherwise returns -6.
     */
    private ClientDataSource mDataSource = null;

    public void setDelegate(ClientDelegate delegate) {
        mDelegate = delegate;
    }

    public ClientDelegate getDelegate() {
        return mDelegate;
    }

    /**
     * Must be set before connect, which otherwise returns -7, and before setStartPlay, which
     * dereferences it.
     */
    private ClientDelegate mDelegate = null;

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * Goes to the delegate rather than the inner client, so it works without a connection.
     */
    public void setStartPlay(boolean flag) {
        mDelegate.setStartPlay(flag);
    }

    public int connect(String priorSelectDeviceID, int timeout) {
        Log.d(TAG, String.format("(%d) connect to: %s timeout: %d", mInstanceId, priorSelectDeviceID, timeout));

        // The old client is disconnected and dropped before any check, so a connect that then
        // fails with -2, -6 or -7 leaves no inner client and later calls return -4.
        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }

        Device dev = DeviceList.getInstance().getPriorSelectDevice(priorSelectDeviceID);
        if (dev == null)
            return -2;

        // The checks run in order, so a missing device gives -2 even when the data source and
        // delegate are also unset.
        if (mDataSource == null)
            return -6;
        if (mDelegate == null)
            return -7;

        mClient = IClientFactory.create(dev.getType(), context);
        mClient.setDataSource(mDataSource);
        mClient.setDelegate(mDelegate);
        if (mDeviceName != null) {
            mClient.setDeviceName(mDeviceName);
        }

        // DLNA devices are addressed by UUID, all others by IP; both pass the device port and the
        // caller's timeout, and the inner client's result is returned.
        if (dev.getType() == DeviceType.DLNA_TV || dev.getType() == DeviceType.DLNA_SPEAKER)
            return mClient.connect(dev.getUUID(), dev.getPort(), timeout);
        else
            return mClient.connect(dev.getIp(), dev.getPort(), timeout);
    }

    public boolean isConnected() {
        return mClient == null ? false : mClient.isConnected();
    }

    public boolean isConnected(String priorSelectDeviceID) {
        return mClient == null ? false : mClient.isConnected(priorSelectDeviceID);
    }

    public int disconnect() {
        Log.d(TAG, String.format("(%d) disconnect", mInstanceId));
        // mClient stays set after disconnect, so isConnected and the other calls keep going to the
        // disconnected inner client rather than returning -4.
        return mClient == null ? -4 : mClient.disconnect();
    }

    /**
     * A -4 from here or from any method below means connect has not built an inner client; any
     * other value comes from the inner client.
     */
    public int startShow() {
        return mClient == null ? -4 : mClient.startShow();
    }

    public int show(String photoPath) {
        return mClient == null ? -4 : mClient.show(photoPath);
    }

    public int zoomPhoto(String photoPath, int centerX, int centerY, int screenWidth,
            int screenHeight, int orgImageWidth, int orgImageHeight, float scale) {
        return mClient == null ? -4 : mClient.zoomPhoto(photoPath,
                centerX, centerY, screenWidth, screenHeight, orgImageWidth, orgImageHeight, scale);
    }

    public int rotatePhoto(String photoPath, boolean clockwise, float rotateAngle) {
        return mClient == null ? -4 : mClient.rotatePhoto(
                photoPath, clockwise, rotateAngle);
    }

    public int stopShow() {
        return mClient == null ? -4 : mClient.stopShow();
    }

    public int startSlideshow(int interval, boolean isRandom) {
        return mClient == null ? -4 : mClient.startSlideshow(
                interval, isRandom);
    }

    public int stopSlideshow() {
        return mClient == null ? -4 : mClient.stopSlideshow();
    }

    public int startPlayVideo(String uri, String userAgent, int iPos, double dPos) {
        return mClient == null ? -4 : mClient.startPlayVideo(uri,
                userAgent, iPos, dPos);
    }

    /**
     * Differs from the overload above only in passing a title and introduction instead of a user
     * agent; iPos and dPos go through unchanged.
     */
    public int startPlayVideo(String uri, String title, String introduction, int iPos, double dPos) {
        return mClient == null ? -4 : mClient.startPlayVideo(uri,
                title, introduction, iPos, dPos);
    }

    public int startPlayAudio(String uri, String userAgent, int iPos, double dPos) {
        return mClient == null ? -4 : mClient.startPlayAudio(uri,
                userAgent, iPos, dPos);
    }

    public int startPlayAudio(String uri, String title, String introduction, int iPos, double dPos) {
        return mClient == null ? -4 : mClient.startPlayAudio(uri,
                title, introduction, iPos, dPos);
    }

    public int stopPlay() {
        return mClient == null ? -4 : mClient.stopPlay();
    }

    public int setPlaybackRate(int speed) {
        return mClient == null ? -4 : mClient
                .setPlaybackRate(speed);
    }

    public int getPlaybackRate() {
        return mClient == null ? -4 : mClient.getPlaybackRate();
    }

    public int setPlaybackProgress(int progress) {
        return mClient == null ? -4 : mClient
                .setPlaybackProgress(progress);
    }

    public int getPlaybackProgress() {
        return mClient == null ? -4 : mClient.getPlaybackProgress();
    }

    public int getPlaybackDuration() {
        return mClient == null ? -4 : mClient
                .getPlaybackDuration();
    }

    public int setVolume(int volume) {
        return mClient == null ? -4 : mClient.setVolume(volume);
    }

    public int getVolume() {
        return mClient == null ? -4 : mClient.getVolume();
    }
}
