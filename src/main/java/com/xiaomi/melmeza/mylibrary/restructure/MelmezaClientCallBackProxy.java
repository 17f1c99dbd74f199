/*
 * Relays device, playback, volume, mirror-mode and local-session events to the clients registered
 * in the service's client map, and keeps the device manager's MiDevice list, play status map and
 * volume map in step for the ack paths that change device state. Events that change a stored
 * MiDevice write the new value into the list entry and then call deviceUpdate, so clients receive
 * the specific event first and a full device update after it. The media-info paths parse their
 * payload on a pool thread before broadcasting. Devices in mirror mode 3 have some events
 * suppressed or sent to the service's mirror service instead of the clients.
 * onLocalMediaInfoChange needs setSessionManager to have run first.
 */
package com.xiaomi.melmeza.mylibrary.restructure;

import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MetaInfoManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.MelmeZaClientInfo;
import com.xiaomi.melmeza.lan.ThreadPoolManager;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.utils.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fans each device, playback and session event out to every client callback in the service's
 * client map. Each broadcast holds mDeadIdLock so that deadId stays tied to the client being
 * called. A client whose callback throws is removed from the map.
 */
public class MelmezaClientCallBackProxy {
    private static final String TAG = "MelmezaClientCallBackProxy";
    /**
     * Source of the client map, the mirror service and the death linker. Every method reads the
     * client map through it again instead of caching it, so each event sees whatever map the
     * service returns at that moment.
     */
    private MelmeZaAudioService mService;
    /**
     * Owns the MiDevice list and the MAC-keyed play status and volume maps that the ack paths
     * write into. It also parses a MiDevice into the two client-facing forms used by deviceUpdate
     * and reportDeviceFound.
     */
    private DeviceManager mDeviceManager;
    /**
     * Parses raw media payloads for mediaInfoAck and mediaInfoNotify, and session data for
     * onLocalMediaInfoChange. The two pooled media paths return without any broadcast when it is
     * null.
     */
    private MetaInfoManager mMetaInfoManager;
    /**
     * Stays null until setSessionManager runs. Only onLocalMediaInfoChange reads it.
     */
    private ActiveAudioSessionManager mSessionManager;

    private final Object mLock = new Object();
    /**
     * Every broadcast loop in this class runs while holding this lock, including those on pool
     * threads. So at most one client loop runs at a time, and a callback that blocks holds up
     * every other event until it returns. removeDeadId takes the same lock again from inside those
     * loops.
     */
    private final Object mDeadIdLock = new Object();
    /**
     * Id of the client whose callback is being invoked right now. Each loop sets it just before
     * the call so that its catch block knows which entry to drop. It is only read or written while
     * mDeadIdLock is held.
     */
    private String deadId = "";
    /**
     * The only value onDisconnectNotify ever puts in its map.
     */
    private static final int NORMAL_DISCONNECT = 1;
    /**
     * Fixed id handed to every client by the no-argument onDeviceLost in place of a real device
     * id. deviceLost(String) sends the caller's id instead.
     */
    private static final String DEVICELOSTID = "123";

    /**
     * The session manager is set separately, through setSessionManager.
     */
    public MelmezaClientCallBackProxy(MelmeZaAudioService service, DeviceManager deviceManager,
                                     MetaInfoManager metaInfoManager) {
        // The constructor only stores references and calls nothing on them, so building the proxy
        // has no side effects.
        mService = service;
        mDeviceManager = deviceManager;
        mMetaInfoManager = metaInfoManager;
    }

    /**
     * Plain assignment with no null check. Calling it again replaces the manager that the next
     * onLocalMediaInfoChange uses.
     */
    public void setSessionManager(ActiveAudioSessionManager sessionManager) {
        mSessionManager = sessionManager;
    }

    /**
     * Tells every registered client that initialisation succeeded. The live map is read through
     * the service inside the lock. A RemoteException from one client removes only that client, and
     * the loop carries on with the rest.
     */
    public void onInitSuccess() {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "onInitSuccess:");
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                // A null map skips the broadcast. Loops without this guard throw instead, and
                // their outer catch absorbs it.
                if (mMelmeZaClientMap != null) {
                    // The loop walks a fresh HashMap copy, so removeDeadId can delete from the
                    // live map mid-loop without a ConcurrentModificationException. Clients added
                    // to the live map after the copy is taken are not reached by this broadcast.
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            // deadId must be set before the call. If it were assigned afterwards,
                            // a throwing client would leave the previous client's id in deadId,
                            // and that other entry would be removed instead.
                            deadId = result.getValue().id;
                            result.getValue().callback.onInitSuccess();
                            // Reached only when the callback returned, so there is one log line
                            // per client that was told.
                            Logger.i(TAG, "init end");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the init failure to every client, removing those whose callback throws a
     * RemoteException, and then empties the live map. A null map skips both steps.
     */
    public void onInitError() {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "onInitError:");
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                if (mMelmeZaClientMap != null) {
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            result.getValue().callback.onInitError();
                            Logger.i(TAG, "melmeza  onInitError");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                    // After an init error every client is dropped, even those whose callback
                    // succeeded. Later broadcasts reach no one until entries are added again.
                    mMelmeZaClientMap.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one entry, keyed by the given id, to every client. positionAck("u1", 5000) gives each
     * client {"u1"=5000}. The id is used as given, with no lookup in the device list.
     */
    public void positionAck(String id, long position) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "positionAck:" + position);
                // No null guard: a null map throws and is swallowed by the outer catch.
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                // Built once before the loop, so each client's callback receives the same map
                // object.
                Map<String, Long> maps = new HashMap<>();
                maps.put(id, position);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onPositionAck(maps);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the acknowledged play state and then records it. The matching stored MiDevice
     * takes the state and is re-reported, and the play status map is updated by MAC. device must
     * be non-null: otherwise the first log line throws, and the outer catch ends the call with
     * nothing done.
     */
    public void playStateAck(MiDevice device, int state) {
        try {
            Logger.i(TAG, "playStateAck state:" + state + "  ,id:" + Constant.getInstance()
                    .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
            // Read before the mirror check and outside the lock. For a device not in mirror mode
            // 3, a null map makes the copy below throw. The outer catch then skips the list and
            // status-map updates as well.
            HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
            // Devices in mirror mode 3 skip the client broadcast. The device list and status map
            // below are still updated.
            if (device.getMirrorMode() != 3) {
                // Only the broadcast holds the lock. The device list and status map below are
                // changed without it.
                synchronized (mDeadIdLock) {
                    Map<String, Integer> maps = new HashMap<>();
                    // Keyed by uuid, so a state of 2 for a device with uuid "u1" gives each client
                    // {"u1"=2}.
                    maps.put(device.getUuid(), state);
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            result.getValue().callback.onPlayStateAck(maps);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            }
            // The local device has no entry in the device list, so the stored status is left
            // untouched for it.
            if (TextUtils.equals(device.getUuid(), "local_device_id")) {
                return;
            }
            List<MiDevice> devices = mDeviceManager.getMiDeviceList();
            for (MiDevice deviceInfo : devices) {
                // Only the first device with a matching MAC is updated and re-reported through
                // deviceUpdate.
                if (deviceInfo.getMac().equals(device.getMac())) {
                    deviceInfo.setStatus(state);
                    // deviceUpdate takes mDeadIdLock on its own. The state broadcast above has
                    // already released it, so every client gets onPlayStateAck before any device
                    // update that carries the new status.
                    deviceUpdate(deviceInfo);
                    Logger.i(TAG, "fix after state::" + deviceInfo.getStatus());
                    break;
                }
            }
            // Play status is keyed by MAC, while the client maps are keyed by uuid.
            Map<String, Integer> statusMap = mDeviceManager.getPlayStatusMap();
            // Written even when no list device matched the MAC, so a device absent from the list
            // can still get a status entry here.
            statusMap.put(device.getMac(), state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a channel count to every client and stores nothing. Unlike most acks it is keyed by
     * MAC, not uuid: a count of 2 for a device with MAC "m1" gives {"m1"=2}.
     */
    public void onChannelsAck(MiDevice device, int channels) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "onChannelsAck:");
                Map<String, Integer> maps = new HashMap<>();
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                maps.put(device.getMac(), channels);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onChannelsAck(maps);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses and delivers on a pool thread, so the method returns before any client hears of the
     * event. Its order relative to synchronous broadcasts depends on when the task gets
     * mDeadIdLock. The lambda holds the caller's data array itself, so any change made to that
     * array before the task runs is what gets parsed.
     */
    public void mediaInfoAck(MiDevice device, byte[] data) {
        if (device != null) {
            // The null check runs on the caller's thread; parsing and delivery run later on the
            // pool thread. A null meta-info manager makes the task return without notifying
            // anyone.
            ThreadPoolManager.getInstance().executeRunable(() -> {
                try {
                    Logger.i(TAG, "mediaInfoAck:");
                    MediaMetaData mediaInfo = null;
                    if (mMetaInfoManager == null) {
                        return;
                    }
                    // No null check follows, so a null parse result is still sent as the value
                    // under the device uuid.
                    mediaInfo = mMetaInfoManager.analysisMediaInfo(data, device);
                    // Media info is still parsed in mirror mode 3 but is not delivered.
                    if (device.getMirrorMode() != 3) {
                        synchronized (mDeadIdLock) {
                            Map<String, MediaMetaData> maps = new HashMap<>();
                            HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                            maps.put(device.getUuid(), mediaInfo);
                            for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                                try {
                                    deadId = result.getValue().id;
                                    result.getValue().callback.onMediaInfoAck(maps);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    removeDeadId(deadId);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Same pooled parse and mirror-mode filter as mediaInfoAck, but delivered through
     * onMediaInfoChange. localMediaInfoChange also uses that callback, so clients can tell a
     * remote update from a local one only by its key.
     */
    public void mediaInfoNotify(MiDevice device, byte[] data) {
        if (device != null) {
            ThreadPoolManager.getInstance().executeRunable(() -> {
                try {
                    Logger.i(TAG, "mediaInfoNotify：");
                    MediaMetaData mediaInfo = null;
                    if (mMetaInfoManager == null) {
                        return;
                    }
                    mediaInfo = mMetaInfoManager.analysisMediaInfo(data, device);
                    if (device.getMirrorMode() != 3) {
                        synchronized (mDeadIdLock) {
                            Map<String, MediaMetaData> maps = new HashMap<>();
                            HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                            maps.put(device.getUuid(), mediaInfo);
                            for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                                try {
                                    deadId = result.getValue().id;
                                    result.getValue().callback.onMediaInfoChange(maps);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    removeDeadId(deadId);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Pooled like mediaInfoAck, but it parses through the device manager with the first argument 3
     * as given. It has no mirror-mode check and no meta-info null check. The cast throws
     * ClassCastException if the parser returns another type, and the outer catch then drops the
     * event.
     */
    public void aloneMediaPlayerMediaInfoAck(MiDevice device, int type, byte[] data) {
        if (device != null) {
            ThreadPoolManager.getInstance().executeRunable(() -> {
                try {
                    Logger.i(TAG, "aloneMediaPlayerMediaInfoAck.");
                    MediaMetaData mediaInfo = null;
                    // A null parse result ends the task without a broadcast.
                    mediaInfo = (MediaMetaData) mDeviceManager.analysisAloneMediaPlayerCMD(3, type, data);
                    if (mediaInfo == null) {
                        return;
                    }
                    synchronized (mDeadIdLock) {
                        Map<String, Object> maps = new HashMap<>();
                        HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                        maps.put(device.getUuid(), mediaInfo);
                        // Clients get the uuid entry plus a "modeType" entry, so a consumer must
                        // skip that key. For example, device "u1" gives {"u1"=MediaMetaData,
                        // "modeType"=1}.
                        maps.put("modeType", 1);
                        for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                            try {
                                deadId = result.getValue().id;
                                result.getValue().callback.onMediaInfoAck2(maps);
                            } catch (Exception e) {
                                e.printStackTrace();
                                removeDeadId(deadId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Notify counterpart of aloneMediaPlayerMediaInfoAck. It has the same parse, the same early
     * return on a null result and the same modeType entry, and it delivers through
     * onMediaInfoChange2.
     */
    public void aloneMediaPlayerMediaInfoNotify(MiDevice device, int type, byte[] data) {
        if (device != null) {
            ThreadPoolManager.getInstance().executeRunable(() -> {
                try {
                    Logger.i(TAG, "aloneMediaPlayerMediaInfoNotify.");
                    MediaMetaData mediaInfo = null;
                    mediaInfo = (MediaMetaData) mDeviceManager.analysisAloneMediaPlayerCMD(3, type, data);
                    if (mediaInfo == null) {
                        return;
                    }
                    synchronized (mDeadIdLock) {
                        Map<String, Object> maps = new HashMap<>();
                        HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                        maps.put(device.getUuid(), mediaInfo);
                        maps.put("modeType", 1);
                        for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                            try {
                                deadId = result.getValue().id;
                                result.getValue().callback.onMediaInfoChange2(maps);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                removeDeadId(deadId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Change counterpart of playStateAck. Clients get onPlayStateChange, and the mirror-mode
     * branch below replaces the broadcast instead of only skipping it. The stored-state steps
     * after the branch match playStateAck, including the early return for the local device.
     */
    public void playStateNotify(MiDevice device, int state) {
        try {
            Logger.i(TAG, "playStateNotify state:" + state + "  ,id:" + Constant.getInstance()
                    .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
            // In mirror mode 3 the state goes only to the mirror service, and nothing happens if
            // that service is absent. Either branch then updates the stored status.
            if (device.getMirrorMode() == 3) {
                if (mService.getMelmezaMirrorService() != null) {
                    mService.getMelmezaMirrorService().onPlayStateChange(state);
                }
            } else {
                synchronized (mDeadIdLock) {
                    Map<String, Integer> maps = new HashMap<>();
                    // Here the map is read inside the lock with no null check. A null map ends the
                    // call in the outer catch before the stored status is written.
                    HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                    maps.put(device.getUuid(), state);
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            result.getValue().callback.onPlayStateChange(maps);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            }
            if (TextUtils.equals(device.getUuid(), "local_device_id")) {
                return;
            }
            List<MiDevice> devices = mDeviceManager.getMiDeviceList();
            for (MiDevice deviceInfo : devices) {
                if (deviceInfo.getMac().equals(device.getMac())) {
                    deviceInfo.setStatus(state);
                    deviceUpdate(deviceInfo);
                    Logger.i(TAG, "fix after state::" + deviceInfo.getStatus());
                    break;
                }
            }
            Map<String, Integer> statusMap = mDeviceManager.getPlayStatusMap();
            // The same MAC key as playStateAck, so an ack and a later notify for one device
            // overwrite a single entry.
            statusMap.put(device.getMac(), state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acknowledges play state from the alone media player. Clients receive onPlayStateAck2 with a
     * modeType entry beside the uuid entry. The state is then recorded in the device list and
     * status map, as in playStateAck.
     */
    public void aloneMediaPlayerplayStateAck(MiDevice device, int state) {
        try {
            synchronized (mDeadIdLock) {
                // The log runs inside the lock and the try. A null device throws here, and the
                // outer catch ends the call before any client or stored state is touched.
                Logger.i(TAG, "aloneMediaPlayerplayStateAck state:" + state + "  ,id:" + Constant.getInstance()
                        .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
                Map<String, Object> maps = new HashMap<>();
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                maps.put(device.getUuid(), state);
                // For state 2 on device "u1", clients receive {"u1"=2, "modeType"=1}.
                maps.put("modeType", 1);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onPlayStateAck2(maps);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
            // Unlike playStateAck, there is no mirror-mode or local-device check here, so every
            // device updates the stored status.
            List<MiDevice> devices = mDeviceManager.getMiDeviceList();
            for (MiDevice deviceInfo : devices) {
                if (deviceInfo.getMac().equals(device.getMac())) {
                    deviceInfo.setStatus(state);
                    deviceUpdate(deviceInfo);
                    Logger.i(TAG, "fix after state::" + deviceInfo.getStatus());
                    break;
                }
            }
            Map<String, Integer> statusMap = mDeviceManager.getPlayStatusMap();
            statusMap.put(device.getMac(), state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change counterpart of aloneMediaPlayerplayStateAck. It builds the same map shape with
     * modeType, delivers it through onPlayStateChange2, and records the status by MAC afterwards
     * in the same way.
     */
    public void aloneMediaPlayerplayStateNotify(MiDevice device, int state) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "aloneMediaPlayerplayStateNotify state:" + state + "  ,id:" + Constant.getInstance()
                        .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Object> maps = new HashMap<>();
                maps.put(device.getUuid(), state);
                maps.put("modeType", 1);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onPlayStateChange2(maps);
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
            // Runs after the lock is released. deviceUpdate below takes the lock again for its own
            // broadcast.
            List<MiDevice> devices = mDeviceManager.getMiDeviceList();
            for (MiDevice deviceInfo : devices) {
                if (deviceInfo.getMac().equals(device.getMac())) {
                    deviceInfo.setStatus(state);
                    deviceUpdate(deviceInfo);
                    Logger.i(TAG, "fix after state::" + deviceInfo.getStatus());
                    break;
                }
            }
            Map<String, Integer> statusMap = mDeviceManager.getPlayStatusMap();
            statusMap.put(device.getMac(), state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a position change keyed by the given id, like positionAck but through
     * onPositionChanged. Nothing is stored, so this class keeps no record of the position.
     */
    public void positionChanged(String id, long position) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "positionChanged uuid:" + id + " position:" + position);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Long> maps = new HashMap<>();
                maps.put(id, position);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onPositionChanged(maps);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position ack for the alone media player. aloneMediaPlayerPositionAck("u1", 5000) sends
     * {"u1"=5000L, "modeType"=1} through onPositionAck2. The position is boxed as Long and
     * modeType as Integer in the same Object map.
     */
    public void aloneMediaPlayerPositionAck(String id, long position) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "aloneMediaPlayerPositionAck uuid:" + id + " position:" + position);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Object> maps = new HashMap<>();
                maps.put(id, position);
                maps.put("modeType", 1);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onPositionAck2(maps);
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notify counterpart of aloneMediaPlayerPositionAck. It uses the same map shape and delivers
     * through onPositionChanged2.
     */
    public void aloneMediaPlayerPositionNotify(String id, long position) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "aloneMediaPlayerPositionNotify uuid:" + id + " position:" + position);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Object> maps = new HashMap<>();
                maps.put(id, position);
                maps.put("modeType", 1);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onPositionChanged2(maps);
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a volume change keyed by uuid: a volume of 40 for uuid "u1" gives each client
     * {"u1"=40} through onVolumeChange. The first log line dereferences device inside the try, so
     * a null device ends the call with nothing sent.
     */
    public void volumeChange(MiDevice device, int volume) {
        try {
            Logger.i(TAG, "volumeChange volume:" + volume + "  ,id:" + Constant.getInstance()
                    .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
            // In mirror mode 3 the volume goes only to the mirror service. No stored volume is
            // updated on either branch.
            if (device.getMirrorMode() == 3) {
                if (mService.getMelmezaMirrorService() != null) {
                    mService.getMelmezaMirrorService().volumeChange(volume);
                }
            } else {
                synchronized (mDeadIdLock) {
                    HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                    Map<String, Integer> maps = new HashMap<>();
                    maps.put(device.getUuid(), volume);
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            result.getValue().callback.onVolumeChange(maps);
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a set-volume acknowledgement to every client, keyed by uuid. It has no mirror-mode
     * branch and no local-device check, and unlike volumeAck it writes nothing to the volume map.
     */
    public void setVolumeACK(MiDevice device, int volume) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "setVolumeACK volume:" + volume + "  ,id:" + Constant.getInstance()
                        .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Integer> maps = new HashMap<>();
                maps.put(device.getUuid(), volume);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onSetVolumeACK(maps);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a buffer state keyed by uuid. The lock is taken before the mirror-mode test, so
     * even a suppressed event waits for any broadcast already in progress.
     */
    public void onBufferStateNotify(MiDevice device, int state) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "onBufferStateNotify  state::" + state);
                // In mirror mode 3 nothing is sent.
                if (device.getMirrorMode() != 3) {
                    HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                    Map<String, Integer> maps = new HashMap<>();
                    maps.put(device.getUuid(), state);
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            result.getValue().callback.onBufferStateChange(maps);
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the given state keyed by uuid through onBtFrequencyACK. It has no mirror-mode check
     * and stores nothing.
     */
    public void onBtFrequencyACK(MiDevice device, int state) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "onBtFrequencyACK::" + state);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Integer> maps = new HashMap<>();
                maps.put(device.getUuid(), state);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onBtFrequencyACK(maps);
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most broadcasts, clients get the bare uuid string rather than a map. No other field
     * of the device is sent.
     */
    public void onBeSeized(MiDevice device) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "onBeSeized:");
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onBeSeized(device.getUuid());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the uuid and the received byte array to every client. Beyond logging the length, the
     * contents are not inspected.
     */
    public void onHandSetDataRecive(MiDevice device, byte[] data) {
        try {
            synchronized (mDeadIdLock) {
                // A null data array throws here, inside the try, and no client is called.
                Logger.i(TAG, "HandSetDataRecive::" + device.getUuid() + " data:" + data.length);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onHandSetDataRecive(device.getUuid(), data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current state of one MiDevice to every client in one of two forms, subject to the
     * ability filter. The ack and mirror paths call it after changing a stored MiDevice, so
     * clients see that instance's fields as they are at call time.
     */
    public void deviceUpdate(MiDevice device) {
        try {
            Logger.i(TAG, "deviceUpdate:" + device.pritfDeviceInfo());
            HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
            if (mMelmeZaClientMap == null) {
                Logger.i(TAG, "mMelmeZaClientMap is null");
                return;
            }
            // Parsed before the filter, so this parse runs even for a device that is then not
            // reported. The control-center form is parsed only once a report is due.
            MiPlayDevice clientDevice = mDeviceManager.parseClientDevice(device);
            // A device that carries the support field is reported only if its ability string is
            // non-empty and contains "audio". A device without the field is always reported.
            if (device.isHaveSupportField() && (TextUtils.isEmpty(device.getSupportMpAbility()) ||
                    !device.getSupportMpAbility().contains("audio"))) {
                // For example, a device that has the support field with ability "audio" or
                // "video,audio" is reported. One with "video" or an empty string lands here, and
                // no client hears of the update.
                Logger.i(TAG, "no-report deviceUpdate,no-support mpa.");
            } else {
                synchronized (mDeadIdLock) {
                    if (mMelmeZaClientMap != null) {
                        // Parsed once per report, inside the lock, and the same object is handed
                        // to every client that takes the control-center form.
                        MiPlayDeviceControlCenter deviceControlCenter = mDeviceManager.parseClientDeviceControlCenter(device);
                        for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                            try {
                                deadId = result.getValue().id;
                                // The voice assistant client receives the MiPlayDevice form. Every
                                // other client receives the control-center form. Both forms are
                                // parsed once, before the loop.
                                if (result.getValue().id.equals("com.miui.voiceassist")) {
                                    // The id comparison is exact, so only a client registered
                                    // under exactly this id gets the MiPlayDevice form.
                                    result.getValue().callback.onDeviceUpdate(clientDevice);
                                } else {
                                    Logger.i(TAG, "deviceUpdate callback id:" + result.getValue().id);
                                    result.getValue().callback.onDeviceUpdateControlCenter(deviceControlCenter);
                                    Logger.i(TAG, "onDeviceUpdateControlCenter.");
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                removeDeadId(deadId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Announces a discovered device in the same two forms, and with the same ability filter, as
     * deviceUpdate. It then adds the device to the list if its MAC is new. Clients are told first,
     * so the list does not yet hold a new device while the callbacks run.
     */
    public void reportDeviceFound(MiDevice device) {
        try {
            Logger.i(TAG, "reportDeviceFound:" + device.pritfDeviceInfo());
            HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
            if (mMelmeZaClientMap == null) {
                Logger.i(TAG, "mMelmeZaClientMap is null");
                return;
            }
            MiPlayDevice clientDevice = mDeviceManager.parseClientDevice(device);

            if (mMelmeZaClientMap != null) {
                if (device.isHaveSupportField() && (TextUtils.isEmpty(device.getSupportMpAbility()) ||
                        !device.getSupportMpAbility().contains("audio"))) {
                    Logger.i(TAG, "no-report,no-support mpa.");
                } else {
                    synchronized (mDeadIdLock) {
                        MiPlayDeviceControlCenter deviceControlCenter = mDeviceManager.parseClientDeviceControlCenter(device);
                        for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                            try {
                                deadId = result.getValue().id;
                                if (result.getValue().id.equals("com.miui.voiceassist")) {
                                    // onDeviceFound or onDeviceFoundControlCenter is chosen by the
                                    // same exact id match as in deviceUpdate.
                                    result.getValue().callback.onDeviceFound(clientDevice);
                                } else {
                                    Logger.i(TAG, "DeviceFoundControlCenter callback id:" + result.getValue().id);
                                    result.getValue().callback.onDeviceFoundControlCenter(deviceControlCenter);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                removeDeadId(deadId);
                            }
                        }
                    }
                }

                // The device is added to the list even when the ability filter above suppressed
                // the report. Duplicates by MAC are skipped, and the passed instance itself is
                // stored.
                if (!mDeviceManager.isDeviceExists(device.getMac())) {
                    // The list keeps this exact instance, so later setStatus and setMirrorMode
                    // calls on list entries change this object. A call coming from
                    // reportCacheDevice passes an instance that is already in the list: its MAC is
                    // found, and nothing is added.
                    mDeviceManager.getMiDeviceList().add(device);
                } else {
                    Logger.i(TAG, "device already exists..");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells every client the package name of the new top active session, passed through unchanged.
     * A null or empty name is sent as it is.
     */
    public void topActiveSessionChange(String packageName) {
        // The lock is taken outside the try, unlike most broadcasts. Exceptions are still caught
        // inside it.
        synchronized (mDeadIdLock) {
            try {
                Logger.i(TAG, "topActiveSessionChange appId:" + packageName);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onTopActiveSessionChange(packageName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the given local metadata to every client through onMediaInfoChange. metaData is not
     * checked, so null is sent as the value.
     */
    public void localMediaInfoChange(MediaMetaData metaData) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "localMediaInfoChange:");
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, MediaMetaData> maps = new HashMap<>();
                // Local media info is keyed by "local_device_id", the same id the ack paths use to
                // skip stored state.
                maps.put("local_device_id", metaData);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onMediaInfoChange(maps);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local volume goes out through onVolumeChange, the callback volumeChange uses for remote
     * devices. LocalVolumeChange(30) gives {"local_device_id"=30}. Nothing is stored.
     */
    public void LocalVolumeChange(int volume) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "LocalVolumeChange volume:" + volume);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Integer> maps = new HashMap<>();
                // Local volume is keyed by "local_device_id".
                maps.put("local_device_id", volume);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onVolumeChange(maps);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a connection state for a uuid as two plain arguments. reportConnectState calls
     * this for each change it lets through, and for grouped devices it decides whether this runs
     * at all.
     */
    public void deviceConnectStateChange(String uuid, int connectState) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "deviceConnectStateChange:" + connectState);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                if (mMelmeZaClientMap != null) {
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            // Logged only after the callback returns, so a failing client leaves
                            // no entry here.
                            result.getValue().callback.onDeviceConnectStateChange(uuid, connectState);
                            Logger.i(TAG, "onDeviceConnectStateChange callback id:" + result.getValue().id);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a lost device by the given id. Unlike the no-argument onDeviceLost, failures go
     * through removeDeadId rather than releaseClient, so no death recipient is unlinked.
     */
    public void deviceLost(String id) {
        synchronized (mDeadIdLock) {
            try {
                Logger.i(TAG, "deviceLost:" + id);
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                if (mMelmeZaClientMap != null) {
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            // An empty id sends nothing. deadId is still set, so a failure cannot
                            // come from this client.
                            if (!TextUtils.isEmpty(id)) {
                                result.getValue().callback.onDeviceLost(id);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts the acknowledged mirror mode keyed by uuid, then stores it on the matching list
     * device and re-reports that device. Clients therefore get onMirrorModeAck before the device
     * update that carries the new mode.
     */
    public void mirrorModeAck(MiDevice device, int mode) {
        // device must be non-null, because this log runs outside the try.
        Logger.i(TAG, "onMirrorModeAck mode:" + mode + "  ,id:" + Constant.getInstance()
                .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
        try {
            synchronized (mDeadIdLock) {
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                if (mMelmeZaClientMap != null) {
                    Map<String, Integer> maps = new HashMap<>();
                    maps.put(device.getUuid(), mode);
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            result.getValue().callback.onMirrorModeAck(maps);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            }
            // The stored device takes the new mode and is re-reported, so the mirror-mode checks
            // elsewhere see it if the stored instance is passed.
            List<MiDevice> devices = mDeviceManager.getMiDeviceList();
            // A device whose MAC is not in the list gets no stored mode, and no device update is
            // sent for it.
            for (MiDevice deviceInfo : devices) {
                if (deviceInfo.getMac().equals(device.getMac())) {
                    deviceInfo.setMirrorMode(mode);
                    deviceUpdate(deviceInfo);
                    Logger.i(TAG, "fix after MirrorMode::" + deviceInfo.getMirrorMode());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a mirror mode change keyed by uuid through onMirrorModeNotify. device must be
     * non-null, because both log lines run before the try.
     */
    public void onMirrorModeNotify(MiDevice device, int mode) {
        // Logs the previous mode only. This notify does not change the stored device.
        Logger.i(TAG, "last  mode::" + device.getMirrorMode());
        Logger.i(TAG, "onMirrorModeNotify mode:" + mode + "  ,id:" + Constant.getInstance()
                .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
        try {
            synchronized (mDeadIdLock) {
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Integer> maps = new HashMap<>();
                maps.put(device.getUuid(), mode);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onMirrorModeNotify(maps);
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a volume ack keyed by uuid and stores it by MAC, or forwards it to the mirror
     * service in mirror mode 3. A volume of 40 for uuid "u1" and MAC "m1" gives clients {"u1"=40}
     * and puts "m1" mapped to 40 in the volume map.
     */
    public void volumeAck(MiDevice device, int volume) {
        // device must be non-null, because this log runs before the try and would throw to the
        // caller.
        Logger.i(TAG, "volumeAck volume:" + volume + "  ,id:" + Constant.getInstance()
                .convertMac(device.getMac()) + ",uuid:" + device.getUuid());
        try {
            // Mirror mode 3 forwards the volume to the mirror service and leaves the volume map
            // unchanged.
            if (device.getMirrorMode() == 3) {
                if (mService.getMelmezaMirrorService() != null) {
                    mService.getMelmezaMirrorService().volumeChange(volume);
                }
            } else {

                synchronized (mDeadIdLock) {
                    // No null check here: a null map throws, is caught below, and the volume map
                    // is then left unchanged.
                    HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                    Map<String, Integer> maps = new HashMap<>();
                    maps.put(device.getUuid(), volume);
                    for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                        try {
                            deadId = result.getValue().id;
                            result.getValue().callback.onVolumeAck(maps);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
                // The local device's volume is broadcast but never stored.
                if (TextUtils.equals(device.getUuid(), "local_device_id")) {
                    return;
                }
                // Volume is stored by MAC.
                Map<String, Integer> volMap = mDeviceManager.getVolumeMap();
                volMap.put(device.getMac(), volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds client metadata from the top active session and sends it only to one fixed client id
     * through onLocalMediaInfoChange. The parser gets -1 as given, the session's package name, and
     * a device state derived from the session manager's local play state.
     */
    public void onLocalMediaInfoChange() {
        try {
            // setSessionManager must have been called first. Otherwise the null session manager
            // throws and the outer catch ends the call.
            if (mSessionManager.getTopActiveSessionRecord() == null) {
                Logger.i(TAG, "record is null");
                return;
            }
            // This fully qualified type is the session package's MediaMetaData, which is distinct
            // from the audioclient MediaMetaData imported above. The parser turns the first into
            // the second.
            com.xiaomi.melmeza.mylibrary.session.data.MediaMetaData mediaData = mSessionManager.getTopActiveSessionRecord().
                    getAudioMediaController().getMediaMetaData();
            MediaMetaData metaData = mMetaInfoManager.parseClientDevice(mediaData, -1,
                    mSessionManager.getTopActiveSessionRecord().getPackageName(),
                    mDeviceManager.getDeviceState(mSessionManager.getLocalPlayState()));
            // Read outside the lock with no null check. A null map throws at the copy, and the
            // outer catch ends the call.
            HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
            synchronized (mDeadIdLock) {
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    // Only the circulation client receives local media info. Other clients are
                    // skipped without setting deadId.
                    if (result.getValue().id.equals("com.drariro.service.circulation")) {
                        try {
                            deadId = result.getValue().id;
                            Logger.i(TAG, "dispatchMetaChange:" + metaData.toString());
                            result.getValue().callback.onLocalMediaInfoChange(metaData);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            removeDeadId(deadId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tells every client that a device disconnected. The device is dereferenced inside the lock
     * and the try, so a null device ends the call without any broadcast.
     */
    public void onDisconnectNotify(MiDevice device) {
        try {
            synchronized (mDeadIdLock) {
                Logger.i(TAG, "onDisconnectNotify uuid:" + device.getUuid() + "  ,mid:" + device.getMac());
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                Map<String, Integer> maps = new HashMap<>();
                // The uuid maps to NORMAL_DISCONNECT, so clients receive {uuid=1}.
                maps.put(device.getUuid(), NORMAL_DISCONNECT);
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        result.getValue().callback.onDisconnectNotify(maps);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        removeDeadId(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends DEVICELOSTID to every client and logs each client id before its call.
     */
    public void onDeviceLost() {
        try {
            synchronized (mDeadIdLock) {
                HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
                for (Map.Entry<String, MelmeZaClientInfo> result : new HashMap<>(mMelmeZaClientMap).entrySet()) {
                    try {
                        deadId = result.getValue().id;
                        Logger.i(TAG, "package:" + result.getValue().id);
                        // Every client gets the fixed DEVICELOSTID rather than a real device id.
                        result.getValue().callback.onDeviceLost(DEVICELOSTID);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // Unlike the other loops, a failure here goes through releaseClient, which
                        // unlinks the death recipient before removing the entry.
                        releaseClient(deadId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the info id rather than the map key. The unlink only runs when a callback is
     * present; the entry is removed either way.
     */
    public void releaseClient(String id) {
        Logger.i(TAG, "releaseClient.");
        try {
            // Reads the live map directly, not a copy. When onDeviceLost calls this, its thread
            // already holds mDeadIdLock. On a direct call, the lock is held only inside
            // removeDeadId.
            HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
            for (Map.Entry<String, MelmeZaClientInfo> result : mMelmeZaClientMap.entrySet()) {
                if (result.getValue().id.equals(id)) {
                    if (result.getValue().callback != null) {
                        // The service's death linker is passed so the same recipient it registered
                        // is the one unlinked. Flags are 0.
                        result.getValue().callback.asBinder().unlinkToDeath(mService.getDeathLinker(), 0);
                        Logger.i(TAG, "releaseClient unlinkToDeath");
                    }
                    removeDeadId(id);
                    Logger.i(TAG, "releaseClient finish:");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes by map key, so a client is dropped only if its map key equals its info id; every
     * caller passes an info id. The loops calling this already hold mDeadIdLock. Java monitors are
     * reentrant, so taking the same lock again here does not block.
     */
    private void removeDeadId(String id) {
        synchronized (mDeadIdLock) {
            HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap = mService.getMelmeZaClientMap();
            // HashMap.remove on an absent key does nothing, so removing a client that is already
            // gone is harmless. A null map throws here instead.
            mMelmeZaClientMap.remove(id);
            Logger.i(TAG, "remove deadId:" + id);
        }
    }

    /**
     * Re-reports a cached device only when its MAC matches a list entry. A device whose MAC is not
     * in the list is neither added nor reported. Only the first matching entry is examined,
     * because both branches break.
     */
    public void reportCacheDevice(MiDevice device) {
        try {
            List<MiDevice> deviceList = mDeviceManager.getMiDeviceList();
            for (MiDevice lastDevice : deviceList) {
                // TextUtils.equals treats two nulls as equal, so an incoming device with a null
                // MAC matches a list entry whose MAC is also null.
                if (TextUtils.equals(lastDevice.getMac(), device.getMac())) {
                    Logger.i(TAG, "mHasDeviceInfo:" + lastDevice.getHasDeviceInfo());
                    // Only a device already in the list with device info value 1 is re-reported.
                    // Any other value stops the search with no report.
                    if (lastDevice.getHasDeviceInfo() != 1) {
                        Logger.i(TAG, "cmdsession no has return deviceinfo.");
                        break;
                    }
                    // Incoming name, verify status, proto and id hash are copied only when both
                    // group id and mi name are empty.
                    if (TextUtils.isEmpty(lastDevice.getGroupId()) && TextUtils.isEmpty(lastDevice.getMiName())) {
                        // The group id and mi name checked are the stored entry's, not the
                        // incoming device's.
                        lastDevice.setName(device.getName());
                        lastDevice.setVerifyStatus(device.getVerifyStatus());
                        lastDevice.setServiceProto(device.getServiceProto());
                        lastDevice.setIdhash(device.getIdhash());
                        Logger.i(TAG, "update deviceName:" + device.getName());
                    }
                    // The stored instance is reported, not the incoming one.
                    reportDeviceFound(lastDevice);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the spatial fields of a stored device from an incoming instance. The MAC is looked
     * up twice, first by isDeviceExists and then by the loop below. The loop compares with
     * String.equals on the stored MAC, so a stored entry with a null MAC throws, and the outer
     * catch ends the call.
     */
    public void deviceUpdateIDM(MiDevice device) {
        Logger.i(TAG, "deviceUpdateIDM.");
        try {
            // Unknown MACs are ignored, so this never adds a device.
            if (!mDeviceManager.isDeviceExists(device.getMac())) {
                return;
            }
            List<MiDevice> deviceList = mDeviceManager.getMiDeviceList();
            for (MiDevice lastDevice : deviceList) {
                // Logs, at debug level, each stored device the search passes over, up to and
                // including the match.
                Logger.d(TAG, "MiDevice:" + lastDevice.toString());
                if (lastDevice.getMac().equals(device.getMac())) {
                    // Only position fields are copied before the stored device is re-reported.
                    lastDevice.setAltitude(device.getAltitude());
                    lastDevice.setAzimuth(device.getAzimuth());
                    lastDevice.setDistance(device.getDistance());
                    // deviceUpdate applies the ability filter, so this refresh may reach no client
                    // even though the fields were copied.
                    deviceUpdate(lastDevice);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a grouped device, a state change is forwarded only when one of four checks passes: first
     * against the connected list, then against the full device list. Otherwise it is only logged,
     * so a stereo pair reports through one member.
     */
    public void reportConnectState(MiDevice device, int connectState) {
        Logger.i(TAG, "reportConnectState.");
        // TextUtils.isEmpty is true for null as well as for an empty string, so a device with no
        // group id takes the ungrouped branch.
        if (!TextUtils.isEmpty(device.getGroupId())) {
            // For a grouped (stereo) device, only one member's state change is reported
            if (mDeviceManager.queryGroupIdNum(mDeviceManager.getConnectedMiDeviceList(), device.getGroupId()) == 1 &&
                    mDeviceManager.isDeviceExists(mDeviceManager.getConnectedMiDeviceList(), device.getMac())) {
                // Reached when this device is the only member of its group in the connected list
                // and is itself connected.
                deviceConnectStateChange(device.getUuid(), connectState);
            } else if (mDeviceManager.queryOtherConnectStateFromGroupId(mDeviceManager.getConnectedMiDeviceList(),
                    device.getGroupId(), device.getMac()) == 0) {
                // Reached when the other-member query for this group on the connected list returns
                // 0.
                deviceConnectStateChange(device.getUuid(), connectState);
            } else if (!mDeviceManager.isGroupIdExists(mDeviceManager.getConnectedMiDeviceList(), device.getGroupId()) &&
                    mDeviceManager.queryOtherConnectStateFromGroupId(mDeviceManager.getMiDeviceList(),
                            device.getGroupId(), device.getMac()) == 0) {
                // Reached when no member of the group is in the connected list and the same
                // other-member query on the full device list returns 0.
                deviceConnectStateChange(device.getUuid(), connectState);
            } else if (mDeviceManager.queryGroupIdNum(mDeviceManager.getMiDeviceList(), device.getGroupId()) == 1 &&
                    mDeviceManager.isDeviceExists(mDeviceManager.getMiDeviceList(), device.getMac())) {
                // Reached when this device is the only member of its group in the full list and is
                // present there.
                deviceConnectStateChange(device.getUuid(), connectState);
            } else {
                // In this branch deviceConnectStateChange is not called, so clients get no event
                // for this member's change.
                Logger.i(TAG, "stereo There is one");
            }
        } else {
            // Ungrouped devices are always reported.
            deviceConnectStateChange(device.getUuid(), connectState);
        }
    }
}
