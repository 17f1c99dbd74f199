/*
 * Stands in for the MelmeZa service without contacting it. initAsync reports success later on the
 * main thread, every command and query returns 0, and getStereoDevices returns null. unInit and
 * release only cancel a pending success report.
 */
package com.miui.miplay.audio.service.melmeza.impl;

import android.os.Handler;
import android.os.Looper;

import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.service.melmeza.MelmeZaServiceClient;
import com.miui.circulate.log.Logger;

import java.util.Set;

public class StubMelmeZaProxyClient implements MelmeZaServiceClient {
    private static final String TAG = "StubMelmeZaProxyClient";

    /**
     * Posting to the main looper makes onInitSuccess run on the main thread after initAsync has
     * returned, never inside it.
     */
    private final Handler  mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the runnable from the latest initAsync, so if initAsync is called twice, the
     * earlier post can no longer be removed.
     */
    private       Runnable mCallbackRunnable;

    @Override
    public void initAsync(final Callback callback, String packageName) {
        Logger.i(TAG, "initAsync");
        mCallbackRunnable = callback::onInitSuccess;
        mMainHandler.post(mCallbackRunnable);
    }

    @Override
    public void unInit() {
        Logger.i(TAG, "unInit");
        // The null check covers unInit being called before any initAsync.
        if (mCallbackRunnable != null) {
            mMainHandler.removeCallbacks(mCallbackRunnable);
        }
    }

    @Override
    public void release() {
        Logger.i(TAG, "release");
        if (mCallbackRunnable != null) {
            // The field is never cleared, so removing a runnable that has already run does
            // nothing.
            mMainHandler.removeCallbacks(mCallbackRunnable);
        }
    }

    @Override
    public int startDiscovery() {
        // Since RemoteMelmeZaDevice treats 0 as success, with this client select always moves an
        // eligible device to state 3 and cancelSelect moves one to state 4.
        return 0;
    }

    @Override
    public int stopDiscovery() {
        return 0;
    }

    @Override
    public int onRefreshDeviceInfo() {
        return 0;
    }

    @Override
    public int onTimelineChange() {
        return 0;
    }

    @Override
    public int play(String id, boolean newCreate, int seekStartTime) {
        return 0;
    }

    @Override
    public int stop(String deviceId) {
        return 0;
    }

    @Override
    public int resume(String deviceId) {
        return 0;
    }

    @Override
    public int pause(String deviceId) {
        return 0;
    }

    @Override
    public int seek(String deviceId, long pos) {
        return 0;
    }

    @Override
    public int setVolume(String masterDeviceId, int volume) {
        return 0;
    }

    @Override
    public int getVolume(String masterDeviceId) {
        return 0;
    }

    @Override
    public int setMediaInfo(String id, MediaMetaData metaData) {
        return 0;
    }

    @Override
    public int getMediaInfo(String id) {
        return 0;
    }

    @Override
    public int enterVisualized(int handle) {
        return 0;
    }

    @Override
    public int quitVisualized(int handle) {
        return 0;
    }

    @Override
    public int getPlayState(String id) {
        return 0;
    }

    @Override
    public int getPosition(String deviceId) {
        return 0;
    }

    @Override
    public Set<String> getStereoDevices(String masterId) {
        // Returns null rather than an empty set.
        return null;
    }
}
