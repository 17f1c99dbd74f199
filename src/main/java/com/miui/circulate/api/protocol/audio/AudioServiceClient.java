/*
 * Connects a MelmeZa audio client to the circulate framework. init starts MelmeZa asynchronously.
 * Device reports become CirculateDeviceInfo and EvreVikInfo objects handed to mCallback. Playback,
 * volume, metadata, position and mirror-mode notifications become cached state in
 * mAudioServiceControl plus AudioCallback events for its listeners. evreVik hands a device switch
 * to a pool thread, which sends Play for the new targets and then waits on a latch that
 * onDeviceConnectStateChange releases before it sends stop for the old ones. mActiveInitializing
 * lets only the first init outcome after init or onBinderDied reach mCallback, and mDiscovery
 * pairs each startDiscovery with its stopDiscovery.
 */
package com.miui.circulate.api.protocol.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.protocol.audio.support.AudioDeviceUtil;
import com.miui.circulate.api.protocol.impl.AbstractProtocolClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClientCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.car.CarDeviceHandler;
import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.device3.DeviceObserver2;
import app.device3.DeviceObserverFactory;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.manager.DeviceManager;
import device.task.TaskRecord;
import session.PackageUtil2;
import session.ThreadPoolUtil;

/**
 * MelmeZa-backed audio client, registered through AutoService as a CirculateClient. It reports
 * devices and services under type 65536, the value getClientType returns, and forwards MelmeZa
 * callbacks to mCallback and to the listeners held by mAudioServiceControl.
 */
@AutoService({CirculateClient.class})
public class AudioServiceClient extends AbstractProtocolClient {

    // Package whose installed version code isDrariRoSupport reads through PackageUtil2.
    private static final String DRARIRO_PACKAGE_NAME = "com.drariro.service";
    // Lowest version code for which isDrariRoSupport returns true. A failed lookup leaves the
    // version at 0, which is below this bound, so the answer is then false.
    private static final int MIN_DRARIRO_VERSION_CODE = 13200000;
    private static final String TAG = "AudioServiceClient";
    // Upper bound in milliseconds that evreVikImpl waits for a newly played device to
    // connect before stopping the old ones.
    protected final int CIRCULATE_DURATION = 4000;
    private final String METHOD_GET_VOLUME = "get_volume";
    private final String METHOD_GET_POSITION = "get_position";
    private final String METHOD_GET_PLAY_STATE = "get_play_state";
    private final String METHOD_GET_MEDIA_INFO = "get_media_info";
    private final String METHOD_GET_MIRROR_MODE = "get_mirror_mode";
    private final String PACKAGE_NAME_MIS = "com.xiaomi.mis";
    // Takes devices that MelmeZa reports with device type 5, and later lost or update events whose
    // id it already knows as a car uuid. Those events bypass the generic device handling in the
    // callback.
    private final CarDeviceHandler mCarDeviceHandler;
    // Assigned a new instance in the constructor and final, so it is non-null for the life of the
    // object. The same instance is handed to mAudioServiceControl and mCarDeviceHandler.
    private final MelmeZaClient mMelmeZaClient;
    // Returned by getServiceController. It also supplies the listener list and holds the state
    // cache that the callbacks fill under the keys Volume, PlayState, MediaMetaData and
    // MirrorMode.
    private final AudioServiceControl mAudioServiceControl;
    // Stays null until init creates it, and while it is null updateVelvavioInfoIfSound leaves
    // device info untouched. init replaces it with a fresh observer on each call.
    private DeviceObserver2 mExportDeviceObserver;
    // startDiscovery sets this flag and stopDiscovery clears it. stopDiscovery calls MelmeZa only
    // when its own compareAndSet cleared the flag, so a second stopDiscovery in a row does
    // nothing.
    private AtomicBoolean mDiscovery = new AtomicBoolean(false);
    // Set before each initAsync issued from init or onBinderDied. The first onInitSuccess or
    // onInitError after that clears it with compareAndSet, and only that callback reports to
    // mCallback. Retries started from onInitError do not set it, so their outcomes are not
    // reported to mCallback.
    private final AtomicBoolean mActiveInitializing = new AtomicBoolean(false);
    // Volatile because evreVikImpl writes it on a pool thread while
    // onDeviceConnectStateChange reads it on the MelmeZa callback thread.
    private volatile CountDownLatch mWaitPlay = null;
    // Suffix appended to CirculateContext's client name to form the third argument of every
    // initAsync call in this class.
    public static final String PACKAGE_NAME_VIDEO_AUDIO_CIRCULATION = ".circulation";

    // Caller type passed as the second argument of startDiscoveryWithCaller.
    public static final int TYPE_CIRCULATE = 7;
    // Caller value passed as the last argument of Play in evreVikImpl.
    private static final int CALLER_CIRCULATION = 0x07;

    // Init retry budget. onInitError decrements it and re-inits only while the new value is above
    // zero, so starting from 5 there are at most four retries. onInitSuccess restores it to 5.
    private final AtomicInteger mRetryCount = new AtomicInteger(5);

    // Every Map-based callback expects device id keys. The "2" variants can also carry a
    // "modeType" key, which they skip. Listeners come from mAudioServiceControl.getListeners() on
    // each event.
    private final MelmeZaClientCallback mMelmeZaClientCallBack = new MelmeZaClientCallback() {
        // Only the local device id, compared ignoring case, is remapped: 1 becomes 9, 2 becomes 3
        // and 3 becomes 2, and any other value is kept. Remote ids pass through unchanged. The
        // default label written before case 3 does not alter this, because the switch jumps by
        // value; for example, 3 still becomes 2.
        private int convertPlayState(String deviceId, int newPlayState) {
            if ("local_device_id".equalsIgnoreCase(deviceId)) {
                switch (newPlayState) {
                    case 1:
                        newPlayState = 9;
                        break;
                    case 2:
                        newPlayState = 3;
                        break;
                    default:
                        break;
                    case 3:
                        newPlayState = 2;
                        break;
                }
            }
            CirculateLog.logDebug(TAG, "convertPlayState, deviceId=" + CirculateLog.sanitize(deviceId) + ", state=" + newPlayState);
            return newPlayState;
        }

        // Marks the client and the control ready and resets the retry budget. It initializes the
        // control before reporting, so a caller reacting to mCallback.onInitSuccess finds the
        // control already set up.
        @Override
        public void onInitSuccess() throws RemoteException {
            CirculateLog.logInfo(TAG, "onInitSuccess");
            AudioServiceClient.this.setAvailable(true);
            mAudioServiceControl.setServiceReady(true);
            mRetryCount.set(5);

            mAudioServiceControl.initialize();

            // The compareAndSet both tests and clears the flag, so only the success that answers
            // init or onBinderDied reaches mCallback.
            boolean execute = mActiveInitializing.compareAndSet(true, false);
            if (mCallback != null && execute) {
                mCallback.onInitSuccess(getClientType());
            }

            // Remote control is enabled only for API version 2 and above. If reading the version
            // throws, the exception is printed and setRemoteControlEnabled is not called.
            try {
                int version = mMelmeZaClient.getApiVersion();
                CirculateLog.logDebug(TAG, "onInitSuccess(): getApiVersion = " + version);
                mAudioServiceControl.setRemoteControlEnabled(version >= 2);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Marks the client and the control unavailable, then starts a fresh asynchronous init that
        // reuses this same callback object. It sets mActiveInitializing first so that the outcome
        // of the restart reaches mCallback.
        @Override
        public void onBinderDied() throws RemoteException {
            CirculateLog.logVerbose(TAG, "onBinderDied");
            AudioServiceClient.this.setAvailable(false);
            mAudioServiceControl.setServiceReady(false);

            if (mMelmeZaClient != null) {
                mActiveInitializing.set(true);
                String appName = CirculateContext.getInstance().getClientName();
                mMelmeZaClient.initAsync(this, "", appName + PACKAGE_NAME_VIDEO_AUDIO_CIRCULATION);
            }
        }

        // Marks everything unavailable. An init error with code 0 is reported only for the first
        // failure after init or onBinderDied. A retry follows while the budget remains.
        @Override
        public void onInitError() throws RemoteException {
            CirculateLog.logVerbose(TAG, "onInitError");
            AudioServiceClient.this.setAvailable(false);
            mAudioServiceControl.setServiceReady(false);
            boolean valid = mActiveInitializing.compareAndSet(true, false);
            if (mCallback != null && valid) {
                mCallback.onResponse(getClientType(), new ResponseParam.ResponseParamBuilder(
                        0, "init error").build());
            }
            // The budget drops on every failure, including failures of retries, so it counts
            // consecutive errors until a success resets it.
            int count = mRetryCount.decrementAndGet();
            CirculateLog.logVerbose(TAG, "onInitError mRetryCount:" + count);
            if (count > 0) {
                String appName = CirculateContext.getInstance().getClientName();
                // Each retry calls unInit on the client before calling initAsync again with the
                // same callback and name.
                mMelmeZaClient.unInit();
                mMelmeZaClient.initAsync(this, "", appName + PACKAGE_NAME_VIDEO_AUDIO_CIRCULATION);
            }
        }

        // Seizure, disconnect, plain found and plain update notifications are only logged. Devices
        // reach callers through the ControlCenter variants below instead.
        @Override
        public void onBeSeized(String reason) throws RemoteException {
            CirculateLog.logDebug(TAG, "onBeSeized");
        }

        @Override
        public void onDisconnectNotify(Map connectedList) throws RemoteException {
            CirculateLog.logDebug(TAG, "onDisconnectNotify");
        }

        @Override
        public void onDeviceFound(MiPlayDevice melmeZaDevice) throws RemoteException {
            CirculateLog.logDebug(TAG, "onDeviceFound");
        }

        // Does nothing when mCallback is null. Car uuids go to the car handler. For any other id,
        // each cached device carrying that id is reported first as disconnected and then as having
        // lost this client's service.
        @Override
        public void onDeviceLost(String deviceId) throws RemoteException {
            if (mCallback != null) {
                CirculateLog.logDebugConditional(TAG, true, "onDeviceLost: " + deviceId);
                if (mCarDeviceHandler.containsCarUuid(deviceId)) {
                    mCarDeviceHandler.onCarLost(deviceId);
                } else {
                    List<CirculateDeviceInfo> lostList = CirculateDeviceManager.getInstance().getDevicesById(deviceId);
                    if (lostList != null) {
                        for (CirculateDeviceInfo one : lostList) {
                            CirculateLog.logDebugConditional(TAG, true, "onDeviceLost name: " + one.devicesName);
                            EvreVikInfo lostInfo = one.find(65536, deviceId);
                            if (lostInfo == null) {
                                // 构造一个断开服务
                                lostInfo = EvreVikInfo.build(65536);
                                lostInfo.deviceId = deviceId;
                                lostInfo.setServiceControl(mAudioServiceControl);
                            }
                            // The found or built service gets connectState 0 before both callbacks
                            // run, so both see it as disconnected.
                            lostInfo.connectState = 0;
                            mCallback.onConnectStateChange(0, one, lostInfo);
                            mCallback.onServiceLost(65536, one, lostInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onDeviceUpdate(MiPlayDevice melmeZaDevice) throws RemoteException {
            CirculateLog.logDebug(TAG, "onDeviceUpdate");
        }

        // Builds a new service entry for each device found. Devices of type 5 go to the car
        // handler and get no entry here. Nothing happens while mCallback is null.
        @Override
        public void onDeviceFoundControlCenter(MiPlayDeviceControlCenter device) throws RemoteException {
            if (mCallback != null) {
                CirculateLog.logDebugConditional(TAG, true, "onDeviceFoundControlCenter: " + getAudioLogInfo(device));

                if (device.getDeviceType() == 5) { // car devices are handled separately
                    mCarDeviceHandler.onCarFound(device);
                } else {
                    // The device info object is new on every found event.
                    // updateVelvavioInfoIfSound attaches observer data, looked up by MAC, only for
                    // Sound and ScreenSound devices.
                    CirculateDeviceInfo deviceInfo = AudioDeviceUtil.toCirculateDeviceInfo(device);
                    updateVelvavioInfoIfSound(deviceInfo, device.getMac());
                    EvreVikInfo serviceInfo = EvreVikInfo.build(65536);
                    serviceInfo.deviceId = device.getId();
                    serviceInfo.setServiceControl(mAudioServiceControl);
                    deviceInfo.circulateServices.add(serviceInfo);
                    // MelmeZa connect state 1 maps to 2. Every other value maps to 0.
                    int connectState = device.getDeviceConnectState() == 1 ? 2 : 0;
                    // Only the first resolved id is used. localCanAlonePlayCtrl is sent with 1 for
                    // every non-car device found, while localAlonePlayCapacity is sent only when
                    // the device reports alonePlayCapacity 1.
                    String[] ids = AudioDeviceUtil.resolveDeviceIds(deviceInfo);
                    mMelmeZaClient.localCanAlonePlayCtrl(ids[0], 1);
                    if (deviceInfo.alonePlayCapacity == 1) {
                        CirculateLog.logDebug(TAG, "device is support alonePlayCapacity");
                        mMelmeZaClient.localAlonePlayCapacity(ids[0], 1);
                    }
                    serviceInfo.connectState = connectState;

                    // A speaker whose idHash is already cached for this client, and which equals
                    // that cached entry, is reported as an update instead of a second find.
                    if (isSpeakerDeviceFilter(deviceInfo)) {
                        CirculateLog.logVerbose(TAG, "Filter repeated reports from the same speaker");
                        mCallback.onServiceUpdated(65536, deviceInfo, serviceInfo);
                        return;
                    }
                    mCallback.onServiceFound(65536, deviceInfo, serviceInfo);
                }
            }
        }

        // Reuses the cached service object instead of building a new one, so the connect state set
        // by earlier callbacks is kept. An update for a device with no cached service of this
        // client's type is dropped.
        @Override
        public void onDeviceUpdateControlCenter(MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws RemoteException {
            if (mCallback != null) {
                CirculateLog.logDebugConditional(TAG, true, "onDeviceUpdateControlCenter: " + getAudioLogInfo(melmeZaDeviceControlCenter));

                if (mCarDeviceHandler.containsCarUuid(melmeZaDeviceControlCenter.getId())) {
                    mCarDeviceHandler.onCarUpdate(melmeZaDeviceControlCenter);
                } else {
                    CirculateDeviceInfo deviceInfo = AudioDeviceUtil.toCirculateDeviceInfo(melmeZaDeviceControlCenter);
                    updateVelvavioInfoIfSound(deviceInfo, melmeZaDeviceControlCenter.getMac());
                    // The lookup uses the converted id, so a device never reported through
                    // onDeviceFoundControlCenter finds no cached service here.
                    CirculateDeviceInfo cachedInfo = CirculateDeviceManager.getInstance().getDevice(deviceInfo.id);
                    EvreVikInfo cachedServiceInfo = cachedInfo != null ?
                            cachedInfo.find(65536) : null;
                    if (cachedServiceInfo == null) {
                        CirculateLog.logVerbose(TAG, "drop this message while not find cached service");
                        return;
                    }
                    deviceInfo.circulateServices.add(cachedServiceInfo);
                    mCallback.onServiceUpdated(65536, deviceInfo, cachedServiceInfo);
                }
            }
        }

        // MelmeZa state 1 becomes 2. Every other state, including values the switch does not list,
        // stays 0 because connectState starts at 0. For example, newState 5 is reported as 0.
        @Override
        public void onDeviceConnectStateChange(String id, int newState) throws RemoteException {
            CirculateLog.logInfoConditional(TAG, true, "onDeviceConnectStateChange id= " + id + ", state=" + newState);
            if (mCallback != null) {
                int connectState = 0;
                switch (newState) {
                    case 0:
                        connectState = 0;
                        break;
                    case 1:
                        connectState = 2;
                        break;
                }
                CirculateLog.logDebug(TAG, " onDeviceConnectStateChange id: " + id + ", connectState: " + connectState);
                // One MelmeZa id can map to several cached devices. Each one gets the new state, a
                // connect-state callback and a play-mode event.
                List<CirculateDeviceInfo> list = CirculateDeviceManager.getInstance().getDevicesById(id);
                if (list != null) {
                    for (CirculateDeviceInfo deviceInfo : list) {
                        // If the device has no service of this type, mCallback still receives a
                        // null service and the listeners are still notified.
                        EvreVikInfo serviceInfo = deviceInfo != null ?
                                deviceInfo.find(65536) : null;
                        if (serviceInfo != null) {
                            serviceInfo.connectState = connectState;
                        }
                        mCallback.onConnectStateChange(connectState, deviceInfo, serviceInfo);

                        List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                        for (AudioCallback l : serviceNotifyList) {
                            l.onPlayModeChanged(deviceInfo, connectState);
                        }
                    }
                }
                CirculateLog.logInfo(TAG, "onDeviceConnectStateChange:" + connectState +", mWaitPlay="+mWaitPlay);
                // Only a connected state releases the latch that evreVikImpl waits on
                // before stopping devices.
                if (connectState == 2) {
                    if (mWaitPlay != null) {
                        mWaitPlay.countDown();
                    }
                }
            }
        }

        // Reads only the first map entry, whose value must be an Integer. An empty map caches and
        // reports volume 0 under a null id.
        @Override
        public void onVolumeChange(Map map) throws RemoteException {
            CirculateLog.logInfo(TAG, "onVolumeChange");
            String id = null;
            int volume = 0;
            Iterator it = map.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                id = String.valueOf(key);
                volume = (int) map.get(key);
            }
            mAudioServiceControl.cacheState("Volume", id, volume);
            CirculateLog.logDebug(TAG, "onVolumeChange, deviceId=" + CirculateLog.sanitize(id) + ", volume=" + volume);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                l.onStateChanged(AudioDeviceUtil.getNotifyDevice(id), volume);
            }
        }

        // Unlike onVolumeChange, this does not cache the volume, and it does nothing at all for an
        // empty map.
        @Override
        public void onVolumeAck(Map map) throws RemoteException {
            CirculateLog.logInfo(TAG, "onVolumeAck: " + Thread.currentThread().getId());
            Iterator it = map.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                CirculateLog.logDebug(TAG, "onVolumeAck, deviceId=" + CirculateLog.sanitize(key.toString()) + ", volume=" + map.get(key));
                int volume = (int) map.get(key);
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                for (AudioCallback l : serviceNotifyList) {
                    l.onStateChanged(AudioDeviceUtil.getNotifyDevice(String.valueOf(key)), volume);
                }
            }
        }

        // Handled like onVolumeChange: only the first entry is read, it is cached under Volume,
        // and it is sent to every listener.
        @Override
        public void onSetVolumeACK(Map map) throws RemoteException {
            CirculateLog.logInfo(TAG, "onSetVolumeACK");
            String id = null;
            int volume = 0;
            Iterator it = map.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                id = String.valueOf(key);
                volume = (int) map.get(key);
            }
            mAudioServiceControl.cacheState("Volume", id, volume);
            CirculateLog.logInfo(TAG, "onSetVolumeACK, deviceId=" + CirculateLog.sanitize(id) + ", volume=" + volume);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                l.onStateChanged(AudioDeviceUtil.getNotifyDevice(id), volume);
            }
        }

        // Dropped when the map's last string key is a remote device id according to the control.
        // Otherwise the first entry with non-null metadata is converted and reported. If every
        // value is null nothing is cached or sent, although id still holds the last key visited.
        @Override
        public void onMediaInfoChange(Map map) throws RemoteException {
            if (mAudioServiceControl.isRemoteDeviceId(AudioDeviceUtil.getLastStringKey(map))) {
                return;
            }
            CirculateLog.logInfo(TAG, "onMediaInfoChange");
            String id = null;
            com.miui.circulate.api.protocol.audio.support.MediaMetaData audioMetaData = null;
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                id = String.valueOf(key);
                MediaMetaData data = (MediaMetaData) map.get(key);
                if (data != null) {
                    // The extra bundle marks the data as not local and carries the cover URL and
                    // package name. Its "id" entry is filled from getmLrc.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLocal", false);
                    bundle.putString("coverUrl", data.getCoverUrl());
                    bundle.putString("id", data.getmLrc());
                    bundle.putString("packageName", data.getPackgeName());
                    audioMetaData = new com.miui.circulate.api.protocol.audio.support.MediaMetaData.Builder()
                            .setAlbum(data.getAlbum())
                            .setArt(data.getArt())
                            .setArtist(data.getArtist())
                            .setDuration(data.getDuration())
                            .setLrc(data.getmLrc())
                            .setTitle(data.getTitle())
                            .setAudioId(data.getAudioId())
                            .setExtraBundle(bundle)
                            .build();
                    break;
                }
            }
            if (audioMetaData != null) {
                mAudioServiceControl.cacheState("MediaMetaData", id, audioMetaData);
                CirculateLog.logDebug(TAG, "onMediaInfoChange, deviceId=" + CirculateLog.sanitize(id) + ", MetaData=" + audioMetaData.getTitle());
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                for (AudioCallback l : serviceNotifyList) {
                    l.onMetaDataChanged(AudioDeviceUtil.getNotifyDevice(id), audioMetaData);
                }
            }
        }

        // Converts metadata the same way as onMediaInfoChange, but has no remote-id filter and
        // skips the modeType entry.
        @Override
        public void onMediaInfoChange2(Map map) throws RemoteException {
            CirculateLog.logInfo(TAG, "onMediaInfoChange2");
            String id = null;
            com.miui.circulate.api.protocol.audio.support.MediaMetaData audioMetaData = null;
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                // The modeType value is read and discarded, so it is never treated as a device id.
                if ("modeType".equals(key)) {
                    int modeType = (int) map.get(key);
                    continue;
                }
                id = String.valueOf(key);
                MediaMetaData data = (MediaMetaData) map.get(key);
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLocal", false);
                    bundle.putString("coverUrl", data.getCoverUrl());
                    bundle.putString("id", data.getmLrc());
                    bundle.putString("packageName", data.getPackgeName());
                    audioMetaData = new com.miui.circulate.api.protocol.audio.support.MediaMetaData.Builder()
                            .setAlbum(data.getAlbum())
                            .setArt(data.getArt())
                            .setArtist(data.getArtist())
                            .setDuration(data.getDuration())
                            .setLrc(data.getmLrc())
                            .setTitle(data.getTitle())
                            .setAudioId(data.getAudioId())
                            .setExtraBundle(bundle)
                            .build();
                    break;
                }
            }
            if (audioMetaData != null) {
                mAudioServiceControl.cacheState("MediaMetaData", id, audioMetaData);
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                CirculateLog.logDebug(TAG, "onMediaInfoChange2, deviceId=" + CirculateLog.sanitize(id) + ", MetaData=" + audioMetaData.getTitle() + ", serviceNotifies size=" + serviceNotifyList.size());
                for (AudioCallback l : (List<AudioCallback>) mAudioServiceControl.getListeners()) {
                    l.onMetaDataChanged(AudioDeviceUtil.getNotifyDevice(id), audioMetaData);
                }
            }
        }

        // Applies the same remote-id filter as onMediaInfoChange. It caches and reports the first
        // non-null metadata under that entry's own key and then stops.
        @Override
        public void onMediaInfoAck(Map map) throws RemoteException {
            if (mAudioServiceControl.isRemoteDeviceId(AudioDeviceUtil.getLastStringKey(map))) {
                return;
            }
            CirculateLog.logInfo(TAG, "onMediaInfoAck");
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                MediaMetaData data = (MediaMetaData) map.get(key);
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLocal", false);
                    bundle.putString("coverUrl", data.getCoverUrl());
                    bundle.putString("id", data.getmLrc());
                    bundle.putString("packageName", data.getPackgeName());
                    com.miui.circulate.api.protocol.audio.support.MediaMetaData audioMetaData = new com.miui.circulate.api.protocol.audio.support.MediaMetaData.Builder()
                            .setAlbum(data.getAlbum())
                            .setArt(data.getArt())
                            .setArtist(data.getArtist())
                            .setDuration(data.getDuration())
                            .setLrc(data.getmLrc())
                            .setTitle(data.getTitle())
                            .setAudioId(data.getAudioId())
                            .setExtraBundle(bundle)
                            .build();
                    mAudioServiceControl.cacheState("MediaMetaData", String.valueOf(key), audioMetaData);
                    CirculateLog.logDebug(TAG, "onMediaInfoAck, deviceId=" + CirculateLog.sanitize(String.valueOf(key)) + ", MetaData=" + (audioMetaData != null ? audioMetaData.getTitle() : null));
                    if (audioMetaData != null) {
                        List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                        for (AudioCallback l : serviceNotifyList) {
                            l.onMetaDataChanged(AudioDeviceUtil.getNotifyDevice(String.valueOf(key)), audioMetaData);
                        }
                    }
                    break;
                }
            }
        }

        // Unlike the other metadata callbacks, this loop has no break. Every non-modeType entry
        // with metadata is cached and reported on its own.
        @Override
        public void onMediaInfoAck2(Map map) throws RemoteException {
            CirculateLog.logInfo(TAG, "onMediaInfoAck2");
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                if ("modeType".equals(key)) {
                    int modeType = (int) map.get(key);
                    continue;
                }
                MediaMetaData data = (MediaMetaData) map.get(key);
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLocal", false);
                    bundle.putString("coverUrl", data.getCoverUrl());
                    bundle.putString("id", data.getmLrc());
                    bundle.putString("packageName", data.getPackgeName());
                    com.miui.circulate.api.protocol.audio.support.MediaMetaData audioMetaData = new com.miui.circulate.api.protocol.audio.support.MediaMetaData.Builder()
                            .setAlbum(data.getAlbum())
                            .setArt(data.getArt())
                            .setArtist(data.getArtist())
                            .setDuration(data.getDuration())
                            .setLrc(data.getmLrc())
                            .setTitle(data.getTitle())
                            .setAudioId(data.getAudioId())
                            .setExtraBundle(bundle)
                            .build();
                    mAudioServiceControl.cacheState("MediaMetaData", String.valueOf(key), audioMetaData);
                    CirculateLog.logDebug(TAG, "onMediaInfoAck, deviceId=" + CirculateLog.sanitize(String.valueOf(key)) + ", MetaData=" + (audioMetaData != null ? audioMetaData.getTitle() : null));
                    if (audioMetaData != null) {
                        List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                        for (AudioCallback l : serviceNotifyList) {
                            l.onMetaDataChanged(AudioDeviceUtil.getNotifyDevice(String.valueOf(key)), audioMetaData);
                        }
                    }
                }
            }
        }

        // Reads only the first entry, whose value must be a Long. With an empty map it reports
        // position 0 for a null id. Listeners receive the first cached device for the id, or null
        // when getDevicesById returns null.
        @Override
        public void onPositionChanged(Map positions) throws RemoteException {
            if (mAudioServiceControl.isRemoteDeviceId(AudioDeviceUtil.getLastStringKey(positions))) {
                return;
            }
            CirculateLog.logInfo(TAG, "onPositionChanged: ");
            String id = null;
            long result = 0l;
            Iterator it = positions.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                id = String.valueOf(key);
                result = (long) positions.get(key);
            }
            CirculateLog.logDebug(TAG, "onPositionChanged, deviceId=" + CirculateLog.sanitize(id) + ", position=" + result);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesById(id);
                l.onPositionChanged(devices != null ? devices.get(0) : null, result);
            }
        }

        // Walks every entry and keeps the last non-modeType one, so when several devices are
        // present only the last position is reported. There is no remote-id filter.
        @Override
        public void onPositionChanged2(Map positions) throws RemoteException {
            CirculateLog.logInfo(TAG, "onPositionChanged2: ");
            String id = null;
            long result = 0l;
            Iterator it = positions.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                if ("modeType".equals(key)) {
                    int modeType = (int) positions.get(key);
                    continue;
                }
                id = String.valueOf(key);
                result = (long) positions.get(key);
            }
            CirculateLog.logDebug(TAG, "onPositionChanged2, deviceId=" + CirculateLog.sanitize(id) + ", position=" + result);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesById(id);
                l.onPositionChanged(devices != null ? devices.get(0) : null, result);
            }
        }

        // Same handling as onPositionChanged, including the remote-id filter, but only the debug
        // line is logged.
        @Override
        public void onPositionAck(Map positions) throws RemoteException {
            if (mAudioServiceControl.isRemoteDeviceId(AudioDeviceUtil.getLastStringKey(positions))) {
                return;
            }
            String id = null;
            long result = 0l;
            Iterator it = positions.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                id = String.valueOf(key);
                result = (long) positions.get(key);
            }
            CirculateLog.logDebug(TAG, "onPositionAck, deviceId=" + CirculateLog.sanitize(id) + ", position=" + result);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesById(id);
                l.onPositionChanged(devices != null ? devices.get(0) : null, result);
            }
        }

        // Runs the super implementation first. Then it reports each non-modeType entry separately,
        // unlike onPositionChanged2, which keeps only the last one.
        @Override
        public void onPositionAck2(Map positions) throws RemoteException {
            super.onPositionAck2(positions);
            Iterator it = positions.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                if ("modeType".equals(key)) {
                    int modeType = (int) positions.get(key);
                    continue;
                }
                CirculateLog.logDebug(TAG, "onPositionAck2: " + key + "," + positions.get(key));
                long result = (long) positions.get(key);
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                for (AudioCallback l : serviceNotifyList) {
                    List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesById(String.valueOf(key));
                    l.onPositionChanged(devices != null ? devices.get(0) : null, result);
                }
            }
        }

        // No remote-id filter applies. With no device entry, state 0 is cached under a null id.
        // Listeners receive the state through onRepeatModeChanged.
        @Override
        public void onPlayStateChange2(Map map) throws RemoteException {
            String id = null;
            int playState = 0;
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                if ("modeType".equals(key)) {
                    int modeType = (int) map.get(key);
                    continue;
                }
                id = String.valueOf(key);
                // Each non-modeType entry overwrites id and playState, so only the last one in map
                // iteration order is cached and sent.
                playState = convertPlayState(id, (int) map.get(key));
            }
            mAudioServiceControl.cacheState("PlayState", id, playState);
            CirculateLog.logDebug(TAG, "onPlayStateChange2, deviceId=" + CirculateLog.sanitize(id) + ", playState=" + playState);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                l.onRepeatModeChanged(AudioDeviceUtil.getNotifyDevice(id), playState);
            }
        }

        // Converts the first entry before running the remote-id check. The check uses that first
        // key directly, rather than the last string key that the other filtered callbacks use.
        @Override
        public void onPlayStateChange(Map map) throws RemoteException {
            String id = null;
            int playState = 0;
            Iterator it = map.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                id = String.valueOf(key);
                playState = convertPlayState(id, (int) map.get(key));
            }
            if (mAudioServiceControl.isRemoteDeviceId(id)) {
                return;
            }
            mAudioServiceControl.cacheState("PlayState", id, playState);
            CirculateLog.logDebug(TAG, "onPlayStateChange, deviceId=" + CirculateLog.sanitize(id) + ", playState=" + playState);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                l.onRepeatModeChanged(AudioDeviceUtil.getNotifyDevice(id), playState);
            }
        }

        // After the remote-id filter, each entry is converted, cached and sent to the listeners on
        // its own.
        @Override
        public void onPlayStateAck(Map map) throws RemoteException {
            if (mAudioServiceControl.isRemoteDeviceId(AudioDeviceUtil.getLastStringKey(map))) {
                return;
            }
            CirculateLog.logInfo(TAG, "onPlayStateAck");
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                String id = String.valueOf(key);
                int playState = convertPlayState(id, (int) map.get(key));
                mAudioServiceControl.cacheState("PlayState", id, playState);
                CirculateLog.logDebug(TAG, "onPlayStateAck, deviceId=" + CirculateLog.sanitize(id) + ", playState=" + playState);
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                for (AudioCallback l : serviceNotifyList) {
                    l.onRepeatModeChanged(AudioDeviceUtil.getNotifyDevice(id), playState);
                }
            }
        }

        // Works like onPlayStateAck, but skips modeType and has no remote-id filter.
        @Override
        public void onPlayStateAck2(Map map) throws RemoteException {
            CirculateLog.logInfo(TAG, "onPlayStateAck2");
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                if ("modeType".equals(key)) {
                    int modeType = (int) map.get(key);
                    continue;
                }
                String id = String.valueOf(key);
                int playState = convertPlayState(id, (int) map.get(key));
                mAudioServiceControl.cacheState("PlayState", id, playState);
                CirculateLog.logDebug(TAG, "onPlayStateAck2, deviceId=" + CirculateLog.sanitize(id) + ", playState=" + playState);
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                for (AudioCallback l : serviceNotifyList) {
                    l.onRepeatModeChanged(AudioDeviceUtil.getNotifyDevice(id), playState);
                }
            }
        }

        // Local metadata pushed by MelmeZa is ignored. onTopActiveSessionChange sends the
        // control's local media info instead.
        @Override
        public void onLocalMediaInfoChange(MediaMetaData result) throws RemoteException {
            CirculateLog.logDebugConditional(TAG, true, "onLocalMediaInfoChange drop this notify");
        }

        @Override
        public void onBtFrequencyACK(Map map) throws RemoteException {
            CirculateLog.logDebug(TAG, "onBtFrequencyACK");
        }

        @Override
        public void onChannelsAck(Map map) throws RemoteException {
            CirculateLog.logDebug(TAG, "onChannelsAck");
        }

        // Reads only the first entry. Modes 1 and 2 are kept and any other value becomes 0; for
        // example, 5 is cached and sent as 0. Listeners receive the mode through
        // onPlayStateChanged.
        @Override
        public void onMirrorModeAck(Map map) throws RemoteException {
            CirculateLog.logInfo(TAG, "onMirrorModeAck");
            Iterator it = map.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                Integer mode = (Integer) map.get(key);
                switch (mode) {
                    case 1:
                        mode = 1;
                        break;
                    case 2:
                        mode = 2;
                        break;
                    default:
                        mode = 0;
                        break;
                }
                CirculateLog.logDebug(TAG, "onMirrorModeAck, deviceId=" + CirculateLog.sanitize(key.toString()) + ", mode=" + mode);
                mAudioServiceControl.cacheState("MirrorMode", String.valueOf(key), mode);
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                for (AudioCallback l : serviceNotifyList) {
                    List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesById(String.valueOf(key));
                    if (devices != null) {
                        CirculateDeviceInfo info = devices.get(0);
                    }
                    l.onPlayStateChanged(devices != null ? devices.get(0) : null, mode);
                }
            }
        }

        // Reads only the first entry. The buffer state goes to listeners through
        // onDeviceStateChanged and is not cached.
        @Override
        public void onBufferStateChange(Map map) throws RemoteException {
            CirculateLog.logInfoConditional(TAG, true, "onBufferStateChange");
            int bufferState = 0;
            String id = null;
            Iterator it = map.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                id = String.valueOf(key);
                bufferState = (int) map.get(key);
            }
            CirculateLog.logDebug(TAG, "onBufferStateChange, deviceId=" + CirculateLog.sanitize(id) + ", bufferState=" + bufferState);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesById(id);
                l.onDeviceStateChanged(devices != null ? devices.get(0) : null, bufferState);
            }
        }

        // Unlike onMirrorModeAck, the mode is cached and sent without mapping, so values other
        // than 1 and 2 pass through unchanged.
        @Override
        public void onMirrorModeNotify(Map map) throws RemoteException {
            CirculateLog.logInfo(TAG, "onMirrorModeNotify");
            String id = null;
            int mode = 0;
            Iterator it = map.keySet().iterator();
            if (it.hasNext()) {
                Object key = it.next();
                id = String.valueOf(key);
                mode = (int) map.get(key);
            }
            CirculateLog.logDebug(TAG, "onMirrorModeAck, deviceId=" + CirculateLog.sanitize(id) + ", mode=" + mode);
            mAudioServiceControl.cacheState("MirrorMode", id, mode);
            List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
            for (AudioCallback l : serviceNotifyList) {
                List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesById(id);
                if (devices != null) {
                    CirculateDeviceInfo info = devices.get(0);
                }
                l.onPlayStateChanged(devices != null ? devices.get(0) : null, mode);
            }
        }

        // An empty or null package name means no active session: play state 0 is cached for the
        // local device and broadcast. Otherwise listeners get the control's local media info, and
        // play state and position are requested for the local device.
        @SuppressLint({"NewApi"})
        @Override
        public void onTopActiveSessionChange(String packageName) throws RemoteException {
            if (TextUtils.isEmpty(packageName)) {
                mAudioServiceControl.cacheState("PlayState", "local_device_id", 0);
                CirculateLog.logDebug(TAG, "onTopActiveSessionChange, send onPlayStateChange");
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                for (AudioCallback l : serviceNotifyList) {
                    l.onRepeatModeChanged(AudioDeviceUtil.getNotifyDevice("local_device_id"), 0);
                }
            } else {
                CirculateLog.logDebug(TAG, "onTopActiveSessionChange, appId=" + packageName);
                // notify listeners with the local media info
                CirculateDeviceInfo localDeviceInfo = ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager")).getLocalDevice();
                List<AudioCallback> serviceNotifyList = mAudioServiceControl.getListeners();
                for (AudioCallback l : serviceNotifyList) {
                    l.onMetaDataChanged(AudioDeviceUtil.getNotifyDevice("local_device_id"), mAudioServiceControl.getLocalMediaInfo());
                }

                mAudioServiceControl.getPlayState(localDeviceInfo);
                mAudioServiceControl.getPosition(localDeviceInfo);
            }
        }

        // Forwards the raw bytes and the sender id to the control's sendProtocol unchanged.
        @Override
        public void onReceiveCustomProtocol(String id, byte[] msg) throws RemoteException {
            CirculateLog.logDebug(TAG, "onReceiveCustomProtocol");
            mAudioServiceControl.sendProtocol(id, msg);
        }
    };

    // All three helpers share one MelmeZaClient, so init, unInit and discovery on it affect car
    // handling too.
    public AudioServiceClient() {
        CirculateLog.logInfoConditional(TAG, true, "AudioServiceClient");
        // The client is created first because the control and the car handler both take it as a
        // constructor argument.
        mMelmeZaClient = new MelmeZaClient(CirculateContext.getInstance().getContext());
        mAudioServiceControl = new AudioServiceControl(mMelmeZaClient);
        mCarDeviceHandler = new CarDeviceHandler(CirculateContext.getInstance().getContext(), mMelmeZaClient, mAudioServiceControl);
    }

    // Reports status codes through circulateResult: -2 for every target when there is no client,
    // -3 when no MelmeZa id resolves, 3 before Play and 1 before stop. A local target in
    // normalList skips Play, and a local entry in stopList skips stop. Otherwise Play is sent and
    // a one-count latch armed. The thread then waits up to CIRCULATE_DURATION for that latch
    // before calling stop.
    private void evreVikImpl(List<CirculateDeviceInfo> stopList,
                                      @NonNull List<CirculateDeviceInfo> normalList, CirculateParam param) {
        CirculateLog.logDebugConditional(TAG, true, "evreVik: " + isAvailable());
        if (mMelmeZaClient == null) {
            CirculateLog.logVerboseConditional(TAG, true, "evreVik: client is null");
            // Every requested target is reported as failed with code -2.
            final CirculateDeviceInfo[] fails = normalList.toArray(new CirculateDeviceInfo[normalList.size()]);
            circulateResult(mCallback, getClientType(), -2, fails);
            return;
        }

        List<CirculateDeviceInfo> connectingList = new ArrayList<>();
        boolean hasLocal = false;
        for (CirculateDeviceInfo deviceInfo : normalList) {
            if (deviceInfo == null) {
                continue;
            }
            // A local target ends the scan, so any devices after it are not collected, and
            // hasLocal suppresses the Play call.
            if ("local_device_id".equals(deviceInfo.id)) {
                hasLocal = true;
                break;
            }
            // Targets without this client's service are left out of Play. The status reports below
            // still list the whole normalList.
            EvreVikInfo serviceInfo = deviceInfo.find(65536);
            if (serviceInfo != null) {
                connectingList.add(deviceInfo);
            }
        }

        // Reset at the start of each run, so no stale latch from an earlier run is awaited. It
        // stays null when Play is not sent, and then stop runs without delay.
        mWaitPlay = null;
        if (!hasLocal) {
            final CirculateDeviceInfo[] devices = connectingList.toArray(
                    new CirculateDeviceInfo[connectingList.size()]);
            final String[] keys = AudioDeviceUtil.resolveDeviceIds(devices);
            CirculateLog.logInfo(TAG, "evreVik device play: " + Arrays.toString(keys));
            // -3 goes to the whole normalList when no MelmeZa id could be resolved from the
            // collected targets, and no Play is sent.
            if (keys == null || keys.length == 0) {
                circulateResult(
                        mCallback,
                        getClientType(),
                        -3,
                        normalList.toArray(new CirculateDeviceInfo[normalList.size()]));
            } else {
                CirculateLog.logDebugConditional(TAG, true, "evreVik device real play");
                // connecting.
                circulateResult(mCallback, getClientType(),
                        3,
                        normalList.toArray(new CirculateDeviceInfo[normalList.size()]));
                CirculateLog.logInfo(TAG, "connecting: " + Arrays.toString(keys));
                mMelmeZaClient.Play(keys, true, "", CALLER_CIRCULATION);
                // wait for connected state.
                mWaitPlay = new CountDownLatch(0x01);
            }
        }
        List<CirculateDeviceInfo> stoppingList = new ArrayList<>();
        boolean stopHasLocal = false;
        for (CirculateDeviceInfo deviceInfo : stopList) {
            if (deviceInfo == null) {
                continue;
            }
            if ("local_device_id".equals(deviceInfo.id)) {
                stopHasLocal = true;
                // The latch is dropped and the scan ends. The stop block below is skipped for this
                // run because stopHasLocal is set.
                mWaitPlay = null;
                break;
            }
            EvreVikInfo serviceInfo = deviceInfo.find(65536);
            if (serviceInfo != null) {
                stoppingList.add(deviceInfo);
            }
        }
        if (!stopHasLocal) {
            final CirculateDeviceInfo[] devices = stoppingList.toArray(
                    new CirculateDeviceInfo[stoppingList.size()]);
            final String[] keys = AudioDeviceUtil.resolveDeviceIds(devices);
            CirculateLog.logInfo(TAG, "evreVik device stop: " + Arrays.toString(keys));
            // -3 goes to every stopList entry when no id resolves, and stop is not called.
            if (keys == null || keys.length == 0) {
                circulateResult(
                        mCallback,
                        getClientType(),
                        -3,
                        stopList.toArray(new CirculateDeviceInfo[stopList.size()]));
            } else {
                CirculateLog.logDebug(TAG, "evreVik device stop wait");
                // disconnecting.
                circulateResult(mCallback, getClientType(),
                        1,
                        stopList.toArray(new CirculateDeviceInfo[stopList.size()]));
                // wait for the new devices to connect, at most CIRCULATE_DURATION ms.
                try {
                    if (mWaitPlay != null) {
                        mWaitPlay.await(CIRCULATE_DURATION, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException ie) {
                    CirculateLog.logWarning(TAG, "evreVik stop error:" + ie);
                } finally {
                    CirculateLog.logDebugConditional(TAG, true, "evreVik device real stop");
                    CirculateLog.logInfo(TAG, "disconnecting: " + Arrays.toString(keys));
                    // Placed in finally so that stop is sent after a timeout or an interrupt, as
                    // well as after the connect event.
                    mMelmeZaClient.stop(keys);
                }
            }
        }
        CirculateLog.logDebugConditional(TAG, true, "evreVik: " + hasLocal + ", " + stopHasLocal);
    }

    // Ids and the MAC go through CirculateLog.sanitize, while name, connect state, type and
    // network interface are logged as given. getMac must return non-null, because it is
    // lower-cased.
    private String getAudioLogInfo(@NonNull MiPlayDeviceControlCenter device) {
        return new StringBuilder("device name=" + device.getName())
                .append(", idHash=")
                .append(CirculateLog.sanitize(device.getIdhash()))
                .append(", melmezaId=")
                .append(CirculateLog.sanitize(device.getId()))
                .append(", mac=")
                .append(CirculateLog.sanitize(device.getMac().toLowerCase()))
                .append(", connectState=")
                .append(device.getDeviceConnectState())
                .append(", devicetype=")
                .append(device.getDeviceType())
                .append(", networkIface=")
                .append(device.getNetworkIface()).toString();
    }

    private void updateVelvavioInfoIfSound(CirculateDeviceInfo deviceInfo, String mac) {
        // Velvavio info is attached only to Sound or ScreenSound devices, and only after init has
        // created the observer.
        if (isSoundDevice(deviceInfo) && mExportDeviceObserver != null) {
            deviceInfo.velvavioDeviceInfo = mExportDeviceObserver.getDevice(mac);
        }
    }

    // Returns at once. The outcome reaches mCallback from the pool thread through circulateResult.
    @Override
    public void evreVik(List<CirculateDeviceInfo> stopList,
                                 @NonNull List<CirculateDeviceInfo> normalList, CirculateParam param)
            throws AppException {
        // Runs on the pool because evreVikImpl can block for up to CIRCULATE_DURATION ms.
        ThreadPoolUtil.execute(() -> evreVikImpl(stopList, normalList, param));
    }

    // Adds only a log line to the inherited install.
    @Override
    public void clientInstall(Context context, CirculateEventListener l, String appName) {
        CirculateLog.logInfoConditional(TAG, true, "clientInstall");
        super.clientInstall(context, l, appName);
    }

    // Equals the 65536 literal used for EvreVikInfo.build, find, getDevicesByProtocol and
    // clearProtocolDevices in this class, so all of them must change together.
    @Override
    public int getClientType() {
        return 65536;
    }

    // serviceType is only logged. Before onInitSuccess has set availability, this throws
    // AppException; after that it always returns the same mAudioServiceControl.
    @Override
    public ServiceController getServiceController(int serviceType) throws AppException {
        CirculateLog.logInfo(TAG, "getServiceControl: " + serviceType);
        if (!isAvailable()) {
            throw new AppException("getServiceController error, client not available,"
                    + " please init first");
        }
        if (mMelmeZaClient == null) {
            return null;
        }
        return mAudioServiceControl;
    }

    @Override
    public void init() {
        // The observer is created before discovery callbacks can arrive, so updateVelvavioInfoIfSound
        // can use it.
        mExportDeviceObserver = DeviceObserverFactory.create(mContext);
        mExportDeviceObserver.init(mContext);
        CirculateLog.logDebug(TAG, "start init");
        // The receiver registered here is unregistered in unInit.
        mAudioServiceControl.registerMisReceiver(mContext);
        // The car handler receives mCallback as it is at this moment.
        mCarDeviceHandler.setCallback(mCallback);
        // With a client, success or failure arrives later through mMelmeZaClientCallBack. The
        // synchronous error report below runs only when there is no client.
        if (mMelmeZaClient != null) {
            mActiveInitializing.set(true);
            String appName = CirculateContext.getInstance().getClientName();
            mMelmeZaClient.initAsync(mMelmeZaClientCallBack, "", appName + PACKAGE_NAME_VIDEO_AUDIO_CIRCULATION);
        } else if (mCallback != null) {
            CirculateLog.logVerbose(TAG, "init fail, client=null");
            mCallback.onResponse(getClientType(), new ResponseParam.ResponseParamBuilder(
                    0, "init error").build());
        } else {
            CirculateLog.logVerbose(TAG, "init fail, client=null and callback=null");
        }
    }

    // Returns true only when the installed version code reaches MIN_DRARIRO_VERSION_CODE. A lookup
    // that throws counts as version 0 and gives false.
    public boolean isDrariRoSupport() {
        int version = 0x00;
        try {
            version = PackageUtil2.getVersionCode(mContext, DRARIRO_PACKAGE_NAME);
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "get drariro version code fail");
        }
        CirculateLog.logInfo(TAG, "drariro version=" + version);
        if (version < MIN_DRARIRO_VERSION_CODE) {
            CirculateLog.logDebug(TAG, "drariro not support");
            return false;
        }
        return true;
    }

    /**
     * Sound for is mi sound or Screen sound
     *
     * @param deviceInfo device
     * @return is sound
     */
    public boolean isSoundDevice(CirculateDeviceInfo deviceInfo) {
        // The match is exact and case-sensitive, and TextUtils.equals makes a null devicesType
        // give false.
        return TextUtils.equals(deviceInfo.devicesType, "Sound")
                || TextUtils.equals(deviceInfo.devicesType, "ScreenSound");
    }

    /**
     * filter device is speaker
     *
     * @param deviceInfo device
     * @return is speaker
     */
    public boolean isSpeakerDevice(CirculateDeviceInfo deviceInfo) {
        // Also counts TV. devicesType must be non-null here, because equals is called on it
        // directly.
        String deviceType = deviceInfo.devicesType;
        return deviceType.equals("Sound") || deviceType.equals("ScreenSound") || deviceType.equals(
                "TV");
    }

    /**
     * filter same type speaker
     *
     * @param deviceInfo device
     * @return true:filter,false:not filter
     */
    public boolean isSpeakerDeviceFilter(CirculateDeviceInfo deviceInfo) {
        // Returns the equality result for the first cached entry with the same idHash when the new
        // device is a speaker. If the new device is not a speaker, the result is false. Example: a
        // Sound device whose idHash is cached and whose entry compares equal gives true, and a TV
        // with an idHash that is not cached gives false.
        List<CirculateDeviceInfo> list = CirculateDeviceManager.getInstance().getDevicesByProtocol(65536);
        for (CirculateDeviceInfo info : list) {
            if (deviceInfo.idHash.equals(info.idHash)) {
                if (isSpeakerDevice(deviceInfo)){
                    CirculateLog.logDebug(TAG, "filter Speaker Device");
                    return deviceInfo.equals(info);
                }
            }
        }
        return false;
    }

    @Override
    public void release() {
        // Only marks the client unavailable. MelmeZa stays initialised until unInit.
        setAvailable(false);
    }

    // Builds the MelmeZa filter from record.flags bits 1 to 7, ignoring bit 0. Bit 1 sets 66, and
    // bits 2 to 7 OR in 4, 2, 0x40, 1, 0x80 and 0x100 in turn. Example: bits 2 and 5 give 4 | 1 =
    // 5, while bits 1 and 3 give 66 | 2 = 66. A zero filter sends nothing. Otherwise
    // startDiscoveryWithCaller runs asynchronously on ThreadPoolUtil's executor.
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void startDiscovery(@NonNull TaskRecord record, @Nullable Executor executor)
            throws AppException {
        // The flag flips before the availability checks, so an early return still leaves discovery
        // marked as started for stopDiscovery.
        final boolean flag = mDiscovery.compareAndSet(false, true);
        CirculateLog.logDebugConditional(TAG, true, "startDiscovery: "
                + isAvailable() + ", " + record.flags + "," + flag );
        if (!isAvailable()) {
            return;
        }
        if (mMelmeZaClient == null) {
            return;
        }
        // map the task flags to MelmeZa discovery types
        int type = 0x00;
        if ((record.flags & (0x01 << 1)) != 0) {
            type = 66;
        }
        if ((record.flags & (0x01 << 2)) != 0) {
            type |= 4;
        }
        if ((record.flags & (0x01 << 3)) != 0) {
            type |= 2;
        }
        if ((record.flags & (0x01 << 4)) != 0) {
            type |= 0x40;
        }
        if ((record.flags & (0x01 << 5)) != 0) {
            type |= 1;
        }
        if ((record.flags & (0x01 << 6)) != 0) {
            type |= 0x80;
        }
        if ((record.flags & (0x01 << 7)) != 0) {
            type |= 0x100;
        }
        CirculateLog.logDebug(TAG, "startDiscovery: " + type);
        if (type != 0x00) {
            final int filter = type;
            CompletableFuture.runAsync(() -> mMelmeZaClient.startDiscoveryWithCaller(filter, TYPE_CIRCULATE),
                    ThreadPoolUtil.getExecutor());
        }
    }

    // Calls MelmeZa only when this call cleared the flag and the client is available. With
    // withTimeout set, it also clears cached devices for this client's protocol, passing false as
    // given.
    @Override
    public void stopDiscovery(TaskRecord taskRecord, boolean withTimeout) {
        final boolean flag = mDiscovery.compareAndSet(true, false);
        CirculateLog.logDebugConditional(TAG, true, "stopDiscovery: "
                + isAvailable() + "," + flag);
        if (isAvailable() && flag && mMelmeZaClient != null) {
            mMelmeZaClient.stopDiscovery();
            if (withTimeout) {
                CirculateDeviceManager.getInstance().clearProtocolDevices(65536, false);
            }
        }
    }

    @Override
    public void unInit() {
        CirculateLog.logDebug(TAG, "unInit");
        // Receiver and cache are cleared even when the client is unavailable. MelmeZa unInit is
        // skipped in that case.
        mAudioServiceControl.unregisterMisReceiver(mContext);
        mAudioServiceControl.clearCache();
        if (isAvailable() && mMelmeZaClient != null) {
            mMelmeZaClient.unInit();
        }
        // The car handler and the observer are released whatever the availability, and the next
        // init creates a fresh observer.
        if (mCarDeviceHandler != null){
            mCarDeviceHandler.release();
        }
        if (mExportDeviceObserver != null) {
            mExportDeviceObserver.unInit();
        }
    }
}
