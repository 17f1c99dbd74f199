/*
 * Tracks remote audio devices reported by a service client, and the subset currently chosen as
 * outputs, and relays client events to an OnDeviceChangeCallback. The constructor picks a real
 * client for the main user or a stub for anyone else, then starts async init with the inner
 * Callback. Found devices go into a concurrent map keyed by device id, and later client events
 * update their cached state before being forwarded. Acknowledgement events are handed to the
 * RequestQueue that the real client also receives. The output list is guarded by the manager's own
 * monitor, and release closes that queue after releasing the client.
 */
package com.miui.miplay.audio.service.device.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArraySet;

import com.miui.miplay.audio.service.device.AbsDevice;
import com.miui.miplay.audio.service.device.DeviceRecord;
import com.miui.miplay.audio.service.device.OnDeviceChangeCallback;
import com.miui.miplay.audio.service.device.async.Request;
import com.miui.miplay.audio.service.device.async.RequestQueue;
import com.miui.miplay.audio.service.melmeza.MelmeZaServiceClient;
import com.miui.miplay.audio.service.melmeza.impl.MelmeZaProxyClient;
import com.miui.miplay.audio.service.melmeza.impl.StubMelmeZaProxyClient;
import com.miui.miplay.audio.service.session.ActiveSessionRecord;
import com.miui.miplay.audio.service.utils.MultiUserUtils;
import com.miui.circulate.log.Logger;
import com.xiaomi.melmeza.audioclient.MediaMetaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MelmeZaProxyDeviceManager {

    private static final String TAG = "MelmeZaProxyDeviceManager";
    /**
     * Devices currently selected for output. Every access holds the manager's monitor, and
     * getOutputDevice returns a copy so callers never iterate it unlocked.
     */
    private final List<AbsDevice> mOutputDevice;
    /**
     * Holds at most one uid, that of the latest top session, because onTopActiveSessionChange
     * clears the set before adding.
     */
    private final ArraySet<Integer> mInputUid;
    /**
     * Discovered devices keyed by device id. It is a concurrent map because client callbacks write
     * to it while getAvailableDevice exposes its values.
     */
    private final Map<String, RemoteMelmeZaDevice> mAvailableDevice;
    private final MelmeZaServiceClient mMelmeZaClient;
    private final OnDeviceChangeCallback mDeviceChangeCallback;
    private final Callback mClientCallback;
    /**
     * Passed to MelmeZaProxyClient and completed by the Callback's ack methods, so replies meet
     * the requests the client queued.
     */
    private final RequestQueue mRequestQueue;

    public MelmeZaProxyDeviceManager(Context context, OnDeviceChangeCallback callback) {
        mOutputDevice = new ArrayList<>();
        mInputUid = new ArraySet<>();
        mAvailableDevice = new ConcurrentHashMap<>();
        mRequestQueue = new RequestQueue();
        mDeviceChangeCallback = callback;
        // The callback is created before the client because initAsync below needs it.
        mClientCallback = new Callback();
        boolean isMainUser = MultiUserUtils.isMainUser();
        mMelmeZaClient = isMainUser ? new MelmeZaProxyClient(context, mRequestQueue) : new StubMelmeZaProxyClient();
        Logger.i(TAG, "init melmeza client async, mainUser: " + isMainUser);
        mMelmeZaClient.initAsync(mClientCallback, "");
    }

    public void scanDevice() {
        Logger.i(TAG, "scanDevice");
        mMelmeZaClient.startDiscovery();
    }

    public void stopScan() {
        Logger.d(TAG, "stop scanDevice");
        mMelmeZaClient.stopDiscovery();
    }

    public void release() {
        Logger.i(TAG, "release");
        // The client is released before the queue is closed.
        mMelmeZaClient.release();
        mRequestQueue.close();
    }

    public void retry() {
        Logger.i(TAG, "retry");
        // The client is uninitialised before it is initialised again with the same callback
        // object, so init results still reach this manager.
        mMelmeZaClient.unInit();
        mMelmeZaClient.initAsync(mClientCallback, "");
    }

    public void onRefreshDeviceInfo() {
        mMelmeZaClient.onRefreshDeviceInfo();
    }

    public void markUIStart(int uid) {
        mMelmeZaClient.enterVisualized(uid);
    }

    public void markUIStop(int uid) {
        mMelmeZaClient.quitVisualized(uid);
    }

    /**
     * This is a live view of the concurrent map, not a snapshot, so later finds and losses show
     * through it.
     */
    public Collection<? extends AbsDevice> getAvailableDevice() {
        return mAvailableDevice.values();
    }

    public Set<String> getGroupDeviceBleMac(String deviceMac) {
        return mMelmeZaClient.getStereoDevices(deviceMac);
    }

    public void onTopActiveSessionChange(ActiveSessionRecord topSession) {
        if (topSession == null) {
            return;
        }
        Logger.i(TAG, "onTopActiveSessionChange, " + topSession.getPackageName());
        // If the uid is already stored nothing changes. For example, with 10100 stored, 10100
        // again is a no-op, while 10200 replaces it.
        int inputId = topSession.getAppUid();
        if (mInputUid.contains(inputId)) {
            return;
        }
        mInputUid.clear();
        mInputUid.add(inputId);
    }

    public int addOutputDevice(DeviceRecord output, int calleeUid) {
        Logger.i("MelmeZaTrace", "addOutputDevice, " + output.getDeviceInfo().getName());
        boolean isFirst;
        synchronized (this) {
            // Only the first output added to an empty list gets isFirst true. Because select runs
            // inside the same lock, two concurrent adds cannot both see an empty list.
            isFirst = mOutputDevice.isEmpty();
            int code = output.getDevice().select(isFirst, calleeUid);
            // A non-zero code from select is returned unchanged, and the device is not recorded.
            if (code != 0) {
                return code;
            }
            mOutputDevice.add(output.getDevice());
            return 0;
        }
    }

    public int removeDeviceRecord(DeviceRecord deviceRecord) {
        Logger.i(TAG, "removeDeviceRecord, " + deviceRecord.getDeviceInfo().getName());
        synchronized (this) {
            mOutputDevice.remove(deviceRecord.getDevice());
            return 0;
        }
    }

    /**
     * Adds without calling select and without a duplicate check. Adding the same device twice
     * leaves two entries, and one remove call drops only the first.
     */
    public int addDeviceRecord(DeviceRecord deviceRecord) {
        Logger.i(TAG, "addDeviceRecord, " + deviceRecord.getDeviceInfo().getName());
        synchronized (this) {
            mOutputDevice.add(deviceRecord.getDevice());
            return 0;
        }
    }

    public int removeOutput(DeviceRecord device) {
        Logger.i("MelmeZaTrace", "removeOutput, " + device.getDeviceInfo().getName());
        int code;
        // cancelSelect runs outside the lock. If it fails, its code is returned and the device
        // stays in the output list.
        code = device.getDevice().cancelSelect();
        if (code != 0) {
            return code;
        }
        synchronized (this) {
            mOutputDevice.remove(device.getDevice());
            return 0;
        }
    }


    public synchronized int getOutputDeviceCount() {
        return mOutputDevice.size();
    }

    public void onTimelineChange() {
        Logger.i(TAG, "onTimelineChange...");
        mMelmeZaClient.onTimelineChange();
    }

    public synchronized List<AbsDevice> getOutputDevice() {
        return new ArrayList<>(mOutputDevice);
    }

    /**
     * cancelSelect results are ignored. The list is cleared and 0 is returned even if some
     * cancellations fail.
     */
    public int stopAllTransfer() {
        Logger.i(TAG, "stopAllTransfer");
        synchronized (this) {
            for (AbsDevice device : mOutputDevice) {
                device.cancelSelect();
            }
            mOutputDevice.clear();
            return 0;
        }
    }

    public static final int STATE_IDLED = 0; //状态机空闲
    public static final int STATE_OPENED = 1; //状态机打开
    public static final int STATE_PLAYED = 2; //状态机播放
    public static final int STATE_PAUSED = 3; //状态机暂停
    public static final int STATE_STOPPED = 4; //状态机停止

    /**
     * Negative input gives 7. Then 1 gives 8, 2 gives 3, 3 gives 2 and 4 gives 1, while 0 or
     * anything above 4 gives 0. For example, STATE_PAUSED (3) becomes 2.
     */
    public static int playbackStateTransform(int playbackState) {
        int deviceSenderPlaybackState;
        if (playbackState < 0) {
            deviceSenderPlaybackState = 7;
        } else {
            switch (playbackState) {
                case STATE_OPENED:
                    deviceSenderPlaybackState = 8;
                    break;
                case STATE_PLAYED:
                    deviceSenderPlaybackState = 3;
                    break;
                case STATE_PAUSED:
                    deviceSenderPlaybackState = 2;
                    break;
                case STATE_STOPPED:
                    deviceSenderPlaybackState = 1;
                    break;
                default:
                    deviceSenderPlaybackState = 0;
                    break;
            }
            return deviceSenderPlaybackState;
        }
        return deviceSenderPlaybackState;
    }

    /**
     * Receives client events, refreshes the cached state in mAvailableDevice, and forwards each
     * event to mDeviceChangeCallback.
     */
    private final class Callback implements MelmeZaServiceClient.Callback {

        @Override
        public void onInitSuccess() {
            Logger.i(TAG, "onInitSuccess");
            mDeviceChangeCallback.onInitSuccess();
        }

        @Override
        public void onInitError() {
            Logger.i(TAG, "onInitError");
            // Selected outputs are cancelled and every discovered device is dropped before the
            // error -106 is reported.
            stopAllTransfer();
            mAvailableDevice.clear();
            mDeviceChangeCallback.onInitError(-106);
        }

        @Override
        public void onDeviceFound(RemoteMelmeZaDevice device) {
            Logger.i(TAG, "onDeviceFount, " + device.getDeviceId() + ", name:" + device.getDeviceInfo().getName());
            RemoteMelmeZaDevice record = mAvailableDevice.get(device.getDeviceId());
            // For a known id, the incoming object is discarded and the stored record kept. Its
            // priority is first copied onto the incoming info so the update cannot overwrite it,
            // and the list change is reported only if updateDeviceInfo returns true.
            if (record != null) {
                Logger.i(TAG, "found duplicate device, " + device.getDeviceId());
                device.getDeviceInfo().setPriority(record.getDeviceInfo().getPriority());
                if (record.updateDeviceInfo(device.getDeviceInfo())) {
                    Logger.i(TAG, "found duplicate device, but device info update, notify change");
                    mDeviceChangeCallback.onDeviceListChange();
                }
                return;
            }
            // A newly seen device starts with connection state 2.
            device.setDeviceConnectionState(2);
            boolean hasInputDevice;
            // The lock is held only to read the size; the map work below runs outside it.
            synchronized (MelmeZaProxyDeviceManager.this) {
                hasInputDevice = mOutputDevice.size() > 0;
            }
            // While any output is selected, the new device gets select status 2 and every stored
            // device at status 3 is moved to 1. With no outputs, the new device gets 0.
            if (hasInputDevice) {
                device.setDeviceSelectStatus(2);
                for (RemoteMelmeZaDevice deviceTemp : mAvailableDevice.values()) {
                    if (deviceTemp.getDeviceSelectStatus() == 3) {
                        deviceTemp.setDeviceSelectStatus(1);
                    }
                }
            } else {
                device.setDeviceSelectStatus(0);
            }
            // The device is stored before the list-change notification, so a listener reading
            // getAvailableDevice already sees it.
            mAvailableDevice.put(device.getDeviceId(), device);
            mDeviceChangeCallback.onDeviceListChange();
        }

        @Override
        public void onDeviceLost(String deviceId) {
            Logger.i(TAG, "onDeviceLost, id:" + deviceId);
            // A null or empty id is ignored. An unknown id is logged but never reported as a loss.
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            RemoteMelmeZaDevice record = mAvailableDevice.get(deviceId);
            if (record == null) {
                Logger.i(TAG, "invalid device loss, " + deviceId);
                return;
            }
            mAvailableDevice.remove(deviceId);
            mDeviceChangeCallback.onDeviceLoss(deviceId);
        }

        @Override
        public void onDeviceUpdate(RemoteMelmeZaDevice device) {
            String deviceId = device.getDeviceId();
            Logger.i(TAG, "onDeviceUpdate, id:" + device.getDeviceId());
            RemoteMelmeZaDevice record = mAvailableDevice.get(deviceId);
            // An update for an id not yet found is dropped, never added.
            if (record == null) {
                Logger.i(TAG, "invalid device update, " + deviceId);
                return;
            }
            // The stored priority is carried over, as in onDeviceFound, before the record merges
            // the new info.
            device.getDeviceInfo().setPriority(record.getDeviceInfo().getPriority());
            if (record.updateDeviceInfo(device.getDeviceInfo())) {
                mDeviceChangeCallback.onDeviceListChange();
            }
        }

        @Override
        public void onDeviceConnectStateChange(String deviceId, int state) {
            Logger.i(TAG, "onDeviceConnectStateChange, id:" + deviceId + ", state:" + state);
            RemoteMelmeZaDevice deviceRecord = mAvailableDevice.get(deviceId);
            // The state change is forwarded even when the id is not in the map; only the cache
            // update needs a known device.
            if (deviceRecord != null) {
                deviceRecord.setDeviceConnectionState(state);
            }
            mDeviceChangeCallback.onDeviceConnectionStateChange(deviceId, state);
        }

        @Override
        public void onDisconnectNotify(Map deviceNotifyMap) {
            Logger.i(TAG, "onDisconnectNotify");
            Set<String> deviceSet = deviceNotifyMap.keySet();
            for (String deviceId : deviceSet) {
                // A missing reason is reported as 0.
                Integer reason = (Integer) deviceNotifyMap.get(deviceId);
                mDeviceChangeCallback.onDeviceDisconnectNotify(deviceId, reason == null ? 0 : reason);
            }
        }

        @Override
        public void onBeSeized(String deviceId) {
            mDeviceChangeCallback.onBeSeized(deviceId);
        }

        @Override
        public void onMediaInfoChange(Map mediaInfoMap) {
            Logger.i(TAG, "onMediaInfoChange");
            Set<String> deviceSet = mediaInfoMap.keySet();
            for (String deviceId : deviceSet) {
                MediaMetaData mediaInfo = (MediaMetaData) mediaInfoMap.get(deviceId);
                // Null metadata entries are skipped entirely, with no cache update and no
                // notification.
                if (mediaInfo == null) {
                    continue;
                }
                // The client's metadata is copied field by field into the app's own MediaMetaData
                // type before caching and forwarding.
                com.miui.miplay.audio.data.MediaMetaData mediaMetaData = new com.miui.miplay.audio.data.MediaMetaData(mediaInfo.getArtist(),
                        mediaInfo.getAlbum(), mediaInfo.getTitle(), mediaInfo.getArt(), mediaInfo.getDuration());
                RemoteMelmeZaDevice device = mAvailableDevice.get(deviceId);
                if (device != null) {
                    device.updateMediaMetaDataCache(mediaMetaData);
                }
                mDeviceChangeCallback.onMediaMetaChanged(deviceId, mediaMetaData);
            }
        }

        @Override
        public void onPlayStateChange(Map playbackStateMap) {
            Logger.i(TAG, "onPlayStateChange");
            Set<Map.Entry<String, Integer>> playbackStateMapSet = playbackStateMap.entrySet();
            for (Map.Entry<String, Integer> entry : playbackStateMapSet) {
                String deviceId = entry.getKey();
                Integer sdkPlaybackState = entry.getValue();
                // A null state maps straight to 0, which is also what playbackStateTransform gives
                // for STATE_IDLED.
                int playbackState = sdkPlaybackState == null ? 0 : playbackStateTransform(sdkPlaybackState);
                RemoteMelmeZaDevice device = mAvailableDevice.get(deviceId);
                if (device != null) {
                    device.updatePlaybackStateCache(playbackState);
                }
                mDeviceChangeCallback.onPlaybackStateChanged(deviceId, playbackState);
            }
        }

        @Override
        public void onBufferStateChange(Map bufferingStateMap) {
            Logger.i(TAG, "onBufferStateChange");
            Set<Map.Entry<String, Integer>> playbackStateMapSet = bufferingStateMap.entrySet();
            for (Map.Entry<String, Integer> entry : playbackStateMapSet) {
                String deviceId = entry.getKey();
                RemoteMelmeZaDevice deviceRecord = mAvailableDevice.get(deviceId);
                // Buffering changes are forwarded only for known devices with a non-null state,
                // unlike playback and volume changes, which are forwarded for any id.
                if (deviceRecord == null) {
                    continue;
                }
                Integer bufferingState = entry.getValue();
                if (bufferingState == null) {
                    continue;
                }
                mDeviceChangeCallback.onBufferStateChange(deviceId, bufferingState);
            }
        }

        @Override
        public void onVolumeChange(Map volumeMap) {
            Logger.i(TAG, "onVolumeChange");
            Set<Map.Entry<String, Integer>> volumeMapSet = volumeMap.entrySet();
            for (Map.Entry<String, Integer> entry : volumeMapSet) {
                String deviceId = entry.getKey();
                // The volume is passed on as received, without the null filter used for buffering.
                Integer volume = entry.getValue();
                RemoteMelmeZaDevice deviceRecord = mAvailableDevice.get(deviceId);
                if (deviceRecord != null) {
                    deviceRecord.updateVolumeCache(volume);
                }
                mDeviceChangeCallback.onVolumeChange(deviceId, volume);
            }
        }

        @Override
        public void onPositionAck(Map positionInfoMap) {
            // Each ack method forwards its map together with the request method constant, so the
            // queue can match the reply to the pending request of that kind.
            mRequestQueue.onResponse(positionInfoMap, Request.REQUEST_METHOD_GET_POSITION);
        }

        @Override
        public void onPlaybackStateAck(Map playbackStateMap) {
            mRequestQueue.onResponse(playbackStateMap, Request.REQUEST_METHOD_GET_PLAYBACK_STATE);
        }

        @Override
        public void onMediaInfoAck(Map metaDataMap) {
            mRequestQueue.onResponse(metaDataMap, Request.REQUEST_METHOD_GET_META_INFO);
        }

        @Override
        public void onChannelsAck(Map channels) {
            mRequestQueue.onResponse(channels, Request.REQUEST_METHOD_GET_CHANNEL);
        }

        @Override
        public void onVolumeAck(Map volume) {
            mRequestQueue.onResponse(volume, Request.REQUEST_METHOD_GET_VOLUME);
        }
    }
}
