/*
 * Bridges the circulate audio API onto an audio client. Playback commands, volume, seek and
 * smart-hub UI calls go straight to the client, while loop mode, audio-list, capability and
 * play-by-id requests go through a CastEventDispatcher taken from ServiceManager2. Callers
 * construct it, call initialize to wire the custom-protocol channel and attach sourceListener, and
 * set the ready flag; until then most methods do nothing or return a placeholder. Most getters
 * read one of seven per-device ConcurrentHashMaps and, on a miss, fire a request whose answer is
 * stored later through cacheState. A broadcast receiver starts discovery when a mirror-type car
 * connection is reported.
 */
package com.miui.circulate.api.protocol.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.zalvilia.CastEventDispatcher;
import app.zalvilia.CastEventListener;

import app.audio.AudioItem;
import app.audio.AudioList;
import app.audio.LoopMode;
import app.audio.PlayCapability;

import app.circulate.ListenerRegistry;
import app.error.AppException;
import app.service2.ServiceManager2;
import audiochannel.ChannelBase;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.manager.DeviceManager;
import session.ThreadPoolUtil;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.protocol.audio.support.AudioDeviceUtil;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.protocol.audio.support.PlayCapacity;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Audio control facade over MelmeZaClient. Getters answer from per-device caches when they can;
 * otherwise they send a request and return a placeholder (-1, 3 or null). Fresh values enter the
 * caches only through cacheState and getLocalMediaInfo.
 */
public class AudioServiceControl extends ListenerRegistry {
    private static final String TAG = "AudioServiceControl";
    private MelmeZaClient client;
    /**
     * Set only through setServiceReady. While false, commands return without sending anything and
     * getters return their placeholder without touching the caches.
     */
    private AtomicBoolean serviceReady = new AtomicBoolean(false);
    /**
     * Null until initialize runs; sourceController is too. Every dispatcher-based method checks
     * sourceController for null, so before initialize those methods are silent no-ops.
     */
    private ServiceManager2 sourceManager;
    private CastEventDispatcher sourceController;
    /**
     * Package-private and null until initialize; sendProtocol checks it for null before use.
     */
    ChannelBase protocolSender;
    private final CarConnectReceiver carReceiver = new CarConnectReceiver();
    /**
     * Each cache maps a device id string to the last value stored for it. Getters look entries up
     * by the first id from resolveDeviceIds or by the findDeviceIdForAddress result, and local
     * metadata sits under "local_device_id". ConcurrentHashMap lets callback writes and getter
     * reads overlap without extra locking, but it rejects null keys and values.
     */
    private final Map mediaMetaDataCache = new ConcurrentHashMap();
    private final Map playStateCache = new ConcurrentHashMap();
    private final Map mirrorModeCache = new ConcurrentHashMap();
    private final Map volumeCache = new ConcurrentHashMap();
    private final Map audioListCache = new ConcurrentHashMap();
    private final Map loopTypeCache = new ConcurrentHashMap();
    private final Map playCapacityCache = new ConcurrentHashMap();
    /**
     * When false, isRemoteDeviceId is false for every id, so each command that has a versioned "2"
     * variant uses its plain variant instead.
     */
    private boolean remoteControlEnabled = false;
    /**
     * Intent extra keys and values read by CarConnectReceiver; only mirrorType and connectedValue
     * take part in the discovery condition.
     */
    private final String connectStateKey = "connectstate";
    private final String connectedValue = "connected";
    private final String connectTypeKey = "connecttype";
    private final String disconnectedValue = "disconnected";
    private final String basicType = "basic";
    private final String advType = "adv";
    private final String mirrorType = "mirror";
    /**
     * Attached to the dispatcher in initialize and detached in clearCache. Three of its five
     * callbacks first store the update through cacheState, and then every callback notifies each
     * registered AudioServiceListener with the device mapped by getNotifyDevice.
     */
    private final CastEventListener sourceListener = new CastEventListener() {
        @Override
        public void onAudioList(AudioList audioList, String audioActor, String deviceId) {
            CirculateLog.logDebug(AudioServiceControl.TAG, "onSourceAudioListUpdate, deviceId=" + CirculateLog.sanitize(deviceId) + ", audioList=" + audioList);
            // The converted list is stored by reference and the same instance is handed to every
            // listener, so getAudioList later returns this exact object.
            List result = AudioDeviceUtil.buildMediaMetaList(audioList.getItems());
            AudioServiceControl.this.cacheState("AudioList", deviceId, result);
            for (AudioServiceListener callback : (List<AudioServiceListener>) AudioServiceControl.this.getListeners()) {
                callback.onAudioListChanged(AudioDeviceUtil.getNotifyDevice(deviceId), result);
            }
        }

        @Override
        public void onLoopType(LoopMode loopMode, String audioActor, String deviceId) {
            CirculateLog.logDebug(AudioServiceControl.TAG, "onSourceLoopTypeUpdate, deviceId=" + CirculateLog.sanitize(deviceId) + ", CurrentLoopType=" + loopMode);
            // Stored boxed, because getLoopType unboxes cache entries as Integer; listeners
            // receive the raw int.
            int type = loopMode.getLoopType();
            AudioServiceControl.this.cacheState("LoopType", deviceId, Integer.valueOf(type));
            for (AudioServiceListener callback : (List<AudioServiceListener>) AudioServiceControl.this.getListeners()) {
                callback.onLoopTypeChanged(AudioDeviceUtil.getNotifyDevice(deviceId), type);
            }
        }

        @Override
        public void onSuccessAck(String message, String audioActor, String deviceID) {
            // Success acks only notify listeners; no cache changes.
            CirculateLog.logDebug(AudioServiceControl.TAG, "onSourceExecuteSuccess, deviceId=" + CirculateLog.sanitize(deviceID) + ", message=" + message);
            for (AudioServiceListener callback : (List<AudioServiceListener>) AudioServiceControl.this.getListeners()) {
                callback.onExecuteSuccess(AudioDeviceUtil.getNotifyDevice(deviceID), message);
            }
        }

        @Override
        public void onCreatedAck(String message, String audioactor, String deviceId) {
            // A created ack is passed on to listeners as onExecuteFail, with the message
            // unchanged.
            CirculateLog.logDebug(AudioServiceControl.TAG, "onSourceExecuteFail, deviceId=" + CirculateLog.sanitize(deviceId) + ", message=" + message);
            for (AudioServiceListener callback : (List<AudioServiceListener>) AudioServiceControl.this.getListeners()) {
                callback.onExecuteFail(AudioDeviceUtil.getNotifyDevice(deviceId), message);
            }
        }

        @Override
        public void onPlayCapability(PlayCapability playCapability, String audioActor, String deviceId) {
            CirculateLog.logDebug(AudioServiceControl.TAG, "onSourcePlayCapacityUpdate, deviceId=" + CirculateLog.sanitize(deviceId) + ", playCapacity=" + playCapability);
            // Copies the three numeric capability values and maps each boolean flag onto a support
            // setter. Seek-bar support is the negation of isCanPlayFifth, so a true fifth flag
            // yields supportSeekBar false.
            PlayCapacity info = new PlayCapacity.Builder().setCanPlay(playCapability.getPlayValue()).setCanList(playCapability.getListValue()).setCanLoop(playCapability.getLoopValue()).setSupportLastAudio(playCapability.isCanPlayThird()).setSupportAudioList(playCapability.isCanListFirst()).setSupportNextAudio(playCapability.isCanPlayFourth()).setSupportLoopMode(playCapability.isCanLoopFirst()).setSupportRandomMode(playCapability.isCanLoopSecond()).setSupportSingleMode(playCapability.isCanLoopThird()).setSupportPlay(playCapability.isCanPlayFirst()).setSupportPause(playCapability.isCanPlaySecond()).setSupportSeekBar(!playCapability.isCanPlayFifth()).build();
            AudioServiceControl.this.cacheState("PlayCapacity", deviceId, info);
            for (AudioServiceListener callback : (List<AudioServiceListener>) AudioServiceControl.this.getListeners()) {
                callback.onPlayCapacityChanged(AudioDeviceUtil.getNotifyDevice(deviceId), info);
            }
        }
    };

    /**
     * The client may be null. Guarded methods then skip their work, but getLocalMediaInfo,
     * getDeviceList, getStereoDevices, stop and startDiscovery dereference it directly.
     */
    public AudioServiceControl(MelmeZaClient client) {
        this.client = client;
    }

    public void setServiceReady(boolean ready) {
        this.serviceReady.set(ready);
    }

    /**
     * The channel is created first so it can be registered with ServiceManager2. The dispatcher is
     * then fetched from that manager and given sourceListener, which is how remote updates start
     * reaching the caches. CirculateContext must already hold a Context.
     */
    public void initialize() {
        this.protocolSender = new ChannelBase() {
            @Override
            public void send(String[] deviceId, byte[] msg) {
                AudioServiceControl.this.client.sendCustomProtocol(deviceId, msg);
            }
        };
        ServiceManager2 serviceManager2 = ServiceManager2.getInstance(CirculateContext.getInstance().getContext());
        this.sourceManager = serviceManager2;
        serviceManager2.setListener(this.protocolSender);
        CastEventDispatcher helper = this.sourceManager.getHelper();
        this.sourceController = helper;
        helper.setListener(this.sourceListener);
    }

    /**
     * Returns null when not ready or without a client. A cached local entry wins, so after one
     * successful fetch this path keeps returning it. Only a direct getLocalMediaInfo call, a
     * cacheState write under "local_device_id", or clearCache changes what it sees.
     */
    private MediaMetaData getCachedLocalMediaInfo() {
        if (!isServiceReady() || this.client == null) {
            return null;
        }
        if (this.mediaMetaDataCache.containsKey("local_device_id")) {
            MediaMetaData metaData = (MediaMetaData) this.mediaMetaDataCache.get("local_device_id");
            CirculateLog.logDebugConditional(TAG, true, "cache contains local, MediaMetaData=" + metaData.getTitle());
            return metaData;
        }
        CirculateLog.logDebugConditional(TAG, true, "return LocalMediaInfoImpl");
        return getLocalMediaInfo();
    }

    /**
     * Reads the client's local metadata synchronously and converts it. The extras bundle sets
     * isLocal true and carries the cover URL, package name and the lrc string under "id". A
     * non-null result replaces the cached local entry; a null result returns null and leaves any
     * older entry in place.
     */
    public MediaMetaData getLocalMediaInfo() {
        com.xiaomi.melmeza.audioclient.MediaMetaData nativeInfo = this.client.getLocalMediaInfo();
        if (nativeInfo != null) {
            Bundle extraBundle = new Bundle();
            extraBundle.putBoolean("isLocal", true);
            extraBundle.putString("coverUrl", nativeInfo.getCoverUrl());
            extraBundle.putString("id", nativeInfo.getmLrc());
            extraBundle.putString("packageName", nativeInfo.getPackgeName());
            MediaMetaData data = new MediaMetaData.Builder().setAlbum(nativeInfo.getAlbum()).setArt(nativeInfo.getArt()).setArtist(nativeInfo.getArtist()).setDuration(nativeInfo.getDuration()).setLrc(nativeInfo.getmLrc()).setTitle(nativeInfo.getTitle()).setAudioId(nativeInfo.getAudioId()).setExtraBundle(extraBundle).build();
            this.mediaMetaDataCache.put("local_device_id", data);
            CirculateLog.logDebugConditional(TAG, true, "MediaMetaData=" + data.getTitle());
            return data;
        }
        return null;
    }

    /**
     * A null deviceInfo raises AppException through sneakyThrow even though it is not declared.
     * The local device is answered synchronously; any other device goes through getMediaInfo2,
     * which usually returns null and requests the data.
     */
    public MediaMetaData getMediaInfo(CirculateDeviceInfo deviceInfo, boolean cache) {
        if (deviceInfo == null) {
            throw sneakyThrow(new AppException("getMediaInfo error, empty deviceInfo"));
        }
        CirculateLog.logDebug(TAG, "getMediaInfo, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
        DeviceManager deviceManager2 = (DeviceManager) CirculateContext.getInstance().getManager("DeviceManager");
        if (deviceManager2.isLocalDevice(deviceInfo)) {
            return getCachedLocalMediaInfo();
        }
        return getMediaInfo2(deviceInfo, cache);
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked AppException passes
        // the compiler. The method always throws, and its return type only lets callers write
        // "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    /**
     * Example: remoteControlEnabled true, the id resolves to "abc", and cache is false. The cache
     * is skipped, client.getMediaInfo2 is sent with the protocol version, and null is returned.
     */
    private MediaMetaData getMediaInfo2(CirculateDeviceInfo deviceInfo, boolean cache) {
        if (isServiceReady() && this.client != null) {
            // Only the first resolved id is used as the cache key, but the request goes to every
            // resolved id.
            String[] deviceId = AudioDeviceUtil.resolveDeviceIds(deviceInfo);
            if (deviceId == null || deviceId.length == 0) {
                CirculateLog.logVerbose(TAG, "getMediaInfo, deviceId error");
                return null;
            }
            // The stored value is used only when cache is true. Passing false always sends a fresh
            // request and returns null.
            if (this.mediaMetaDataCache.containsKey(deviceId[0]) && cache) {
                MediaMetaData mediaMetaData = (MediaMetaData) this.mediaMetaDataCache.get(deviceId[0]);
                CirculateLog.logDebug(TAG, "getMediaInfo, use cache, " + CirculateLog.sanitize(deviceInfo.id) + ", result=" + (mediaMetaData != null ? mediaMetaData.getTitle() : null));
                return mediaMetaData;
            }
            if (deviceId.length > 0) {
                if (isRemoteDevice(deviceInfo)) {
                    CirculateLog.logDebug(TAG, "use getMediaInfo2 " + CirculateLog.sanitize(deviceInfo.id));
                    this.client.getMediaInfo2(deviceId, AudioDeviceUtil.getProtocolVersion());
                } else {
                    CirculateLog.logDebug(TAG, "use getMediaInfo " + CirculateLog.sanitize(deviceInfo.id));
                    this.client.getMediaInfo(deviceId);
                }
            }
            return null;
        } else {
            CirculateLog.logVerbose(TAG, "getMediaInfo, not available");
            return null;
        }
    }

    /**
     * Only sends a position request and returns nothing. If the device resolves to no ids, or the
     * service is not ready, no request is made.
     */
    public void getPosition(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug(TAG, "getPosition, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
        if (isServiceReady() && this.client != null) {
            String[] deviceId = AudioDeviceUtil.resolveDeviceIds(deviceInfo);
            if (deviceId != null && deviceId.length > 0) {
                if (isRemoteDevice(deviceInfo)) {
                    CirculateLog.logDebug(TAG, "use getPosition2, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
                    this.client.getPosition2(deviceId, AudioDeviceUtil.getProtocolVersion());
                    return;
                } else {
                    CirculateLog.logDebug(TAG, "usegetPosition, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
                    this.client.getPosition(deviceId);
                    return;
                }
            }
            return;
        }
        CirculateLog.logVerbose(TAG, "getPosition, not available");
    }

    /**
     * All listed devices are resolved and sent in one client call; there is no versioned variant.
     * volumeCache is not updated, so getVolume keeps returning any older cached value until
     * cacheState("Volume", …) replaces it.
     */
    public void setVolume(List deviceInfo, int volume) {
        CirculateLog.logDebug(TAG, "setVolume, deviceId=" + AudioDeviceUtil.joinDeviceIds(deviceInfo) + ", volume=" + volume);
        String[] deviceIds = AudioDeviceUtil.resolveDeviceIds((CirculateDeviceInfo[]) deviceInfo.toArray(new CirculateDeviceInfo[deviceInfo.size()]));
        if (isServiceReady() && this.client != null) {
            CirculateLog.logDebug(TAG, "setVolume, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceIds)) + ", volume=" + volume);
            this.client.setVolume(deviceIds, volume);
        }
    }

    /**
     * Returns -1 when not ready, when no id resolves, and on a cache miss after sending the
     * request, so -1 alone does not tell the caller which case occurred. Example: uncached "abc"
     * leads to client.getVolume and then -1.
     */
    public int getVolume(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug(TAG, "getVolume, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
        if (isServiceReady() && this.client != null) {
            String[] deviceId = AudioDeviceUtil.resolveDeviceIds(deviceInfo);
            if (deviceId != null && deviceId.length > 0) {
                if (this.volumeCache.containsKey(deviceId[0])) {
                    int volume = ((Integer) this.volumeCache.get(deviceId[0])).intValue();
                    CirculateLog.logDebug(TAG, "getVolume, use cache," + CirculateLog.sanitize(deviceInfo.id) + ", result=" + volume);
                    return volume;
                }
                this.client.getVolume(deviceId);
                CirculateLog.logDebug(TAG, "getVolume, on ack, deviceId =" + CirculateLog.sanitize(deviceInfo.id));
                return -1;
            }
            return -1;
        }
        return -1;
    }

    /**
     * deviceId is an address mapped by findDeviceIdForAddress; if it maps to nothing, no command
     * is sent. loopTypeCache changes only when onLoopType reports back.
     */
    public void setLoopType(int loopType, String deviceId) {
        CirculateLog.logDebug(TAG, "setLoopType, deviceId=" + CirculateLog.sanitize(deviceId) + ", CurrentLoopType=" + loopType);
        if (isServiceReady() && this.sourceController != null) {
            LoopMode loopMode = new LoopMode();
            loopMode.setLoopType(loopType);
            String deviceId2 = AudioDeviceUtil.findDeviceIdForAddress(deviceId);
            if (deviceId2 != null) {
                CirculateLog.logDebug(TAG, "setLoopType, deviceId=" + CirculateLog.sanitize(deviceId) + ", currentLoopType=" + loopType);
                this.sourceController.sendLoopType(loopMode, deviceId2);
            }
        }
    }

    /**
     * Returns the cached value when present. On a resolved miss it sends callQuery and returns 3;
     * on an unresolved address it returns 3 with no query. It returns -1 when not ready or before
     * initialize.
     */
    public int getLoopType(String deviceId) {
        CirculateLog.logDebug(TAG, "getLoopType, deviceId=" + CirculateLog.sanitize(deviceId));
        if (isServiceReady() && this.sourceController != null) {
            String deviceId2 = AudioDeviceUtil.findDeviceIdForAddress(deviceId);
            if (deviceId2 != null) {
                if (this.loopTypeCache.containsKey(deviceId2)) {
                    int loopType = ((Integer) this.loopTypeCache.get(deviceId2)).intValue();
                    CirculateLog.logDebug(TAG, "getLoopType, use cache, deviceId=" + CirculateLog.sanitize(deviceId) + " result=" + loopType);
                    return loopType;
                }
                CirculateLog.logDebug(TAG, "getLoopType, deviceId=" + CirculateLog.sanitize(deviceId));
                this.sourceController.callQuery(deviceId2);
                return 3;
            }
            return 3;
        }
        CirculateLog.logVerbose(TAG, "getLoopType, not available, result=0");
        return -1;
    }

    /**
     * Shared pattern with resume, prev, next and pause: a null or empty list is ignored, and all
     * devices are resolved together. The plain or "2" variant is chosen from the first device
     * alone. Example: [remote A, local B] with remote control enabled sends seek2 to both ids.
     */
    public void seek(List devices, long pos) {
        CirculateLog.logDebug(TAG, "seek, deviceId=" + AudioDeviceUtil.joinDeviceIds(devices));
        if (devices == null || devices.isEmpty()) {
            return;
        }
        String[] deviceId = AudioDeviceUtil.resolveDeviceIds((CirculateDeviceInfo[]) devices.toArray(new CirculateDeviceInfo[devices.size()]));
        if (isServiceReady() && this.client != null) {
            CirculateDeviceInfo deviceInfo = (CirculateDeviceInfo) devices.get(0);
            if (isRemoteDevice(deviceInfo)) {
                CirculateLog.logDebug(TAG, "seek2, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceId)) + ", pos=" + pos);
                this.client.seek2(deviceId, pos, AudioDeviceUtil.getProtocolVersion());
            } else {
                CirculateLog.logDebug(TAG, "seek, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceId)) + ", pos=" + pos);
                this.client.seek(deviceId, pos);
            }
        }
    }

    /**
     * The audio id is wrapped in an AudioItem and sent through the dispatcher, not the client. An
     * unresolved address sends nothing.
     */
    public void setPlayAudio(String audioID, String deviceId) {
        CirculateLog.logDebug(TAG, "setPlayAudio, deviceId=" + CirculateLog.sanitize(deviceId) + ", audioID=" + audioID);
        if (isServiceReady() && this.sourceController != null) {
            AudioItem item = new AudioItem();
            item.setAudioId(audioID);
            String deviceId2 = AudioDeviceUtil.findDeviceIdForAddress(deviceId);
            if (deviceId2 != null) {
                CirculateLog.logDebug(TAG, "setPlayAudio, deviceId=" + CirculateLog.sanitize(deviceId) + ", audioId=" + audioID);
                this.sourceController.sendCommand(item, deviceId2);
            }
        }
    }

    /**
     * Same flow as seek: resume2 with the protocol version for a remote first device, otherwise
     * the client's Resume.
     */
    public void resume(List devices) {
        CirculateLog.logDebug(TAG, "Resume, deviceId=" + AudioDeviceUtil.joinDeviceIds(devices));
        if (devices == null || devices.isEmpty()) {
            return;
        }
        String[] deviceId = AudioDeviceUtil.resolveDeviceIds((CirculateDeviceInfo[]) devices.toArray(new CirculateDeviceInfo[devices.size()]));
        if (isServiceReady() && this.client != null) {
            CirculateDeviceInfo deviceInfo = (CirculateDeviceInfo) devices.get(0);
            if (isRemoteDevice(deviceInfo)) {
                CirculateLog.logDebug(TAG, "Resume2, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceId)));
                this.client.resume2(deviceId, AudioDeviceUtil.getProtocolVersion());
            } else {
                CirculateLog.logDebug(TAG, "Resume, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceId)));
                this.client.Resume(deviceId);
            }
        }
    }

    /**
     * Same flow as seek. These log lines print the raw device list, not the resolved ids.
     */
    public void prev(List devices) {
        CirculateLog.logDebug(TAG, "onPrev, deviceId=" + AudioDeviceUtil.joinDeviceIds(devices));
        if (devices == null || devices.isEmpty()) {
            return;
        }
        String[] deviceId = AudioDeviceUtil.resolveDeviceIds((CirculateDeviceInfo[]) devices.toArray(new CirculateDeviceInfo[devices.size()]));
        if (isServiceReady() && this.client != null) {
            CirculateDeviceInfo deviceInfo = (CirculateDeviceInfo) devices.get(0);
            if (isRemoteDevice(deviceInfo)) {
                CirculateLog.logDebug(TAG, "use prev2, deviceId=" + CirculateLog.sanitize(devices.toString()));
                this.client.prev2(deviceId, AudioDeviceUtil.getProtocolVersion());
            } else {
                CirculateLog.logDebug(TAG, "use onPrev, deviceId=" + CirculateLog.sanitize(devices.toString()));
                this.client.onPrev(deviceId);
            }
        }
    }

    /**
     * Same flow as prev, using next2 or onNext.
     */
    public void next(List devices) {
        CirculateLog.logDebug(TAG, "onNext, deviceId=" + AudioDeviceUtil.joinDeviceIds(devices));
        if (devices == null || devices.isEmpty()) {
            return;
        }
        String[] deviceId = AudioDeviceUtil.resolveDeviceIds((CirculateDeviceInfo[]) devices.toArray(new CirculateDeviceInfo[devices.size()]));
        if (isServiceReady() && this.client != null) {
            CirculateDeviceInfo deviceInfo = (CirculateDeviceInfo) devices.get(0);
            if (isRemoteDevice(deviceInfo)) {
                CirculateLog.logDebug(TAG, "use next2 " + CirculateLog.sanitize(devices.toString()));
                this.client.next2(deviceId, AudioDeviceUtil.getProtocolVersion());
            } else {
                CirculateLog.logDebug(TAG, "use onNext " + CirculateLog.sanitize(devices.toString()));
                this.client.onNext(deviceId);
            }
        }
    }

    /**
     * Unlike the other list commands, this has no empty-list check and no versioned variant; all
     * resolved ids go in one speakerRandomPlay call.
     */
    public void randomPlay(List devices) {
        CirculateLog.logDebug(TAG, "RandomPlay, deviceId=" + AudioDeviceUtil.joinDeviceIds(devices));
        String[] deviceId = AudioDeviceUtil.resolveDeviceIds((CirculateDeviceInfo[]) devices.toArray(new CirculateDeviceInfo[devices.size()]));
        if (isServiceReady() && this.client != null) {
            CirculateLog.logDebug(TAG, "RandomPlay, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceId)));
            this.client.speakerRandomPlay(deviceId);
        }
    }

    /**
     * Same flow as seek, using pause2 or the client's Pause.
     */
    public void pause(List devices) {
        CirculateLog.logDebug(TAG, "Pause, deviceId=" + AudioDeviceUtil.joinDeviceIds(devices));
        if (devices == null || devices.isEmpty()) {
            return;
        }
        String[] deviceId = AudioDeviceUtil.resolveDeviceIds((CirculateDeviceInfo[]) devices.toArray(new CirculateDeviceInfo[devices.size()]));
        if (isServiceReady() && this.client != null) {
            CirculateDeviceInfo deviceInfo = (CirculateDeviceInfo) devices.get(0);
            if (isRemoteDevice(deviceInfo)) {
                CirculateLog.logDebug(TAG, "Pause2, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceId)));
                this.client.pause2(deviceId, AudioDeviceUtil.getProtocolVersion());
            } else {
                CirculateLog.logDebug(TAG, "Pause, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceId)));
                this.client.Pause(deviceId);
            }
        }
    }

    /**
     * Each client device becomes a Pair of CirculateDeviceInfo and a boxed state. Stream.toList
     * returns an unmodifiable list.
     */
    public List getDeviceList() {
        return this.client.getDeviceList().stream().map(center -> toDeviceStatePair(center)).toList();
    }

    // Pairs a device with its connect state (2 when connected, else 0).
    private static Pair toDeviceStatePair(MiPlayDeviceControlCenter melmeZaTransDeviceInfo) {
        // A client connect state of 1 maps to 2; any other value maps to 0.
        int state = melmeZaTransDeviceInfo.getDeviceConnectState() == 1 ? 2 : 0;
        return new Pair(AudioDeviceUtil.toCirculateDeviceInfo(melmeZaTransDeviceInfo), Integer.valueOf(state));
    }

    /**
     * Returns -1 when not ready, when no id resolves, and whenever a request is sent instead of
     * reading the cache.
     */
    public int getPlayState(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug(TAG, "getPlayState, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
        if (isServiceReady() && this.client != null) {
            String[] deviceId = AudioDeviceUtil.resolveDeviceIds(deviceInfo);
            if (deviceId == null || deviceId.length == 0) {
                CirculateLog.logVerbose(TAG, "getPlayState, deviceId error, result=-1");
                return -1;
            }
            // The local id always bypasses the cache. Example: deviceId[0] "local_device_id" is
            // never remote, so client.getPlayState is sent and -1 returned even if a PlayState
            // entry exists.
            if (TextUtils.equals("local_device_id", deviceId[0]) || !this.playStateCache.containsKey(deviceId[0])) {
                if (isRemoteDeviceId(deviceId[0])) {
                    CirculateLog.logDebug(TAG, "use getPlayState2, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
                    this.client.getPlayState2(deviceId, AudioDeviceUtil.getProtocolVersion());
                } else {
                    CirculateLog.logDebug(TAG, "use getPlayState, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
                    this.client.getPlayState(deviceId);
                }
                return -1;
            }
            int playState = ((Integer) this.playStateCache.get(deviceId[0])).intValue();
            CirculateLog.logDebug(TAG, "getPlayState, use cache, deviceId=" + CirculateLog.sanitize(deviceInfo.id) + ", result=" + playState);
            return playState;
        }
        CirculateLog.logVerbose(TAG, "getPlayState, not available, result=-1");
        return -1;
    }

    /**
     * A missing or zero "is_group" property returns an empty list at once. Otherwise members are
     * fetched by group id and converted one by one, and a null result also yields an empty list.
     * The returned ArrayList is new on every call.
     */
    public List<CirculateDeviceInfo> getStereoDevices(CirculateDeviceInfo deviceInfo) {
        ArrayList<CirculateDeviceInfo> devices = new ArrayList<>();
        if (deviceInfo.deviceProperties.getInt("is_group", 0) == 0) {
            CirculateLog.logDebugConditional(TAG, true, "IS_GROUP is 0, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
            return devices;
        }
        // A missing group_id is passed as an empty string.
        List<MiPlayDeviceControlCenter> stereoDevices = this.client.getStereoDevices(deviceInfo.deviceProperties.getString("group_id", ""));
        if (stereoDevices != null) {
            for (MiPlayDeviceControlCenter center : stereoDevices) {
                devices.add(AudioDeviceUtil.toCirculateDeviceInfo(center));
            }
        }
        CirculateLog.logDebugConditional(TAG, true, "getStereoDevices, deviceListSize=" + devices.size());
        return devices;
    }

    /**
     * Android throws IllegalArgumentException when the receiver was never registered; that and any
     * other exception is only logged.
     */
    public void unregisterMisReceiver(Context context) {
        try {
            CirculateLog.logDebug(TAG, "unRegisterMisReceiver");
            context.unregisterReceiver(this.carReceiver);
        } catch (Exception e) {
            CirculateLog.logError(TAG, "unRegister receiver failed", e);
        }
    }

    /**
     * Registers carReceiver for a single action, exported to other apps. Registration failures are
     * logged, not rethrown.
     */
    public void registerMisReceiver(Context context) {
        try {
            CirculateLog.logDebug(TAG, "registerMisReceiver");
            IntentFilter intent = new IntentFilter();
            intent.addAction("com.xiaomi.mis.intent.action.MIS_CAR_CONNECT");
            context.registerReceiver(this.carReceiver, intent, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            CirculateLog.logError(TAG, "register receiver failed", e);
        }
    }

    /**
     * Builds a one-element id array whose element is null when the address is unresolved. The
     * readiness flag is not checked here, so client must be non-null when this is called.
     */
    public void stop(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug(TAG, "stop: ");
        String[] deviceId = {AudioDeviceUtil.findDeviceIdForAddress(deviceInfo.id)};
        CirculateLog.logDebug(TAG, "play: ");
        this.client.stop(deviceId);
    }

    /**
     * Same id resolution as stop, but only sent when ready and the client exists. The literal
     * arguments are passed through unchanged.
     */
    public void play(CirculateDeviceInfo deviceInfo) {
        String[] deviceId = {AudioDeviceUtil.findDeviceIdForAddress(deviceInfo.id)};
        CirculateLog.logDebug(TAG, "play: ");
        if (isServiceReady() && this.client != null) {
            CirculateLog.logDebug(TAG, "play, deviceId=" + CirculateLog.sanitize(Arrays.toString(deviceId)));
            this.client.Play(deviceId, true, "", 7);
        }
    }

    /**
     * Takes effect on the next command or getPlayState call; cached values are not affected.
     */
    public void setRemoteControlEnabled(boolean enabled) {
        this.remoteControlEnabled = enabled;
    }

    /**
     * Same cache-or-request flow as getVolume, with -1 as the placeholder in every non-cached
     * case.
     */
    public int getMirrorMode(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug(TAG, "getMirrorMode, deviceId=" + CirculateLog.sanitize(deviceInfo.id));
        if (isServiceReady() && this.client != null) {
            String[] deviceId = AudioDeviceUtil.resolveDeviceIds(deviceInfo);
            if (deviceId != null && deviceId.length > 0) {
                if (this.mirrorModeCache.containsKey(deviceId[0])) {
                    int state = ((Integer) this.mirrorModeCache.get(deviceId[0])).intValue();
                    CirculateLog.logDebug(TAG, "getMirrorMode, use cache, deviceId =" + CirculateLog.sanitize(deviceInfo.id) + ", result=" + state);
                    return state;
                }
                CirculateLog.logDebug(TAG, "getMirrorMode, on ack, deviceId =" + CirculateLog.sanitize(deviceInfo.id));
                this.client.getMirrorMode(deviceId);
                return -1;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Device info is refreshed before entering the UI, and both calls are skipped together when
     * not ready.
     */
    public void enterSmartHubUI(int enterType) {
        CirculateLog.logDebug(TAG, "enterSmartHubUI: type = " + enterType);
        if (!isServiceReady() || this.client == null) {
            return;
        }
        this.client.onRefreshDeviceInfo();
        this.client.enterSmartHubUI(enterType);
    }

    /**
     * Only forwards the exit call; no refresh is done on the way out.
     */
    public void quitSmartHubUI(int enterType) {
        CirculateLog.logDebug(TAG, "quitSmartHubUI: type = " + enterType);
        if (isServiceReady() && this.client != null) {
            CirculateLog.logDebugConditional(TAG, true, "quitSmartHubUI: type = " + enterType);
            this.client.quitSmartHubUI(enterType);
        }
    }

    public boolean isServiceReady() {
        return this.serviceReady.get();
    }

    /**
     * Uses the raw deviceInfo.id. getPlayState instead passes the resolved id to isRemoteDeviceId,
     * so the two paths can classify the same device differently when resolution changes the id.
     */
    public boolean isRemoteDevice(CirculateDeviceInfo deviceInfo) {
        return isRemoteDeviceId(deviceInfo.id);
    }

    /**
     * True only when remote control is enabled and the id is not the literal "local_device_id".
     */
    public boolean isRemoteDeviceId(String deviceId) {
        return this.remoteControlEnabled && !"local_device_id".equals(deviceId);
    }

    /**
     * Hands the bytes to protocolSender's dispatch; before initialize the call does nothing.
     */
    public void sendProtocol(String deviceId, byte[] protocol) {
        ChannelBase channelBase = this.protocolSender;
        if (channelBase != null) {
            channelBase.dispatch(deviceId, protocol);
        }
    }

    /**
     * Same cache-or-request flow as getLoopType, but the miss sends callAction and every
     * non-cached path returns null.
     */
    public PlayCapacity getPlayCapacity(String deviceId) {
        CirculateLog.logDebug(TAG, "getPlayCapacity, deviceId=" + CirculateLog.sanitize(deviceId));
        if (isServiceReady() && this.sourceController != null) {
            String deviceId2 = AudioDeviceUtil.findDeviceIdForAddress(deviceId);
            if (deviceId2 != null) {
                if (this.playCapacityCache.containsKey(deviceId2)) {
                    PlayCapacity info = (PlayCapacity) this.playCapacityCache.get(deviceId2);
                    CirculateLog.logDebug(TAG, "getPlayCapacity, use cache, deviceId=" + CirculateLog.sanitize(deviceId) + " result=" + info);
                    return info;
                }
                CirculateLog.logDebug(TAG, "getPlayCapacity, deviceId=" + CirculateLog.sanitize(deviceId));
                this.sourceController.callAction(deviceId2);
                return null;
            }
            return null;
        }
        CirculateLog.logVerbose(TAG, "getPlayCapacity, not available, result=0");
        return null;
    }

    /**
     * Cache hits return the stored list instance; see the note below for the miss path.
     */
    public List getAudioList(String deviceId) {
        CirculateLog.logDebug(TAG, "getAudioList, deviceId=" + CirculateLog.sanitize(deviceId));
        if (isServiceReady() && this.sourceController != null) {
            String deviceId2 = AudioDeviceUtil.findDeviceIdForAddress(deviceId);
            if (deviceId2 != null) {
                if (this.audioListCache.containsKey(deviceId2)) {
                    List<MediaMetaData> metaDatas = (List) this.audioListCache.get(deviceId2);
                    CirculateLog.logDebug(TAG, "getAudioList, use cache, result=" + metaDatas);
                    return metaDatas;
                }
                // The result arrives through onAudioList, which fills audioListCache;
                // null is returned meanwhile.
                this.sourceController.callFetch(deviceId2);
                return null;
            }
            return null;
        }
        CirculateLog.logVerbose(TAG, "getAudioList, not available, result=0");
        return null;
    }

    /**
     * The single write path for six of the caches; getLocalMediaInfo also writes
     * mediaMetaDataCache. Unknown keys are ignored. A value of the wrong type fails its cast, and
     * a null id or value is rejected by the map; both exceptions are caught and logged, and the
     * cache stays unchanged. Example: ("Volume", "abc", "5") logs "error in cast".
     */
    public void cacheState(String key, String deviceId, Object state) {
        try {
            CirculateLog.logDebug(TAG, "set state to " + key);
            switch (key) {
                case "AudioList":
                    this.audioListCache.put(deviceId, (List) state);
                    break;
                case "LoopType":
                    this.loopTypeCache.put(deviceId, (Integer) state);
                    break;
                case "MediaMetaData":
                    this.mediaMetaDataCache.put(deviceId, (MediaMetaData) state);
                    break;
                case "MirrorMode":
                    this.mirrorModeCache.put(deviceId, (Integer) state);
                    break;
                case "PlayState":
                    this.playStateCache.put(deviceId, (Integer) state);
                    break;
                case "PlayCapacity":
                    this.playCapacityCache.put(deviceId, (PlayCapacity) state);
                    break;
                case "Volume":
                    this.volumeCache.put(deviceId, (Integer) state);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CirculateLog.logVerbose(TAG, "error in cast");
        }
    }

    /**
     * The dispatcher listener is detached only when ready, but all seven caches and the registered
     * listeners are cleared in every case. Calling initialize again reattaches sourceListener.
     */
    public void clearCache() {
        if (isServiceReady()) {
            CastEventDispatcher castEventDispatcher = this.sourceController;
            if (castEventDispatcher != null) {
                castEventDispatcher.setListener(null);
            }
        }
        this.volumeCache.clear();
        this.mediaMetaDataCache.clear();
        this.playStateCache.clear();
        this.mirrorModeCache.clear();
        this.audioListCache.clear();
        this.loopTypeCache.clear();
        this.playCapacityCache.clear();
        clearListeners();
    }

    /**
     * Only CarConnectReceiver's reaction to a matching car-connect broadcast starts device
     * discovery here.
     */
    private class CarConnectReceiver extends BroadcastReceiver {
        private CarConnectReceiver() {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            final String connectState = intent.getStringExtra(AudioServiceControl.this.connectStateKey);
            final String connectType = intent.getStringExtra(AudioServiceControl.this.connectTypeKey);
            CirculateLog.logDebug(AudioServiceControl.TAG, "onReceive, action:" + action);
            // All three must match: the action, connecttype "mirror" and connectstate "connected".
            // Other combinations, such as a disconnected state, are only logged.
            if ("com.xiaomi.mis.intent.action.MIS_CAR_CONNECT".equals(action) && AudioServiceControl.this.mirrorType.equals(connectType) && AudioServiceControl.this.connectedValue.equals(connectState)) {
                // Discovery runs on ThreadPoolUtil's executor, so onReceive returns without
                // waiting for the client call.
                CompletableFuture.runAsync(() -> startDiscovery(2), ThreadPoolUtil.getExecutor());
            } else {
                CirculateLog.logDebug(AudioServiceControl.TAG, "onReceive, connectState:" + connectState + "connectType: " + connectType);
            }
        }

        /**
         * Passes the type straight to the client; the method is called only with 2.
         */
        private void startDiscovery(int type) {
            CirculateLog.logDebug(AudioServiceControl.TAG, "onReceive, startDiscovery");
            AudioServiceControl.this.client.startDiscovery(type);
        }
    }
}
