/*
 * Represents one remote audio output for the playback service and turns its calls into
 * MelmeZaServiceClient calls for one device id. Transport commands and writes go straight to the
 * client. Reads of playback state, metadata and volume come from per-device caches. A cache is
 * filled either by a successful queued read or by the update*Cache methods. Connection state
 * inherited from AbsDevice gates the commands: select moves the device to state 3 and cancelSelect
 * moves it to 4, each only on a 0 result.
 */
package com.miui.miplay.audio.service.device.impl;

import android.os.Bundle;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.service.device.AbsDevice;
import com.miui.miplay.audio.service.device.CacheResult;
import com.miui.miplay.audio.service.device.async.Request;
import com.miui.miplay.audio.service.device.async.RequestQueue;
import com.miui.miplay.audio.service.melmeza.MelmeZaServiceClient;
import com.miui.circulate.log.Logger;

import java.util.Objects;

/**
 * Remote device driven through MelmeZaServiceClient. Reads check a cache first and otherwise queue
 * a request on the shared RequestQueue, waiting at most SYNC_METHOD_TIME_OUT for it.
 */
public class RemoteMelmeZaDevice extends AbsDevice {
    private static final String TAG = "MelmeZa";
    @Deprecated
    public static final String EXTRA_KEY_DEVICE_MAC = "device_mac";
    @Deprecated
    public static final String EXTRA_KEY_GROUP_ID = "groupId";
    private final MelmeZaServiceClient mMelmeZaClient;
    private final DeviceInfo          mDeviceInfo;
    private final RequestQueue        mRequestQueue;

    /**
     * Each cache is empty until a queued read succeeds or an update*Cache call stores a value; an
     * empty cache returns null from get, which sends the read to the request queue.
     */
    private final CacheResult<MediaMetaData> mMetaDataCache       = new CacheResult<>();
    private final CacheResult<Integer>       mVolumeCache         = new CacheResult<>();
    private final CacheResult<Integer>       mPlaybackStateCache  = new CacheResult<>();
    /**
     * Passed as the timeout to every getSync call, together with a fallback value that getSync
     * returns in place of a result.
     */
    private static final long                SYNC_METHOD_TIME_OUT = 500L;

    public RemoteMelmeZaDevice(String deviceId, DeviceInfo info, MelmeZaServiceClient client, RequestQueue requestQueue) {
        super(deviceId);
        mMelmeZaClient = client;
        mDeviceInfo = info;
        mRequestQueue = requestQueue;
    }

    /**
     * Compares with equals; when different, copies only the name and merges the new extras into
     * the existing Bundle, so the instance returned by getDeviceInfo stays the same and holders of
     * it see the change. Keys missing from the new extras are kept, and if either Bundle is null
     * the extras are left as they were.
     */
    public boolean updateDeviceInfo(DeviceInfo deviceInfo) {
        boolean needUpdate = !Objects.equals(mDeviceInfo, deviceInfo);
        if (needUpdate) {
            mDeviceInfo.setName(deviceInfo.getName());
            // update extra data
            Bundle extra = mDeviceInfo.getExtra();
            if (extra != null && deviceInfo.getExtra() != null) {
                extra.putAll(deviceInfo.getExtra());
            }
        }
        return needUpdate;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public void play() {
        // 1: connected
        if (getDeviceConnectionState() != 1) {
            Logger.i(TAG, "doesn't in connected state, skip play, " + getDeviceId());
            return;
        }
        Logger.i(TAG, "call play");
        // Uses the client's resume; the client's play is the call select uses to start a session.
        mMelmeZaClient.resume(mDeviceId);
    }

    @Override
    public void pause() {
        if (getDeviceConnectionState() != 1) {
            Logger.i(TAG, "doesn't in connected state, skip pause, " + getDeviceId());
            return;
        }
        Logger.i(TAG, "call pause");
        mMelmeZaClient.pause(mDeviceId);
    }

    /**
     * Next and previous track are not supported for this device and do nothing.
     */
    @Override
    public void next() {

    }

    @Override
    public void previous() {

    }

    @Override
    public void seekTo(long pos) {
        if (getDeviceConnectionState() != 1) {
            Logger.i(TAG, "doesn't in connected state, skip seek, " + getDeviceId());
            return;
        }
        mMelmeZaClient.seek(mDeviceId, pos);
    }

    @Override
    public int select(boolean newCreate, int type) {
        int state = getDeviceConnectionState();
        // Select is refused in states 3, 1 and 4 and in any negative state, returning -100. For
        // example, from state 0 the client's play is called, and a result of 0 moves the device to
        // state 3.
        if (state == 3 || state == 1 || state == 4 || state < 0) {
            Logger.i("MelmeZaTrace", "can't select in state:" + state + ", id:" + mDeviceId);
            return -100;
        }
        int ret = mMelmeZaClient.play(mDeviceId, newCreate, type);
        if (ret == 0) {
            // Any non-zero result is returned as is and leaves the connection state unchanged.
            setDeviceConnectionState(3);
        }
        Logger.i("MelmeZaTrace", "select device, newCreate:" + newCreate + ", ret:" + ret);
        return ret;
    }

    @Override
    public int cancelSelect() {
        int state = getDeviceConnectionState();
        // Stop is allowed only from state 1 or 3 and otherwise returns -101; on success the device
        // moves to state 4, a state in which select is also refused.
        if (state != 1 && state != 3) {
            Logger.i("MelmeZaTrace", "can't stop in state:" + state);
            return -101;
        }
        int ret = mMelmeZaClient.stop(mDeviceId);
        Logger.i("MelmeZaTrace", "cancel device, ret:" + ret);
        if (ret == 0) {
            setDeviceConnectionState(4);
        }
        return ret;
    }

    @Override
    public int getPlaybackState() {
        Integer state = mPlaybackStateCache.get();
        if (state != null) {
            Logger.i("MelmeZa", "getPlaybackState, cache hit, state:" + state + ", id:" + mDeviceId);
            return state;
        }

        Request request = mRequestQueue.newRequest(mDeviceId, new RequestQueue.Action() {
            @Override
            public int call() {
                return mMelmeZaClient.getPlayState(mDeviceId);
            }

            @Override
            public String methodName() {
                return Request.REQUEST_METHOD_GET_PLAYBACK_STATE;
            }
        });
        try {
            // The -1 fallback is mapped like a real state, but it is not cached, so the next call
            // queries the device again.
            int ret = (Integer) request.getSync(SYNC_METHOD_TIME_OUT, -1);
            // Cached states are returned without this mapping, so values stored through
            // updatePlaybackStateCache reach callers unchanged.
            int result = MelmeZaProxyDeviceManager.playbackStateTransform(ret);
            if (ret != -1) {
                Logger.i("MelmeZa", "sync setPlaybackState, cache miss, state:" + result + ", id:" + mDeviceId);
                mPlaybackStateCache.set(result);
            }
            return result;
        } finally {
            // Closing in finally releases the request whether getSync returns or throws.
            request.close();
        }
    }

    @Override
    public MediaMetaData getMediaMetaData() {
        MediaMetaData metaData = mMetaDataCache.get();
        if (metaData != null) {
            Logger.i("MelmeZa", "getMediaMetaData, cache hit, meta:" + metaData + ", id:" + mDeviceId);
            return metaData;
        }
        Request request = mRequestQueue.newRequest(mDeviceId, new RequestQueue.Action() {
            @Override
            public int call() {
                return mMelmeZaClient.getMediaInfo(mDeviceId);
            }

            @Override
            public String methodName() {
                return Request.REQUEST_METHOD_GET_META_INFO;
            }
        });
        try {
            // The metadata arrives as the client library's own object through the request, not
            // through the Action's int result, and is copied into the service's MediaMetaData.
            com.xiaomi.melmeza.audioclient.MediaMetaData info = (com.xiaomi.melmeza.audioclient.MediaMetaData) request.getSync(
                    SYNC_METHOD_TIME_OUT, null);
            // A null result, including the fallback, yields an empty MediaMetaData that is not
            // cached, so the next call retries.
            if (info == null) {
                return new MediaMetaData();
            }
            MediaMetaData ret = new MediaMetaData(info.getArtist(), info.getAlbum(),
                    info.getTitle(), info.getArt(), info.getDuration());
            Logger.i("MelmeZa", "sync setMediaMetaData, cache miss, meta:" + ret.toString() + ", id:" + mDeviceId);
            mMetaDataCache.set(ret);
            return ret;
        } finally {
            request.close();
        }
    }

    @Override
    public int getVolume() {
        Integer cache = mVolumeCache.get();
        if (cache != null) {
            Logger.i("MelmeZa", "getVolume, cache hit, volume:" + cache + ", id:" + mDeviceId);
            return cache;
        }
        Request request = mRequestQueue.newRequest(mDeviceId, new RequestQueue.Action() {
            @Override
            public int call() {
                return mMelmeZaClient.getVolume(mDeviceId);
            }

            @Override
            public String methodName() {
                return Request.REQUEST_METHOD_GET_VOLUME;
            }
        });
        try {
            int ret = (Integer) request.getSync(SYNC_METHOD_TIME_OUT, -1);
            // Only non-negative volumes are cached; the -1 fallback or any negative code is
            // returned to the caller uncached.
            if (ret >= 0) {
                Logger.i("MelmeZa", "sync setVolume, cache miss, volume:" + ret + ", id:" + mDeviceId);
                mVolumeCache.set(ret);
            }
            return ret;
        } finally {
            request.close();
        }
    }

    @Override
    public int getVolumeMax() {
        // Both bounds are reported as 0, so this device gives no volume range.
        return 0;
    }

    @Override
    public int getVolumeMin() {
        return 0;
    }

    @Override
    public void setStreamVolume(int volume, int flags) {
        // Flags are ignored, and the volume cache is not touched, so getVolume keeps returning the
        // old cached value until updateVolumeCache is called.
        mMelmeZaClient.setVolume(mDeviceId, volume);
    }

    @Override
    public void setMediaMetaData(MediaMetaData info) {
        // The result is only logged, and the metadata cache is not updated. Info must be non-null
        // because toString is called on it.
        int ret = mMelmeZaClient.setMediaInfo(mDeviceId, info);
        Logger.i("MelmeZa", "setMediaMetaData, " + info.toString() + ", ret: " + ret);
    }

    @Override
    public long getPosition() {
        // Position is never cached, so each call queues a new request and may wait up to the
        // timeout.
        Request request = mRequestQueue.newRequest(mDeviceId, new RequestQueue.Action() {
            @Override
            public int call() {
                int ret = mMelmeZaClient.getPosition(mDeviceId);
                Logger.i("MelmeZa", "getPosition, ret:" + ret);
                return ret;
            }

            @Override
            public String methodName() {
                return Request.REQUEST_METHOD_GET_POSITION;
            }
        });
        try {
            Long ret = (Long) request.getSync(SYNC_METHOD_TIME_OUT, -1L);
            return ret;
        } finally {
            request.close();
        }
    }

    /**
     * These setters let outside callers fill the caches, so later reads are answered without a
     * queued request.
     */
    public void updatePlaybackStateCache(int state) {
        Logger.i("MelmeZa", "updatePlaybackStateCache, id:" + mDeviceId + ", state: " + state);
        mPlaybackStateCache.set(state);
    }

    /**
     * metaData must be non-null because it is logged through toString.
     */
    public void updateMediaMetaDataCache(MediaMetaData metaData) {
        Logger.i("MelmeZa", "updateMediaMetaDataCache, id:" + mDeviceId + ", meta: " + metaData.toString());
        mMetaDataCache.set(metaData);
    }

    public void updateVolumeCache(int volume) {
        Logger.i("MelmeZaTrace", "updateVolumeCache, id:" + mDeviceId + ", volume: " + volume);
        mVolumeCache.set(volume);
    }
}
