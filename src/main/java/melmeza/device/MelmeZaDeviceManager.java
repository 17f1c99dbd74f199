/*
 * Keeps a registry of discovered cast devices keyed by device id, plus separate lists of the
 * devices currently selected for audio and for video output, and turns events from a cast client
 * into calls on a MelmeZaDeviceListener. The constructor picks a proxy client for the owner user
 * or a stub client otherwise, wires it to an adapter and an inner callback, starts async init and
 * registers a privacy-revocation receiver. Client replies to queued requests go to the shared
 * PlayRequestQueue, while push events update the cached device before the listener is told. The
 * output lists are guarded by the manager's monitor; the id map is a ConcurrentHashMap used
 * without it.
 */
package melmeza.device;

import android.content.Context;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArraySet;

import com.drariro.util.MultiUserUtils;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.device.AudioDevice2;
import com.miui.miplay.audio.device.DeviceRecord;
import com.miui.miplay.audio.device.MelmeZaDeviceListener;
import com.miui.miplay.audio.service.cta.CtaRevocationReceiver;
import com.miui.miplay.audio.service.melmeza.impl.MelmeZaProxyClient;

import app.sellero.CastDeviceControl;

import app.cta.CtaRevocationListener;

import app.melmeza.stub.MelmeZaStubClient;

import app.melmeza.util.DeviceIdUtils;
import com.miui.circulate.log.Logger;

import app.playqueue.PendingRequest;
import app.playqueue.PlayRequestQueue;

import evnotec.EvnoTecManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class MelmeZaDeviceManager implements CtaRevocationListener {
    private final Context context;
    private final MelmeZaCallback callback;
    private final MelmeZaDeviceListener deviceListener;
    /**
     * Armed by markVideoPending and consumed once by pauseVideoAfterAudioTakeover when the client
     * reports onCpQuit.
     */
    private boolean videoPausePending = false;
    private final CtaRevocationReceiver ctaReceiver;
    private final PlayRequestQueue messageDispatcher;
    /**
     * Selected output devices for media type 0; every change happens under synchronized(this).
     * Audio additions skip duplicates through contains.
     */
    private final List audioOutputDevices = new ArrayList();
    /**
     * Selected output devices for any media type other than 0. Additions here do not check for
     * duplicates.
     */
    private final List videoOutputDevices = new ArrayList();
    private final ArraySet pendingDevices = new ArraySet();
    /**
     * Device id to CachedMelmeZaDevice. Entries are added by onStatusReport and removed by
     * onDeviceLost. The map is cleared on init error, restart and privacy revocation; the output
     * lists are not cleared in the last two cases.
     */
    private final Map devicesById = new ConcurrentHashMap();
    /**
     * Either a MelmeZaProxyClient or a MelmeZaStubClient, chosen once in the constructor.
     */
    private final CastDeviceControl melmezaClient;
    private final MelmeZaDeviceAdapter melmezaAdapter;

    /**
     * Receives every client event. Replies to queued requests go to messageDispatcher; push events
     * update devicesById and the cached device fields, then notify deviceListener.
     */
    private final class MelmeZaCallback implements CastDeviceControl.CastDeviceListener {
        /**
         * With at least one audio output already selected, the new device gets select state 2 for
         * type 0. Any other known device at state 3 is demoted to 1. The reported device was just
         * set to 2, so the loop cannot demote it.
         */
        private void updateOutputStatus(CachedMelmeZaDevice device, boolean outputNotEmpty) {
            if (outputNotEmpty) {
                device.setSelectState(2, 0);
                Iterator iterator = devicesById.values().iterator();
                while (iterator.hasNext()) {
                    AudioDevice2 other = (CachedMelmeZaDevice) iterator.next();
                    if (other.getSelectState(0) == 3) {
                        other.setSelectState(1, 0);
                    }
                }
            } else {
                device.setSelectState(0, 0);
            }
        }

        /**
         * The flag is only logged. The video select state is set to 0 whatever its value.
         */
        private void handleVideoSelectStatus(CachedMelmeZaDevice device, boolean videoPlaying) {
            Logger.i("MelmeZaProxyDeviceManager", "handleDeviceSelectStatus4Video, isOutputNotEmpty, " + videoPlaying);
            device.setSelectState(0, 1);
        }

        private static boolean isSameDeviceId(String str, AudioDevice2 audioDevice2) {
            return str.equals(audioDevice2.getDeviceId());
        }

        private static boolean isSameDeviceIdAlt(String str, AudioDevice2 videoDevice2) {
            return str.equals(videoDevice2.getDeviceId());
        }

        @Override
        public void onStateSnapshot(Map map) {
            messageDispatcher.dispatchResponse(map, PendingRequest.playbackStateMethod);
        }

        @Override
        public void onStatusUpdate(String str, int state, int mediaType, int reason) {
            Logger.i("MelmeZaProxyDeviceManager",
                    "onDeviceConnectStateChange, id:" + DeviceIdUtils.getFirstSixChars(str) + ", state:" + state + ", mediaType:" + mediaType + ", reason:" + reason);
            AudioDevice2 device = (CachedMelmeZaDevice) devicesById.get(str);
            if (device != null && reason != 0) {
                device.setConnectionState(state, mediaType);
                deviceListener.onDeviceFound(str, state, mediaType);
            }
        }

        @Override
        public void onBeSeized(String str) {
            deviceListener.onBeSeized(str);
        }

        @Override
        public void onStatusReport(CachedMelmeZaDevice device) {
            Logger.i("MelmeZaProxyDeviceManager", "onDeviceFount, " + DeviceIdUtils.getFirstSixChars(device.getDeviceId()) + ", name:" + device.getDeviceInfo().getName());
            CachedMelmeZaDevice cachedDevice = (CachedMelmeZaDevice) devicesById.get(device.getDeviceId());
            updateCacheFoundExtra(device, cachedDevice != null);
            boolean hasAudio;
            boolean hasVideo;
            // The sizes are read under the manager lock, but the select states are applied after
            // it is released.
            synchronized (MelmeZaDeviceManager.this) {
                boolean videoNotEmpty = true;
                hasAudio = audioOutputDevices.size() > 0;
                if (videoOutputDevices.size() <= 0) {
                    videoNotEmpty = false;
                }
                hasVideo = videoNotEmpty;
            }
            updateOutputStatus(device, hasAudio);
            handleVideoSelectStatus(device, hasVideo);
            if (cachedDevice != null) {
                Logger.i("MelmeZaProxyDeviceManager", "found duplicate device, " + device.getDeviceId());
                // Copies the cached priority onto the incoming info so the update keeps the
                // existing priority.
                device.getDeviceInfo().setPriority(cachedDevice.getDeviceInfo().getPriority());
                if (cachedDevice.updateDeviceInfo(device.getDeviceInfo())) {
                    Logger.i("MelmeZaProxyDeviceManager", "found duplicate device, but device info update, notify change");
                    deviceListener.onStop();
                    return;
                }
                return;
            }
            device.setConnectionState(2, 0);
            device.setConnectionState(2, 1);
            devicesById.put(device.getDeviceId(), device);
            deviceListener.onStop();
        }

        @Override
        public void onInitError() {
            Logger.i("MelmeZaProxyDeviceManager", "onInitError");
            stopAllOutputs();
            devicesById.clear();
            deviceListener.onVolumeChange2(-106);
        }

        @Override
        public void onStatusSync(CachedMelmeZaDevice device) {
            String deviceId = device.getDeviceId();
            Logger.i("MelmeZaProxyDeviceManager", "onDeviceUpdate, id:" + DeviceIdUtils.getFirstSixChars(deviceId));
            CachedMelmeZaDevice cachedDevice = (CachedMelmeZaDevice) devicesById.get(deviceId);
            if (cachedDevice == null) {
                Logger.i("MelmeZaProxyDeviceManager", "invalid device update, " + DeviceIdUtils.getFirstSixChars(deviceId));
                return;
            }
            device.getDeviceInfo().setPriority(cachedDevice.getDeviceInfo().getPriority());
            if (cachedDevice.updateDeviceInfo(device.getDeviceInfo())) {
                deviceListener.onStop();
            }
        }

        @Override
        public void onCpQuit(String codeId, String cpPackage) {
            pauseVideoAfterAudioTakeover();
        }

        @Override
        public void onDeviceState(Map map) {
            Logger.i("MelmeZaProxyDeviceManager", "onStandalonePlayStateChange");
        }

        @Override
        public void onInitSuccess() {
            Logger.i("MelmeZaProxyDeviceManager", "onInitSuccess");
            deviceListener.onInitSuccess();
        }

        @Override
        public void onPositionAck(Map map) {
            messageDispatcher.dispatchResponse(map, PendingRequest.positionMethod);
        }

        @Override
        public void onBufferStateChange(Map map) {
            Logger.i("MelmeZaProxyDeviceManager", "onBufferStateChange");
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String code = (String) entry.getKey();
                if (devicesById.get(code) != null) {
                    Integer state = (Integer) entry.getValue();
                    if (state != null) {
                        deviceListener.onBufferStateChange(code, state);
                    }
                }
            }
        }

        @Override
        public void onCastModeChange(int mode, int cloud) {
            deviceListener.onCastModeChange(mode, cloud);
        }

        @Override
        public void onDeviceLost(String deviceId) {
            Logger.i("MelmeZaProxyDeviceManager", "onDeviceLost, id:" + DeviceIdUtils.getFirstSixChars(deviceId));
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            if (devicesById.get(deviceId) == null) {
                Logger.i("MelmeZaProxyDeviceManager", "invalid device loss, " + DeviceIdUtils.getFirstSixChars(deviceId));
                return;
            }
            synchronized (MelmeZaDeviceManager.this) {
                audioOutputDevices.removeIf(device -> isSameDeviceId(deviceId, (AudioDevice2) device));
                videoOutputDevices.removeIf(device -> isSameDeviceIdAlt(deviceId, (AudioDevice2) device));
            }
            devicesById.remove(deviceId);
            deviceListener.onDeviceSelected(deviceId);
        }

        @Override
        public void onDeviceStartPlaying(Bundle b) {
            deviceListener.onDeviceStartPlaying(b);
        }

        @Override
        public void onDisconnectNotify(Map map) {
            Logger.i("MelmeZaProxyDeviceManager", "onDisconnectNotify");
            for (String deviceId : (Set<String>) map.keySet()) {
                Integer reason = (Integer) map.get(deviceId);
                deviceListener.onDeviceAdded(deviceId, reason == null ? 0 : reason);
            }
        }

        @Override
        public void onAiCastAudio(String str) {
            deviceListener.onDeviceRemoved(str);
        }

        @Override
        public void onMediaInfoAck(Map map) {
            messageDispatcher.dispatchResponse(map, PendingRequest.metaInfoMethod);
        }

        @Override
        public void onVolumeAck(Map map) {
            messageDispatcher.dispatchResponse(map, PendingRequest.volumeMethod);
        }

        @Override
        public void onMediaInfoChange(Map map) {
            Logger.i("MelmeZaProxyDeviceManager", "onMediaInfoChange");
            for (String deviceId : (Set<String>) map.keySet()) {
                com.xiaomi.melmeza.audioclient.MediaMetaData metaData = (com.xiaomi.melmeza.audioclient.MediaMetaData) map.get(deviceId);
                if (metaData == null) {
                    continue;
                }
                MediaMetaData metaData2;
                metaData2 = new MediaMetaData(metaData.getArtist(), metaData.getAlbum(), metaData.getTitle(), metaData.getArt(),
                        metaData.getDuration(), metaData.getMediaType(), metaData.getIsSequel(), metaData.getAudioId(),
                        metaData.getPackageId(), metaData.getVideoUrl(), metaData.getMux(), metaData.getCodec(), metaData.getReverso(),
                        metaData.getPropertiesInfo(), metaData.getVideoUrn(), metaData.getTVId());
                CachedMelmeZaDevice device = (CachedMelmeZaDevice) devicesById.get(deviceId);
                if (device != null) {
                    device.updateMediaMetaDataCache(metaData2);
                }
                deviceListener.onMetaDataChange(deviceId, metaData2);
            }
        }

        @Override
        public void onPlayStateChange(Map map) {
            Logger.i("MelmeZaProxyDeviceManager", "onPlayStateChange");
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String state = (String) entry.getKey();
                Integer playerState = (Integer) entry.getValue();
                int playState;
                if (playerState == null) {
                    playState = 0;
                } else {
                    playState = convertPlayState(playerState);
                }
                CachedMelmeZaDevice selectedDevice = (CachedMelmeZaDevice) devicesById.get(state);
                if (selectedDevice != null) {
                    selectedDevice.updatePlaybackStateCache(playState);
                }
                deviceListener.onVolumeLevel(state, playState);
            }
        }

        @Override
        public void onVolumeChange(Map map) {
            Logger.i("MelmeZaProxyDeviceManager", "onVolumeChange");
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String code = (String) entry.getKey();
                Integer volume = (Integer) entry.getValue();
                CachedMelmeZaDevice device = (CachedMelmeZaDevice) devicesById.get(code);
                if (device != null) {
                    device.updateVolumeCache(volume);
                }
                deviceListener.onDeviceError(code, volume);
            }
        }

        @Override
        public void onErrorCode(int statusCode, String statusString) {
            deviceListener.onStateChange(statusCode, statusString);
        }

        /**
         * Does nothing unless markVideoPending armed the flag. Clearing it after the pause means a
         * later onCpQuit will not pause again until the flag is re-armed.
         */
        private void pauseVideoAfterAudioTakeover() {
            if (!videoPausePending) {
                return;
            }
            Logger.i("MelmeZaProxyDeviceManager", "pauseVideoAfterAudioTakeover pauseVideo");
            getMelmezaAdapter().getLocalDeviceStatus();
            videoPausePending = false;
        }
    }

    /**
     * Order matters: the queue must exist before the proxy client and the adapter receive it, and
     * the callback must exist before initAsync hands it to the client. The receiver is registered
     * last and is kept for releaseManager.
     */
    public MelmeZaDeviceManager(Context context, EvnoTecManager evnoTecManager, MelmeZaDeviceListener deviceListener) {
        this.context = context;
        this.messageDispatcher = new PlayRequestQueue();
        this.deviceListener = deviceListener;
        this.callback = new MelmeZaCallback();
        boolean isOwner = MultiUserUtils.isOwner();
        this.melmezaClient = isOwner ? new MelmeZaProxyClient(context, evnoTecManager, messageDispatcher) : new MelmeZaStubClient();
        Logger.i("MelmeZaProxyDeviceManager", "init melmeza client async, mainUser: " + isOwner);
        this.melmezaAdapter = new MelmeZaDeviceAdapter(this.messageDispatcher, this.melmezaClient);
        this.melmezaClient.initAsync(this.melmezaAdapter, this.callback, "");
        this.ctaReceiver = new CtaRevocationReceiver(this);
        registerCtaReceiver();
    }

    /**
     * This and the next two predicates guard markCacheFound in markCachedDevices, so it only sees
     * devices with non-null info and extra.
     */
    private static boolean isDeviceNonNull(CachedMelmeZaDevice obj) {
        return obj != null;
    }

    private static boolean hasDeviceInfo(CachedMelmeZaDevice device) {
        return device.getDeviceInfo() != null;
    }

    private static boolean hasDeviceExtra(CachedMelmeZaDevice device) {
        return device.getDeviceInfo().getExtra() != null;
    }

    private static void markCacheFound(boolean isCache, CachedMelmeZaDevice device) {
        DeviceInfo info = device.getDeviceInfo();
        info.getExtra().putBoolean("is_cache_found", isCache);
        Logger.debug("MelmeZaProxyDeviceManager", "cache device name: " + info.getName());
    }

    // Maps the client's play state code to the local play state code.
    public static int convertPlayState(int state) {
        // Trace: any negative value gives 7; 1 gives 8, 2 gives 3, 3 gives 2 and 4 gives 1. Zero
        // and anything above 4 give 0.
        if (state >= 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        return state != 4 ? 0 : 1;
                    }
                    return 2;
                }
                return 3;
            }
            return 8;
        }
        return 7;
    }

    /**
     * Registered not exported, for the revoke-privacy action only. A failure is printed and
     * swallowed, so construction finishes without revocation handling.
     */
    private void registerCtaReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.drariro.service.interconnection.REVOKE_PRIVACY");
            this.context.registerReceiver(this.ctaReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels with reason 0 for media type 0 and then media type 1, emptying both output lists.
     */
    private void stopAllOutputs() {
        stopAllTransfer(0, 0);
        stopAllTransfer(1, 0);
    }

    private void unregisterCtaReceiver() {
        try {
            this.context.unregisterReceiver(this.ctaReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Devices without an extra bundle are left unmarked.
     */
    private void updateCacheFoundExtra(CachedMelmeZaDevice device, boolean isCache) {
        Logger.debug("MelmeZaProxyDeviceManager", "update EXTRA_KEY_IS_CACHE_FOUND, device: " + device.getDeviceInfo().getName() + ", isCache: " + isCache);
        BaseBundle extra = device.getDeviceInfo().getExtra();
        if (extra != null) {
            extra.putBoolean("is_cache_found", isCache);
        }
    }

    /**
     * Sets is_cache_found on every non-null device whose info and extra exist. scanDevice marks
     * all known devices true before discovery; onStatusReport later writes false for ids that were
     * not registered.
     */
    private void markCachedDevices(Collection collection, boolean isCache) {
        Logger.debug("MelmeZaProxyDeviceManager", "cache device size: " + collection.size());
        ((Collection<CachedMelmeZaDevice>) collection).stream().filter(device -> isDeviceNonNull(device)).filter(device -> hasDeviceInfo(device)).filter(device -> hasDeviceExtra(device)).forEach(device -> markCacheFound(isCache, device));
    }

    private static boolean isNotSameLyraId(String lyraId, CachedMelmeZaDevice device) {
        return !device.getDeviceInfo().getLyraId().equals(lyraId);
    }

    public void enterVisualizedMode(int mode) {
        this.melmezaClient.enterVisualized(mode);
    }

    public void quitVisualizedMode(int mode) {
        this.melmezaClient.quitVisualized(mode);
    }

    public void refreshDeviceInfo() {
        this.melmezaClient.onRefreshDeviceInfo();
    }

    /**
     * Releases the client, shuts the queue, releases the adapter, then unregisters the receiver.
     * The registry and output lists are left as they are.
     */
    public void releaseManager() {
        Logger.i("MelmeZaProxyDeviceManager", "release");
        this.melmezaClient.release();
        this.messageDispatcher.shutdown();
        this.melmezaAdapter.release();
        unregisterCtaReceiver();
    }

    /**
     * Only updates bookkeeping; the device itself is not cancelled. Always returns 0.
     */
    public int removeDeviceRecord(DeviceRecord deviceRecord, int mediaType) {
        Logger.i("MelmeZaProxyDeviceManager", "removeDeviceRecord, " + deviceRecord.getDeviceInfo().getName());
        synchronized (this) {
            if (mediaType == 0) {
                this.audioOutputDevices.remove(deviceRecord.getDevice());
            } else {
                this.videoOutputDevices.remove(deviceRecord.getDevice());
            }
        }
        return 0;
    }

    public int removeOutput(DeviceRecord deviceRecord, int mediaType) {
        return removeOutputDevice(deviceRecord, mediaType, 0);
    }

    /**
     * Cancels on the device first. A non-zero result is returned unchanged and the device stays in
     * its list; only success removes it. Media type 0 means the audio list, any other value the
     * video list.
     */
    public int removeOutputDevice(DeviceRecord deviceRecord, int mediaType, int reason) {
        Logger.i("MelmeZaTrace", "removeOutput, " + deviceRecord.getDeviceInfo().getName() + ", mediaType:" + mediaType);
        int result = deviceRecord.getDevice().cancelDevice(mediaType, reason);
        if (result != 0) {
            return result;
        }
        synchronized (this) {
            if (mediaType == 0) {
                this.audioOutputDevices.remove(deviceRecord.getDevice());
            } else {
                this.videoOutputDevices.remove(deviceRecord.getDevice());
            }
        }
        return 0;
    }

    /**
     * Drops the registry and tells the listener before re-initialising with the same adapter and
     * callback. The output lists survive the restart.
     */
    public void restartClient() {
        Logger.i("MelmeZaProxyDeviceManager", "retry");
        this.melmezaClient.unInit();
        this.devicesById.clear();
        this.deviceListener.onDisconnected();
        this.melmezaClient.initAsync(this.melmezaAdapter, this.callback, "");
    }

    public void scanDevice() {
        Logger.i("MelmeZaProxyDeviceManager", "scanDevice");
        markCachedDevices(this.devicesById.values(), true);
        this.melmezaClient.startDiscovery();
    }

    public void scanDeviceWithCaller(int callerType) {
        Logger.i("MelmeZaProxyDeviceManager", "scanDeviceV2");
        markCachedDevices(this.devicesById.values(), true);
        this.melmezaClient.startDiscoveryWithCaller(callerType);
    }

    /**
     * Arms the one-shot pause that onCpQuit performs through pauseVideoAfterAudioTakeover.
     */
    public void markVideoPending() {
        this.videoPausePending = true;
    }

    /**
     * Cancels each video output with (1, 1) and empties the list. Cancel results are ignored, so
     * the method always returns 0.
     */
    public int stopVideoTransfers() {
        synchronized (this) {
            for (AudioDevice2 videoDevice2 : (List<AudioDevice2>) this.videoOutputDevices) {
                videoDevice2.cancelDevice(1, 1);
            }
            this.videoOutputDevices.clear();
        }
        return 0;
    }

    public void stopScan() {
        Logger.debug("MelmeZaProxyDeviceManager", "stop scanDevice");
        this.melmezaClient.stopDiscovery();
    }

    /**
     * Media type 0 selects the audio list, any other value the video list. Cancel results are
     * ignored, the list is emptied, and 0 is returned.
     */
    public int stopAllTransfer(int mediaType, int reason) {
        Logger.i("MelmeZaProxyDeviceManager", "stopAllTransfer mediaType, " + mediaType);
        synchronized (this) {
            if (mediaType == 0) {
                for (AudioDevice2 audioDevice2 : (List<AudioDevice2>) this.audioOutputDevices) {
                    audioDevice2.cancelDevice(mediaType, reason);
                }
                this.audioOutputDevices.clear();
            } else {
                for (AudioDevice2 videoDevice2 : (List<AudioDevice2>) this.videoOutputDevices) {
                    videoDevice2.cancelDevice(mediaType, reason);
                }
                this.videoOutputDevices.clear();
            }
        }
        return 0;
    }

    @Override
    public void onCtaRevoked() {
        Logger.debug("MelmeZaProxyDeviceManager", "onCtaRevoked");
        Iterator iterator = this.devicesById.values().iterator();
        while (iterator.hasNext()) {
            AudioDevice2 device = (CachedMelmeZaDevice) iterator.next();
            this.deviceListener.onDeviceSelected(device.getDeviceId());
        }
        this.devicesById.clear();
        this.deviceListener.onStop();
    }

    /**
     * Records a device as selected without calling select on it. Audio entries are de-duplicated;
     * video entries are appended as given.
     */
    public int addDeviceRecord(DeviceRecord deviceRecord, int mediaType) {
        Logger.i("MelmeZaProxyDeviceManager", "addDeviceRecord, " + deviceRecord.getDeviceInfo().getName());
        synchronized (this) {
            if (mediaType == 0) {
                if (!this.audioOutputDevices.contains(deviceRecord.getDevice())) {
                    this.audioOutputDevices.add(deviceRecord.getDevice());
                }
            } else {
                this.videoOutputDevices.add(deviceRecord.getDevice());
            }
        }
        return 0;
    }

    /**
     * The lock is held across the emptiness check, the select call and the add, so the flag passed
     * to selectDevice matches the list. The first audio device gets true, a second gets false. A
     * non-zero code is returned and the list is left unchanged.
     */
    public int addOutputAudioDevice(DeviceRecord deviceRecord, int mediaType) {
        Logger.i("MelmeZaTrace", "addOutputAudioDevice, " + deviceRecord.getDeviceInfo().getName());
        synchronized (this) {
            boolean isEmpty = this.audioOutputDevices.isEmpty();
            int code = deviceRecord.getDevice().selectDevice(isEmpty, mediaType);
            if (code == 0) {
                if (!this.audioOutputDevices.contains(deviceRecord.getDevice())) {
                    this.audioOutputDevices.add(deviceRecord.getDevice());
                }
                return 0;
            }
            return code;
        }
    }

    /**
     * Without metadata the device is not touched and -100 is returned. A non-zero select code is
     * returned as is; on success the device is appended to the video list.
     */
    public int addOutputVideoDevice(DeviceRecord deviceRecord, int mediaType, MediaMetaData metaData) {
        Logger.i("MelmeZaTrace", "addOutputVideoDevice, " + deviceRecord.getDeviceInfo().getName());
        synchronized (this) {
            if (metaData != null) {
                int code = deviceRecord.getDevice().select4Video(mediaType, metaData);
                if (code != 0) {
                    return code;
                }
                this.videoOutputDevices.add(deviceRecord.getDevice());
                return 0;
            }
        }
        return -100;
    }

    /**
     * Empties both lists without cancelling any device.
     */
    public void clearOutput() {
        Logger.i("MelmeZaProxyDeviceManager", "clearOutput");
        synchronized (this) {
            this.audioOutputDevices.clear();
            this.videoOutputDevices.clear();
        }
    }

    /**
     * Returns the live values view of the ConcurrentHashMap, so later additions and removals show
     * through.
     */
    public Collection getDevices() {
        return this.devicesById.values();
    }

    /**
     * Unlike getDevices, collects a new list that leaves out devices with the given lyra id.
     */
    public Collection getDevicesExcludingLyraId(String lyraId) {
        return (Collection) ((Collection<CachedMelmeZaDevice>) this.devicesById.values()).stream().filter(device -> isNotSameLyraId(lyraId, device)).collect(Collectors.toList());
    }

    public Set getStereoDevices(String deviceId) {
        return this.melmezaClient.getStereoDevices(deviceId);
    }

    public MelmeZaDeviceAdapter getMelmezaAdapter() {
        return this.melmezaAdapter;
    }

    /**
     * Returns the internal list itself rather than a copy: 0 for audio, any other value for video.
     */
    public synchronized List getOutputDevices(int mediaType) {
        return mediaType == 0 ? this.audioOutputDevices : this.videoOutputDevices;
    }

    public synchronized int getOutputDeviceCount(int mediaType) {
        Logger.i("MelmeZaProxyDeviceManager", "getOutputDeviceCount: audioOutputDevices:" + this.audioOutputDevices.size());
        Logger.i("MelmeZaProxyDeviceManager", "getOutputDeviceCount: videoOutputDevices:" + this.videoOutputDevices.size());
        return (mediaType == 0 ? this.audioOutputDevices : this.videoOutputDevices).size();
    }
}
