/*
 * Keeps a Room-backed cache of discovered devices and replays it when discovery starts. Writes,
 * expiry, database close and discovery replay are queued on a small thread pool through
 * safeExecute. updateCachesDevices inserts or updates a row per MAC and evicts the least used row
 * once 20 are stored. markStartDiscovery reads the rows for the current Wi-Fi SSID, reports them
 * through the client callback, and swaps in a snapshot of reported devices and per-Lyra-id reserve
 * fields under mLock; queryAllReportedDevice and fetchLyraSecretKeyCommandById read that snapshot.
 * A channel path opens a Lyra channel to a device, pushes a key command over it and reports the
 * device once the transfer succeeds.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaClientCallback;
import com.xiaomi.melmeza.mylibrary.lyra.channel.LyraChannelManager;
import com.xiaomi.melmeza.mylibrary.lyra.channel.LyraChannelProxy;
import com.xiaomi.melmeza.mylibrary.lyra.protocol.ProtocolSession;
import com.xiaomi.melmeza.mylibrary.lyra.protocol.SecretKeyCommand;
import com.xiaomi.melmeza.mylibrary.mirror.DeviceUtil;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.utils.Constant;
import com.xiaomi.melmeza.mylibrary.utils.NetworkUtils;
import com.xiaomi.melmeza.mylibrary.utils.NullKeyConcurrentHashMap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class CacheDeviceHelper implements ICacheDeviceHelper {

    /**
     * deleteCacheOutOfDate removes rows whose last-used time is older than this: 24 × 60 × 60 ×
     * 1000 = 86,400,000 ms, one day, which fits in int before it is widened to long.
     */
    private static final long MAXIMUM_DEVICE_CACHE_KEEP_TIME = 24 * 60 * 60 * 1000;

    /**
     * Row count at which updateCachesDevices deletes the least used row before inserting a new
     * MAC, so that path does not grow the table past this size.
     */
    private static final int MAXIMUM_DEVICE = 20;

    private static final String TAG = "CacheDeviceHelper";

    private final ExecutorService mWorker;

    private final Context mContext;
    private final DeviceDao mDao;
    private final AppDatabase mDatabase;

    /**
     * Guards replacing and reading the mReportedDevices and mLyraSecretKeyMap snapshots.
     */
    private final Object mLock = new Object();

    /**
     * Serializes updateCachesDevices tasks, so the per-MAC query-then-insert and the eviction
     * check do not interleave across worker threads.
     */
    private final Object mCacheWriteLock = new Object();

    /**
     * Last list built by markStartDiscovery; this class replaces it whole and never edits it in
     * place. It is empty until that method first completes.
     */
    @GuardedBy("mReportedDevices")
    private List<MiDevice> mReportedDevices = new ArrayList<>();

    /**
     * Maps a Lyra device id to the reserve field string of its cached row for the SSID seen at
     * discovery start; markStartDiscovery replaces it whole.
     */
    @GuardedBy("mOriginalCacheDevices")
    private NullKeyConcurrentHashMap<String, String> mLyraSecretKeyMap =
            new NullKeyConcurrentHashMap<>();

    private final LyraChannelProxy mLyraChannelProxy;
    private final MelmeZaClientCallback mCallback;
    private final DeviceManager mDeviceManager;
    /**
     * Holds the key command sent on each open channel, keyed by the channel id string, so the
     * transfer callback can persist exactly what was sent.
     */
    private final ConcurrentHashMap<String, SecretKeyCommand> mKeyCommandWithChannelIdMap = new ConcurrentHashMap<>();

    public CacheDeviceHelper(Context context, AppDatabaseProvider appDatabaseProvider,
                             MelmeZaClientCallback callback, DeviceManager deviceManager) {
        mContext = context;
        mDao = appDatabaseProvider.getDao();
        mDatabase = appDatabaseProvider.getDatabase();
        mCallback = callback;
        // Uses 3 core and 6 maximum threads over an unbounded queue; because the queue never
        // fills, no more than 3 threads run, so queued tasks can overlap each other.
        mWorker = new ThreadPoolExecutor(3, 6, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        mLyraChannelProxy = new LyraChannelProxy(context);
        mDeviceManager = deviceManager;
        // Expiry is queued rather than run inline, so construction does not wait on the database.
        deleteCacheOutOfDate();
    }

    private void channelWithLyraDevice(MiDevice miDevice) {
        // The listener is registered before the channel is requested, so it is in place when
        // creation reports back and triggers sendMessageKey.
        mLyraChannelProxy.addChannelListener(miDevice.getLyraDeviceId(), new ChannelCallBack(miDevice));
        int channelType;
        // Device type 3 selects channel type 16; every other type uses 48.
        if (miDevice.getDeviceType() == 3) {
            channelType = 16;
        } else {
            channelType = 48;
        }
        mLyraChannelProxy.createChannel(miDevice.getLyraDeviceId(), channelType);
    }

    /**
     * Equal only when all eight fields match. TextUtils.equals treats two nulls as equal, so a
     * field missing on both sides still counts as a match.
     */
    public static boolean compareCacheWithTarget(MiDevice miDevice, MiDevice miDevice2) {
        return TextUtils.equals(miDevice.getIp(), miDevice2.getIp())
                && TextUtils.equals(miDevice.getMac(), miDevice2.getMac())
                && miDevice.getPort() == miDevice2.getPort()
                && TextUtils.equals(miDevice.getName(), miDevice2.getName())
                && TextUtils.equals(miDevice.getIdhash(), miDevice2.getIdhash())
                && miDevice.getDeviceType() == miDevice2.getDeviceType()
                && TextUtils.equals(miDevice.getLyraDeviceId(), miDevice2.getLyraDeviceId())
                && TextUtils.equals(miDevice.getP2pMac(), miDevice2.getP2pMac());
    }

    /**
     * Builds the row stamped with the current Wi-Fi SSID. The reserve field gets a
     * secret_key_command entry only when the Lyra id is non-empty, hasDeviceInfo is 1 and the
     * session holds a command for that id; otherwise no entry is added.
     */
    private CacheDevice generateCacheDevice(MiDevice miDevice) {
        int isHasDeviceInfo = miDevice.getHasDeviceInfo();
        ReserveField reserveField = new ReserveField(null);
        Logger.d(TAG, "generateCacheDevice LyraDeviceId: " + miDevice + ", isHasDeviceInfo: " + isHasDeviceInfo);
        if (!TextUtils.isEmpty(miDevice.getLyraDeviceId())) {
            if (isHasDeviceInfo == 1) {
                SecretKeyCommand sessionCommand = ProtocolSession.getInstance().getSessionCommand(miDevice.getLyraDeviceId());
                if (sessionCommand != null) {
                    reserveField.updateOrAddKeyValue("secret_key_command", ProtocolSession.getInstance().toJson(sessionCommand));
                }
            }
        }
        return CacheDevice.of(miDevice.getIp(), miDevice.getMac(), miDevice.getPort(), miDevice.getName(),
                miDevice.getIdhash(), miDevice.getLyraDeviceId(), miDevice.getDeviceType(),
                NetworkUtils.getCurrentWiFiSSID(mContext), miDevice.getP2pMac(), reserveField.value());
    }

    private boolean isLyraDevice(MiDevice miDevice) {
        String lyraDeviceId = miDevice.getLyraDeviceId();
        return lyraDeviceId != null && !lyraDeviceId.isEmpty();
    }

    private boolean isLyraDeviceExist(MiDevice miDevice) {
        return  mDeviceManager.isLyraDeviceExists(miDevice.getLyraDeviceId());
    }

    /**
     * Drops the task once the pool is shut down. If execute still rejects it, for example when
     * shutdown happens between the check and the call, the exception is logged, not thrown.
     */
    private void safeExecute(Runnable task) {
        if (mWorker.isShutdown()) {
            return;
        }
        try {
            mWorker.execute(task);
        } catch (Exception e) {
            Logger.i(TAG, "exception: " + e.getMessage());
        }
    }

    /**
     * Builds a key command from this phone's Wi-Fi IP and the session's authKey, streamKey and
     * streamIV. It sends the command as UTF-8 JSON over the device's Lyra channel and, on success,
     * stores it as that device's session command.
     */
    private void sendMessageKey(MiDevice miDevice, String channelId) {
        Logger.i(TAG, "sendMessageKey:" + miDevice.pritfDeviceInfo());
        SecretKeyCommand secretKeyCommand =  new SecretKeyCommand.Builder()
                .setWlan0ip(DeviceUtil.getWifiIpAddress(mContext))
                .setAuthKey(ProtocolSession.getInstance().getKey("authKey"))
                .setStreamKey(ProtocolSession.getInstance().getKey("streamKey"))
                .setStreamIV(ProtocolSession.getInstance().getKey("streamIV")).create();
        // Stored before sending, so the progress callback can find it by channel id.
        mKeyCommandWithChannelIdMap.put(channelId, secretKeyCommand);
        byte[] pushKeyMessages = ProtocolSession.getInstance().toJson(secretKeyCommand).getBytes(StandardCharsets.UTF_8);
        mLyraChannelProxy.sendMessage(miDevice.getLyraDeviceId(), pushKeyMessages, new PacketTransferProgressCallback() {
            @Override
            public void onPacketTransferProgressUpdate(Packet packet, PacketTransferProgress packetTransferProgress) {
                Logger.i(TAG, "TransferState:" + packetTransferProgress.getTransferState());
                // Transfer state 0 takes the success branch: the stored command becomes the
                // session command for the Lyra id, and the device is reported with the value 99,
                // the same value markStartDiscovery uses.
                if (0 == packetTransferProgress.getTransferState()) {
                    Logger.i(TAG, "sendMessageKey success:" + channelId);
                    SecretKeyCommand secretKeyCommand = null;
                    if (mKeyCommandWithChannelIdMap.containsKey(channelId)) {
                        secretKeyCommand = mKeyCommandWithChannelIdMap.get(channelId);
                        Logger.i(TAG, "sendMessageKey success:authKey:"
                                + Constant.getInstance().convertKey(secretKeyCommand.getAuthKey())
                                + " ,streamKey:" + Constant.getInstance().convertKey(secretKeyCommand.getStreamKey())
                                + " ,streamIV:" + Constant.getInstance().convertKey(secretKeyCommand.getStreamIV()));
                        ProtocolSession.getInstance().setSessionCommand(miDevice.getLyraDeviceId(), secretKeyCommand);
                    }
                    mCallback.onDeviceFound(miDevice, 99);
                } else {
                    Logger.i(TAG, "sendMessageKey fail!");
                }
                // Runs on success and failure alike. The channel and its listener are torn down
                // and the map entry is dropped after the first progress update, so each channel
                // carries a single key push.
                mLyraChannelProxy.removeChannel(miDevice.getLyraDeviceId());
                mLyraChannelProxy.removeChannelListener(miDevice.getLyraDeviceId());
                mKeyCommandWithChannelIdMap.remove(channelId);
                Logger.i(TAG, "mKeyCommandWithChannelIdMap remove channelId:" + channelId);
            }
        });
    }

    /**
     * Copies only the eight identity fields; hasDeviceInfo and the reserve data are not carried
     * over.
     */
    private MiDevice wrapCacheDevice2Mi(CacheDevice cacheDevice) {
        MiDevice d = new MiDevice();
        d.setIp(cacheDevice.ip);
        d.setMac(cacheDevice.mac);
        d.setPort(cacheDevice.port);
        d.setName(cacheDevice.name);
        d.setIdhash(cacheDevice.idhash);
        d.setDeviceType(cacheDevice.deviceType);
        d.setLyraDeviceId(cacheDevice.lyraDeviceId);
        d.setP2pMac(cacheDevice.p2pMac);
        return d;
    }

    /**
     * Closing goes through the worker queue, so it starts only after earlier queued tasks are
     * taken, and release can call shutdown right after without losing it.
     */
    public void closeDatabase() {
        safeExecute(() -> {
            if (mDatabase != null && mDatabase.isOpen()) {
                long startTime = System.currentTimeMillis();
                mDatabase.close();
                Logger.i("closeDatabase", "closeDatabase cost: "
                        + (System.currentTimeMillis() - startTime) + "ms");
            }
        });
    }

    public void deleteCacheOutOfDate() {
        safeExecute(() -> {
            try {
                if (mDatabase == null || !mDatabase.isOpen()) {
                    Logger.i(TAG, "database is null or not open");
                    return;
                }
                List<CacheDevice> cacheDevices = mDao.getAll();
                if (cacheDevices == null || cacheDevices.isEmpty()) {
                    return;
                }
                final long nowTime = System.currentTimeMillis();
                // Example: with now = 100,000,000 ms the cutoff is 13,600,000, so a row last used
                // at 13,599,999 is deleted and one at 13,600,000 is kept.
                final long cutoffTime = nowTime - MAXIMUM_DEVICE_CACHE_KEEP_TIME;
                List<CacheDevice> to_remove_cache =
                        cacheDevices.stream()
                                .filter(x -> x.getLastUsedTime() < cutoffTime)
                                .collect(Collectors.toList());
                for (CacheDevice x : to_remove_cache) {
                    Logger.i(TAG, "Deleting device: " + x);
                    mDao.delete(x);
                }
            } catch (Exception e) {
                Logger.e(TAG, "catch exception deleteCacheOutOfDate", e);
            }
        });
    }

    /**
     * Reads the snapshot from the last markStartDiscovery, not the database, so it only sees rows
     * for the SSID current at that time. Any exception falls back to an empty string.
     */
    @Override
    @Nullable
    public String fetchLyraSecretKeyCommandById(@NonNull String lyraDeviceId) {
        try {
            String reserve;
            synchronized (mLock) {
                reserve = mLyraSecretKeyMap.get(lyraDeviceId);
            }
            return new ReserveField(reserve).getValue("secret_key_command");
        } catch (Exception e) {
            Logger.e(TAG, "fetchLyraSecretKeyCommandById catch Exception", e);
        }
        return "";
    }

    @Override
    public void markStartDiscovery() {
        Logger.i(TAG, "startDiscovery cacheDevices");
        // The SSID is read on the calling thread before queuing, so the filter uses the network
        // that was current when discovery started.
        String ssid = NetworkUtils.getCurrentWiFiSSID(mContext);
        safeExecute(() -> {
            try {
                if (mDatabase == null || !mDatabase.isOpen()) {
                    Logger.i(TAG, "database is null or not open");
                    return;
                }
                List<CacheDevice> cacheDevices = mDao.getAll();
                if (cacheDevices == null || cacheDevices.isEmpty()) {
                    Logger.i(TAG, "markStartDiscovery, empty");
                    return;
                }
                // Only current-SSID rows with a Lyra id feed the key map. When two rows share an
                // id, the merge function (s1, s2) -> s2 keeps the later row.
                NullKeyConcurrentHashMap<String, String> lyraSecretKeyMap =
                        cacheDevices.stream()
                                .filter(x -> TextUtils.equals(ssid, x.ssid))
                                .filter(Objects::nonNull)
                                .filter(x -> !TextUtils.isEmpty(x.lyraDeviceId))
                                .collect(Collectors.toMap(x -> x.lyraDeviceId,
                                        x -> x.retainField, (s1, s2) -> s2,
                                        NullKeyConcurrentHashMap::new));
                // Type 5 rows are left out of the report, the same type updateCachesDevices
                // refuses to store.
                List<MiDevice> reportedDevices = cacheDevices.stream()
                        .filter(x -> TextUtils.equals(ssid, x.ssid))
                        .filter(x -> x.deviceType.intValue() != 5)
                        .map(this::wrapCacheDevice2Mi)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                // Devices are reported before the snapshot is swapped, so queryAllReportedDevice
                // still returns the previous list while these callbacks run.
                reportedDevices.forEach(device -> {
                    Logger.i(TAG, "reportDevice," + device.pritfDeviceInfo());
                    mCallback.onDeviceFound(device, 99);
                });
                // Both fields are replaced together under the lock, so a reader never sees a list
                // from one run paired with a key map from another.
                synchronized (mLock) {
                    mReportedDevices = reportedDevices;
                    mLyraSecretKeyMap = lyraSecretKeyMap;
                }
            } catch (Exception e) {
                Logger.e(TAG, "catch exception markStartDiscovery", e);
            }
        });
    }

    /**
     * This is a worker thread method.
     * Returns the cached devices of the current Wi-Fi network.
     */
    @Override
    @WorkerThread
    public List<MiDevice> queryAll() {
        // Unlike markStartDiscovery, this keeps type 5 rows, reports nothing and runs the query on
        // the caller's thread. It returns a new empty list when the database is closed, when the
        // DAO returns null or when anything throws.
        String ssid = NetworkUtils.getCurrentWiFiSSID(mContext);
        try {
            if (mDatabase == null || !mDatabase.isOpen()) {
                Logger.i(TAG, "queryAll: database is null or not open");
                return new ArrayList<>();
            }
            List<CacheDevice> cacheDevices = mDao.getAll();
            if (cacheDevices == null) {
                return new ArrayList<>();
            }
            return cacheDevices.stream()
                    .filter(x -> TextUtils.equals(ssid, x.ssid))
                    .map(this::wrapCacheDevice2Mi)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            Logger.e(TAG, "queryAll: catch exception", e);
        }
        return new ArrayList<>();
    }

    @Override
    public List<MiDevice> queryAllReportedDevice() {
        synchronized (mLock) {
            // Returns the snapshot list itself, not a copy.
            return mReportedDevices;
        }
    }

    @Override
    public void release() {
        Logger.i(TAG, "release");
        // The close task is queued before shutdown, so the pool still runs it. Later safeExecute
        // calls are skipped.
        closeDatabase();
        mWorker.shutdown();
        mLyraChannelProxy.release();
    }

    @Override
    public void updateCachesDevices(MiDevice device) {
        Logger.i(TAG, "updateCachesDevices");
        // Null and type 5 devices are rejected before any work is queued.
        if (device == null || device.getDeviceType() == 5) {
            Logger.i(TAG, "updateCachesDevices, device is null or ignore vehicle device");
            return;
        }
        safeExecute(() -> {
            synchronized (mCacheWriteLock) {
            try {
                // Existence is decided by MAC alone: any stored row with this MAC makes it an
                // update, otherwise a new row is inserted.
                List<CacheDevice> cacheDevices = mDao.queryDevice(device.getMac());
                if (cacheDevices != null && !cacheDevices.isEmpty()) {
                    Logger.d(TAG, "deviceUpdate to database: " + device);
                    mDao.updateDevice(generateCacheDevice(device));
                } else {
                    Logger.i(TAG, "updateCachesDevices, device doesn't exist");
                    List<CacheDevice> totalDevices = mDao.getAll();
                    // Example: with 20 rows stored, the row with the oldest current_use_time is
                    // deleted first, so the insert leaves 20.
                    if (totalDevices.size() >= MAXIMUM_DEVICE) {
                        CacheDevice toDeleteDevice = mDao.getLeastUse();
                        Logger.i(TAG, "toDeleteDevice" + toDeleteDevice);
                        mDao.delete(toDeleteDevice);
                    }
                    mDao.insertAll(generateCacheDevice(device));
                }
            } catch (Exception e) {
                Logger.e(TAG, "catch exception updateCachesDevices", e);
            }
            }
        });
    }

    /**
     * Ties one device to channel events. Only successful creation does work, pushing the key
     * command over the new channel.
     */
    private final class ChannelCallBack implements LyraChannelManager.ChannelCallBack {
        private final MiDevice miDevice;
        public ChannelCallBack(MiDevice miDevice) {
            this.miDevice = miDevice;
        }
        @Override
        public void onChannelCreateFailed(@NonNull ServiceName name, int error, int cause) {
            Logger.i(TAG, "onChannelCreateFailed, cause :" + cause);
        }

        @Override
        public void onChannelCreateSuccess(String deviceId, Channel channel) {
            // The channel id is turned into a string to key mKeyCommandWithChannelIdMap.
            sendMessageKey(miDevice, channel.getChannelId() + "");
        }

        @Override
        public void onReceiveCommand(String deviceId, Packet packet) {
        }
    }
}
