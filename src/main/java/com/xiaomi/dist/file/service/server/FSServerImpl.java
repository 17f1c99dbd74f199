/*
 * Acts as the server side of a distributed file service: it keeps one ConnectedDeviceInfo per
 * client device id, holding the RPC channel id, the data channel, the status listener and the
 * monitored folders. A client joins through onRpcConnected and then init(deviceId, listener); init
 * checks stored authorization or asks the user, then reports Samba credentials through startSamba.
 * Media rows, database files, thumbnails and search results reach the client over a data channel
 * that getOrCreateChannel opens on demand. Channel, DFS and permission callbacks hop onto the work
 * executor through runAsync. Packet sends run on a single-thread data executor, and listener calls
 * go through runWithTimeout, which cancels them after three seconds.
 */
package com.xiaomi.dist.file.service.server;

import android.content.Context;
import android.database.Cursor;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.dist.file.permission.PermissionRevokeListener;
import com.xiaomi.dist.file.service.dfs.DFSManager;
import com.xiaomi.dist.file.service.dfs.DFSStatusListener;
import com.xiaomi.dist.file.service.media.MediaObserver;
import com.xiaomi.dist.file.service.media.MediaTools;
import com.xiaomi.dist.file.service.media.ThumbnailManager;
import com.xiaomi.dist.file.service.notify.ServerNotificationManager;
import com.xiaomi.dist.file.service.permission.UserAuthHelper;
import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.rpc.IAndroidMediaListener;
import com.xiaomi.dist.file.service.rpc.IDistributedFileServer;
import com.xiaomi.dist.file.service.rpc.IRouterMediaListener;
import com.xiaomi.dist.file.service.rpc.PathInfo;
import com.xiaomi.dist.file.service.rpc.SambaUserInfo;
import com.xiaomi.dist.file.service.rpc.ServerStatusListener;
import com.xiaomi.dist.file.service.search.SearchManager;
import com.xiaomi.dist.file.service.search.permission.InitSearchListener;
import com.xiaomi.dist.file.service.utils.AsyncResult;
import com.xiaomi.dist.file.service.utils.AuthStatusUtil;
import com.xiaomi.dist.file.service.utils.FileHelper;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import miuix.core.util.SystemProperties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSServerImpl implements IDistributedFileServer {
    /**
     * Fixed tag passed to every Logger call in this class.
     */
    private static final String TAG = "FSServerImpl";
    /**
     * Milliseconds that getOrCreateChannel waits for a new data channel; each push path passes
     * this value.
     */
    private static final long TIME_OUT_CREATE_CHANNEL = 3000;
    private static final String ROOT_PATH = "sdcard";
    /**
     * System property whose value is saved with an "always allow" grant; when it later differs
     * from the saved value, init drops all such grants.
     */
    private final String PROP_PASSWORD_ID = "sys.locksettings.protectorid";
    /**
     * Client devices keyed by device id. Entries are created by onRpcConnected or
     * onChannelCreateSuccess and are removed only by removeConnectedDevice.
     */
    private final HashMap<String, ConnectedDeviceInfo> mConnectedDevices = new HashMap();
    private final SearchManager mSearchManager;
    /**
     * Supplied by the constructor's caller and used by runAsync; deInit does not shut it down.
     */
    @NonNull
    private final ExecutorService mWorkExecutor;
    /**
     * One thread with a queue of 128 tasks. Sends run one at a time in submission order, and when
     * the queue is full DiscardOldestPolicy drops the oldest queued send to make room.
     */
    @NonNull
    private final ExecutorService mDataExecutor
            = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<>(128), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Executor handed to ContinuityChannelManager.createChannel, so the channel listener callbacks
     * run on its single thread.
     */
    @NonNull
    private final ExecutorService mChannelExecutor
            = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<>(128), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Shared progress callback for every packet send; it records a "file_info_sync_fail" error
     * whenever the reported transfer state equals 3.
     */
    private final PacketTransferProgressCallback packetTransferProgressCallback = (packet, packetTransferProgress) -> {
        if (packetTransferProgress.getTransferState() == 3) {
            OneTrackHelper.getInstance(this.mContext).trackError("file_info_sync_fail");
        }
    };
    @NonNull
    Context mContext;
    DFSManager mDFSManager;
    String mServerDeviceId;
    private ScheduledExecutorService mScheduler;
    private ServerNotificationManager mNotificationManager;
    private final NoConnectionListener mListener;
    private final ContinuityChannelManager mChannelManager;
    private MediaObserver mediaObserver;
    /**
     * Checked and cleared in removeConnectedDevice when the last client leaves.
     */
    private volatile boolean thumbnailStart;
    UserAuthHelper mUserAuthHelper;
    /**
     * Registered with UserAuthHelper in the constructor. On revocation it deletes the stored
     * authorization and then sends "authReject" and "userReject" to the client, all on the work
     * executor.
     */
    public PermissionRevokeListener mPermissionRevokeListener = new PermissionRevokeListener() {
        @Override
        public void onPermissionRevoke(String deviceId) {
            Logger.i(TAG, "onPermissionRevoke device : " + deviceId);
            runAsync(() -> {
                AuthStatusUtil.deleteAuthStatus(mContext, deviceId);
                sendEvent(deviceId, "authReject");
                sendEvent(deviceId, "userReject");
            });
        }
    };

    /**
     * Completion slot that getOrCreateChannel waits on. It is replaced before each createChannel
     * call, and the create callbacks complete whichever instance is current.
     */
    private AsyncResult<Channel> mCreateChannelResult = new AsyncResult<>();

    /**
     * Receives data channel events on mChannelExecutor. Only the create result is completed
     * inline; other work moves to the work executor so the channel thread is not held.
     */
    ChannelListener mChannelListener = new ChannelListener() {
        @Override
        public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
            // Each incoming channel confirmation is accepted with code 0, regardless of device or
            // service.
            mChannelManager.confirmChannel(channelId, 0);
        }

        @Override
        public void onChannelCreateFailed(@Nullable String deviceId, @NonNull ServiceName serviceName, int channelId,
                                          int errorCode) {
            // The logging and tracking are wrapped so that an exception there cannot skip
            // mCreateChannelResult.error(), which releases a waiting getOrCreateChannel.
            try {
                Logger.i(TAG, "onChannelCreateFailed enter, channelId = " + channelId
                        + ", errMsg = " + ErrorCodeInfoManager.getErrMsg(mContext, errorCode) + ", errorCode = " + errorCode);
                if (errorCode > 10000) {
                    OneTrackHelper.getInstance(mContext).trackError("channel_created_fail");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCreateChannelResult.error();
        }

        @Override
        public void onChannelCreateSuccess(Channel channel) {
            Logger.d(TAG, "server create channel suc enter, deviceId = " + channel.getDeviceId());
            // The waiting creator is released first; the channel is recorded in mConnectedDevices
            // afterwards, on the work executor.
            mCreateChannelResult.success(channel);
            runAsync(() -> {
                FSServerImpl.this.onChannelCreateSuccess(channel);
            });
        }

        @Override
        public void onChannelReceive(Channel channel, Packet packet) {
            runAsync(() -> {
                FSServerImpl.this.onChannelReceive(channel, packet);
            });
        }

        @Override
        public void onChannelRelease(Channel channel, int i) {
            runAsync(() -> {
                FSServerImpl.this.onChannelRelease(channel.getDeviceId(), channel.getChannelId());
            });
        }
    };


    /**
     * Reacts to DFS status events; Samba connects and disconnects are matched to a client by
     * comparing the reported address with each data channel's address.
     */
    private DFSStatusListener mDfsStatusListener = new DFSStatusListener() {
        @Override
        public void onClientIdleDisconnect() {
        }

        @Override
        public void onDfsDead() {
            // When DFS dies, each client is removed with event "serverDead", so its listener is
            // told before the entry goes away.
            runAsync(() -> {
                // iterate over a copy, removeConnectedDevice modifies the map
                for (ConnectedDeviceInfo info : new ArrayList<>(mConnectedDevices.values())) {
                    removeConnectedDevice(info.getDeviceId(), "serverDead");
                }
                OneTrackHelper.getInstance(mContext).trackError("midfs_or_smbd_crashed");
            });
        }

        @Override
        public void onDfsFileChanged(String path) {
            // Each changed path from DFS is handed to MediaTools.scanFile on the calling thread.
            MediaTools.scanFile(mContext, path);
        }

        @Override
        public void onRemoteDeviceConnected(int reason, String address, String path) {
            runAsync(() -> {
                // The folder helper runs before the device lookup, so it also runs for connections
                // that match no client.
                FileHelper.createMiShareFolderIfNeeded();
                ConnectedDeviceInfo info = findConnectedDevice(address);
                if (info == null) {
                    Logger.e(TAG, "onRemoteDeviceConnected deviceId is null");
                    return;
                }

                // Marks the client as Samba-connected and posts an access notification with its id
                // and name; onRemoteDeviceDisconnected clears the flag and removes that
                // notification.
                info.setSambaConnected(true);
                String deviceId = info.getDeviceId();
                String deviceName = info.getDeviceName();
                mNotificationManager.sendAccessNotify(deviceId, deviceName);
            });
        }

        @Override
        public void onRemoteDeviceDisconnected(int reason, String address, String path) {
            runAsync(() -> {
                ConnectedDeviceInfo info = findConnectedDevice(address);
                if (info == null) {
                    Logger.e(TAG, "onRemoteDeviceDisconnected deviceId is null");
                    return;
                }

                info.setSambaConnected(false);
                String deviceId = info.getDeviceId();
                if (deviceId != null)
                    mNotificationManager.deleteNotification(deviceId);
            });
        }
    };

    /**
     * Returns the first client whose data channel address equals the given address. It returns
     * null for a null or empty address or when nothing matches, and clients without a data channel
     * or channel info are skipped.
     */
    private ConnectedDeviceInfo findConnectedDevice(String address) {
        if (!TextUtils.isEmpty(address)) {
            for (ConnectedDeviceInfo info : mConnectedDevices.values()) {
                if (info.getDataChannel() == null || info.getDataChannel().getChannelInfo() == null) {
                    continue;
                }
                String channelIp = info.getDataChannel().getChannelInfo().getAddress();
                if (address.equals(channelIp)) {
                    Logger.i(TAG, "findConnectedDevice success deviceId " + info.getDeviceId());
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Returns the client's existing data channel, or opens a new one and blocks for up to timeOut
     * ms on mCreateChannelResult. Returns null when the device has no trusted info. Being
     * synchronized, only one creation runs at a time, so the shared result slot is not replaced
     * mid-wait. It is called from work and caller threads, never from mChannelExecutor, where the
     * create callback must run.
     */
    private synchronized Channel getOrCreateChannel(String deviceId, long timeOut) {
        ConnectedDeviceInfo deviceInfo = mConnectedDevices.get(deviceId);
        if (deviceInfo != null && deviceInfo.getDataChannel() != null) {
            return deviceInfo.getDataChannel();
        }

        TrustedDeviceInfo trustedDeviceInfo = LyraUtil.getDeviceInfo(mContext, deviceId);
        if (trustedDeviceInfo == null) {
            Logger.e(TAG, "trustedDeviceInfo return null");
            return null;
        }
        ClientChannelOptions options = new ClientChannelOptions();
        // Uses medium type 128 when the trusted device reports WLAN and 32 otherwise, as the log
        // lines state.
        if (trustedDeviceInfo.hasWlan()) {
            Logger.i(TAG, "has wlan, choose channel mediumType : WLAN");
            options.setConnectMediumType(128);
        } else {
            Logger.i(TAG, "choose channel mediumType : P2P");
            options.setConnectMediumType(32);
        }
        options.setTrustLevel(16);
        ServiceName serviceName = new ServiceName.Builder()
                .setName("DistributedFileServer")
                .setPackageName("com.drariro.service").build();

        // A fresh slot is made before createChannel, so a result left over from an earlier attempt
        // cannot satisfy this wait.
        mCreateChannelResult = new AsyncResult<>();
        mChannelManager.createChannel(deviceId, serviceName, options, mChannelListener, mChannelExecutor);

        return mCreateChannelResult.await(timeOut).getData();
    }

    /**
     * Starts media observation and DFS status handling for the whole server; deInit undoes both.
     */
    public void init() {
        mediaObserver.init();
        mDFSManager.registerStatusListener(mDfsStatusListener);
    }

    @Override
    public void init(@NonNull String deviceId, @NonNull ServerStatusListener listener) {
        Logger.i(TAG, "init enter from deviceId = " + deviceId);
        runAsync(() -> {
            ConnectedDeviceInfo info = mConnectedDevices.get(deviceId);
            if (info == null) {
                runWithTimeout(() -> {
                    listener.onInitResult(mServerDeviceId, 522, null);
                    return null;
                });
                return;
            }

            // Stored before any branch, so sendEvent can reach this client during and after
            // authorization.
            info.setServerStatusListener(listener);
            if (info.isAndroidDevice()) {
                Logger.i(TAG, "client is android device, no need auth");
                startSamba(listener);
                return;
            }

            // When the current property value differs from the saved one, every
            // "auth_always_allow" grant is deleted, so the user must approve those clients again.
            String password = SystemProperties.get(PROP_PASSWORD_ID);
            if (password != null) {
                String spPasswordId = AuthStatusUtil.getPasswordId(mContext, null);
                if (!password.equals(spPasswordId)) {
                    Logger.i(TAG, "delete sp");
                    AuthStatusUtil.deleteAuthStatusWithValue(mContext, "auth_always_allow");
                }
            } else {
                Logger.e(TAG, "password id is null");
            }
            String authStatus = AuthStatusUtil.getAuthStatus(mContext, deviceId, null);
            if (authStatus != null) {
                startSamba(listener);
            } else {
                Logger.i(TAG, "begin auth");
                // Callback codes: 1 answers 522; 0 starts Samba and saves "auth_always_allow" with
                // the current password id; 3 starts Samba and saves "auth_allow_this_time". Any
                // other code only forwards a non-empty event.
                mUserAuthHelper.verify(deviceId, LyraUtil.getDeviceName(mContext, deviceId),
                        LyraUtil.getDeviceType(mContext, deviceId), (code, event) -> runAsync(() -> {
                            Logger.d(TAG, "code = " + code + " event = " + event);
                            if (!TextUtils.isEmpty(event)) {
                                runWithTimeout(() -> {
                                    Logger.d(TAG, "onNotifyEvent start");
                                    listener.onNotifyEvent(mServerDeviceId, event, 0, "");
                                    Logger.d(TAG, "onNotifyEvent finish");
                                    return null;
                                });
                            }
                            if (code == 1) {
                                runWithTimeout(() -> {
                                    Logger.d(TAG, "onNotifyEvent start");
                                    listener.onInitResult(mServerDeviceId, 522, null);
                                    Logger.d(TAG, "onNotifyEvent finish");
                                    return null;
                                });
                            } else if (code == 0) {
                                startSamba(listener);
                                AuthStatusUtil.putAuthStatus(mContext, deviceId, "auth_always_allow");
                                if (password != null) {
                                    AuthStatusUtil.putPasswordId(mContext, password);
                                }
                            } else if (code == 3) {
                                startSamba(listener);
                                AuthStatusUtil.putAuthStatus(mContext, deviceId, "auth_allow_this_time");
                            }
                        }));
            }
        });
    }

    @Override
    public int queryTypeDb(@NonNull String deviceId, int type, @NonNull String randomId) {
        Logger.i(TAG, "queryTypeDb type:" + type + ",randomId:" + randomId + ", " + deviceId);
        Cursor cursor = MediaTools.getCursor(mContext, type);
        if (cursor == null) {
            Logger.e(TAG, "queryTypeDb cursor is null");
            return -2;
        }
        JSONArray data = MediaTools.cursor2Json(cursor);
        if (data == null || data.length() == 0) {
            return -1;
        }
        runAsync(() -> {
            pushBytesDataToClient(deviceId, data, "android_type_DB", randomId);
        });
        return 0;
    }


    @Override
    public int queryDb(@NonNull String deviceId, int type, int queryId) {
        return 0;
    }

    @Override
    public int queryDb(@NonNull String deviceId, @NonNull String queryId) {
        return 0;
    }

    @Override
    public int queryThumbnail(@NonNull String deviceId, @NonNull String fileId, @NonNull String randomId) {
        return 0;
    }

    @Override
    public int queryThumbnail(@NonNull String deviceId, @NonNull String filePath) {
        return 0;
    }

    @Override
    public void queryAllThumbnail(@NonNull String deviceId, String randomId) {
        Logger.i(TAG, "queryAllThumbnail snapshotId:" + randomId);
        // Channel creation can block, so both it and the thumbnail push run on the work executor;
        // nothing is pushed if no channel can be opened.
        runAsync(() -> {
            Channel channel = getOrCreateChannel(deviceId, TIME_OUT_CREATE_CHANNEL);
            if (channel == null) {
                return;
            }
            ThumbnailManager.getInstance(mContext).pushThumbnailToRemote(channel, randomId);
        });

    }
    public FSServerImpl(@NonNull Context context, @NonNull String deviceId,
                        @NonNull ExecutorService workExecutor, @NonNull NoConnectionListener listener) {
        mContext = context;
        mWorkExecutor = workExecutor;
        // Media changes seen by the observer are fed to publishDataToAllClient, which fans them
        // out to clients.
        mediaObserver = new MediaObserver(mContext,this::publishDataToAllClient);
        mDFSManager = DFSManager.getInstance(mContext);
        mServerDeviceId = deviceId;
        mListener = listener;
        RejectUserAccessListener rejectStatusListener = new RejectUserAccessListener();
        mNotificationManager = new ServerNotificationManager(mContext, rejectStatusListener);
        mChannelManager = ContinuityChannelManager.getInstance(mContext);
        this.thumbnailStart = false;
        mUserAuthHelper = new UserAuthHelper(mContext);
        mUserAuthHelper.setDistFilePermissionRevokeListener(mPermissionRevokeListener);
        // Single named thread used only to fire runWithTimeout's three-second cancel checks.
        mScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> new Thread(runnable, "distfile-scheduler"));
        mSearchManager = new SearchManager(mContext, this);
    }

    @Override
    public void cancelSearch(@NonNull String deviceId) {
        mSearchManager.cancelSearch(deviceId);
    }


    /**
     * Releases observers, DFS, notifications, auth and search, then stops the scheduler and both
     * internal executors; mWorkExecutor belongs to the caller and is left running.
     */
    public void deInit() {
        mediaObserver.destroy();
        mDFSManager.unregisterStatusListener(mDfsStatusListener);
        mDFSManager.destroy();
        mNotificationManager.onDestroy();
        mUserAuthHelper.onDestroy();
        mSearchManager.release();
        mScheduler.shutdown();
        mDataExecutor.shutdown();
        mChannelExecutor.shutdown();
    }

    @Override
    public void generateDb(@NonNull String deviceId) {
        // Looks up the media database path on the work executor and sends that file to the client;
        // a null path sends nothing.
        runAsync(() -> {
            String path = MediaTools.queryMediaDatabaseProvider(mContext);
            if (path == null) {
                return;
            }
            pushFileToClient(deviceId, path);
        });
    }

    @Override
    public List<PathInfo> getPathInfo(@NonNull String deviceId) {
        Logger.i(TAG, "get PathInfo enter, deviceId = " + deviceId);
        List<PathInfo> result = new ArrayList<>();
        StatFs statFs = new StatFs(ROOT_PATH);
        long totalSize = statFs.getTotalBytes();
        long availableSize = statFs.getAvailableBytes();
        Logger.i(TAG, "get size info, totalSize = " + totalSize + ", availableSize = " + availableSize);
        result.add(new PathInfo.Builder()
                .setType(0)
                .setDiskName(ROOT_PATH)
                .setAbsolutePath(ROOT_PATH)
                .setTotalSize(totalSize)
                .setAvailableSize(availableSize)
                .build());
        return result;
    }

    /**
     * Counts map entries, so a device that only has a data channel counts as well as one that
     * connected over RPC.
     */
    public int getRpcSize() {
        return mConnectedDevices.size();
    }

    public ScheduledExecutorService getScheduler() {
        return mScheduler;
    }

    public String getServerDeviceId() {
        return mServerDeviceId;
    }

    public ExecutorService getWorkExecutor() {
        return mWorkExecutor;
    }

    @Override
    public void initSearch(@NonNull String deviceId, int transId,
                           @NonNull ServerStatusListener listener) {
        Logger.i(TAG, "initSearch enter");
        runAsync(() -> mSearchManager.initSearch(deviceId, transId, new InitSearchListener() {
            @Override
            public void onSearchInitResult(int resultCode) {
                Logger.i(TAG, "onSearchInitResult: " + resultCode);
                runWithTimeout(() -> {
                    listener.onInitSearchResult(mServerDeviceId, resultCode);
                    return null;
                });
            }

            @Override
            public void onSearchNotifyEvent(String eventData) {
                Logger.i(TAG, "onSearchNotifyEvent: " + eventData);
                runWithTimeout(() -> {
                    listener.onNotifyEvent(mServerDeviceId, eventData, 0, "");
                    return null;
                });
            }
        }));
    }

    /**
     * Records the channel as the device's data channel, creating an entry when none exists; a
     * channel with a null device id is ignored.
     */
    public void onChannelCreateSuccess(Channel channel) {
        Logger.i(TAG, "onChannelCreateSuccess ");
        String deviceId = channel.getDeviceId();
        if (deviceId == null) {
            Logger.e(TAG, "onChannelCreateSuccess deviceId null");
            return;
        }

        ConnectedDeviceInfo deviceInfo = mConnectedDevices.getOrDefault(deviceId, new ConnectedDeviceInfo(deviceId));
        deviceInfo.setDataChannel(channel);
        mConnectedDevices.put(deviceId, deviceInfo);
    }

    public void onChannelReceive(Channel channel, Packet packet) {

    }

    /**
     * Clears the data channel only when the released id matches the current one, so the release of
     * an older channel cannot drop a newer one. With no entry or no channel the current id counts
     * as 0.
     */
    public void onChannelRelease(String deviceId, int channelId) {

        ConnectedDeviceInfo deviceInfo = mConnectedDevices.get(deviceId);
        int currentChannelId = deviceInfo != null && deviceInfo.getDataChannel() != null ?
                deviceInfo.getDataChannel().getChannelId() : 0;

        if (currentChannelId == channelId) {
            if (deviceInfo != null) {
                deviceInfo.setDataChannel(null);
            }
        } else {
            Logger.e(TAG, "onChannelRelease channelId = " + channelId + " not match current = " + currentChannelId);
        }
    }

    /**
     * Creates or updates the device's entry with its trusted info and RPC channel id, then sends
     * the privacy notice for a connected terminal.
     */
    public void onRpcConnected(String deviceId, String channelId) {
        ConnectedDeviceInfo deviceInfo = mConnectedDevices.getOrDefault(deviceId, new ConnectedDeviceInfo(deviceId));
        deviceInfo.setTrustedDeviceInfo(LyraUtil.getDeviceInfo(mContext, deviceId));
        deviceInfo.setRpcChannelId(channelId);
        mConnectedDevices.put(deviceId, deviceInfo);
        mUserAuthHelper.onTerminalPrivacyNotify(LyraUtil.getDeviceName(mContext, deviceId), deviceId, true);
    }

    /**
     * Removes the device only when channelId matches the stored RPC channel id, and returns true
     * in that case. A device with no entry has id "", so only an empty channelId passes. No event
     * is sent to the listener on this path.
     */
    public boolean onRpcDisConnected(String deviceId, String channelId) {
        ConnectedDeviceInfo deviceInfo = mConnectedDevices.get(deviceId);
        String currentId = deviceInfo == null ? "" : deviceInfo.getRpcChannelId();
        if (TextUtils.equals(channelId, currentId)) {
            removeConnectedDevice(deviceId, null);
            mUserAuthHelper.onTerminalPrivacyNotify(LyraUtil.getDeviceName(mContext, deviceId), deviceId, false);
            return true;
        } else {
            Logger.e(TAG, "onRpcDisConnected channelId " + channelId + " not match current = " + currentId);
        }
        return false;
    }

    public void publishDataToAllClient(JSONArray newdata) {
        runAsync(() -> {
            // Each client gets only the rows matching its own monitor folders, sent as
            // "android_type_media_change" without a random id; clients with no match get nothing.
            for (String deviceMac : mConnectedDevices.keySet()) {
                Logger.i(TAG, "publishDataToAllClient deviceId:" + deviceMac);
                ConnectedDeviceInfo info = mConnectedDevices.get(deviceMac);
                if (info == null) {
                    continue;
                }
                JSONArray array = MediaTools.filterWithMonitorFolders(newdata, info.getMonitorFolders());
                if (array == null || array.length() == 0) {
                    Logger.e(TAG, "newData is empty");
                } else {
                    pushBytesDataToClient(deviceMac, array, "android_type_media_change", null);
                }
            }

        });
    }

    /**
     * Called outside the work executor, so the caller may block up to TIME_OUT_CREATE_CHANNEL
     * while a channel opens. The send itself is queued on mDataExecutor.
     */
    public void pushSearchDataToClient(@NonNull String client, @NonNull String data, String type) {
        Channel channel = getOrCreateChannel(client, TIME_OUT_CREATE_CHANNEL);
        if (channel == null) {
            Logger.e(TAG, "please create channel before push media db");
            return;
        }
        mDataExecutor.submit(() -> {
            ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes());
            JSONObject mata = new JSONObject();

            try {
                mata.put("file_type", type);
            } catch (JSONException e) {
                Logger.e(TAG, "sendToRemote " + type + " error:" + e);
                return;
            }
            // The logged size is the character count of the string, not the byte count.
            Logger.d(TAG, "sendToRemote " + type + " to " + client + " size: " + data.length());
            channel.send(Packet.fromFileStream(input, mata.toString()), packetTransferProgressCallback, mDataExecutor);
        });
    }

    @Override
    public void registerAndroidMediaListener(@NonNull String deviceId, @NonNull IAndroidMediaListener listener) {
        mediaObserver.addListener(listener);
    }

    @Override
    public void unRegisterAndroidMediaListener(@NonNull String deviceId, @NonNull IAndroidMediaListener listener) {
        mediaObserver.removeListener(listener);
    }

    @Override
    public void registerRouterMediaListener(@NonNull String deviceId, @NonNull IRouterMediaListener listener) {
    }

    @Override
    public void unRegisterRouterMediaListener(@NonNull String deviceId, @NonNull IRouterMediaListener listener) {
    }

    @Override
    public String search(@NonNull String deviceId, @NonNull String data) {
        return mSearchManager.search(deviceId, data);
    }

    /**
     * Always returns 0 and does the work later. Only "android_type_monitor_folder" is handled:
     * each object adds (action 1) or removes (other actions) one key. The key is media_type as
     * text when positive, else _data. For example, {"media_type":2,"action":0} removes "2", and
     * {"media_type":0,"_data":"/sdcard/DCIM","action":1} adds that path.
     */
    @Override
    public int sendCustomRequest(String deviceId, String type, String extraData) {
        Logger.i(TAG, "sendCustomRequest " + deviceId + " " + type);
        runAsync(() -> {
            if ("android_type_monitor_folder".equals(type)) {
                try {
                    ConnectedDeviceInfo info = mConnectedDevices.get(deviceId);
                    if (info == null) {
                        return;
                    }
                    JSONArray array = new JSONArray(extraData);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        int mediaType = object.optInt("media_type");
                        String data = "";
                        if (mediaType > 0) {
                            data = String.valueOf(mediaType);
                        } else {
                            data = object.optString("_data");
                        }
                        if (object.optInt("action") == 1) {
                            info.getMonitorFolders().add(data);
                            Logger.i(TAG, "add path: " + data);
                        } else {
                            info.getMonitorFolders().remove(data);
                            Logger.i(TAG, "remove path: " + data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    /**
     * Sends an event to the client's stored ServerStatusListener. It does nothing when the device
     * has no entry or no listener yet, for example before init(deviceId, listener).
     */
    public void sendEvent(String deviceId, String event) {
        ConnectedDeviceInfo deviceInfo = mConnectedDevices.get(deviceId);
        if (deviceInfo == null) {
            Logger.e(TAG, "sendCallback info is null");
            return;
        }
        ServerStatusListener serverStatusListener = deviceInfo.getServerStatusListener();
        if (serverStatusListener != null) {
            Logger.i(TAG, "notify device : " + deviceId + ", " + event);
            // This catch only covers scheduling failures; exceptions from the listener are caught
            // inside runWithTimeout.
            try {
                runWithTimeout(() -> {
                    serverStatusListener.onNotifyEvent(mServerDeviceId, event, 0, "");
                    return null;
                });
            } catch (Exception e) {
                Logger.e(TAG, "notify device error " + e);
            }
        }
    }

    /**
     * Opens or reuses the channel on the calling thread, then serializes and sends on
     * mDataExecutor. The metadata holds file_type and, when extend is non-null, random_id.
     */
    private void pushBytesDataToClient(@NonNull String client, JSONArray data, String type, String extend) {
        Channel channel = getOrCreateChannel(client, TIME_OUT_CREATE_CHANNEL);
        if (channel == null) {
            Logger.e(TAG, "please create channel before push media db");
            return;
        }
        mDataExecutor.submit(() -> {
            String str = data.toString();
            ByteArrayInputStream input = new ByteArrayInputStream(str.getBytes());
            JSONObject mata = new JSONObject();

            try {
                mata.put("file_type", type);
                if (extend != null) {
                    mata.put("random_id", extend);
                }
            } catch (JSONException e) {
                Logger.e(TAG, "sendToRemote " + type + " error:" + e);
                return;
            }
            // Here size is the number of array elements, not bytes.
            Logger.d(TAG, "sendToRemote " + type + " to " + client + " size: " + data.length());
            channel.send(Packet.fromFileStream(input, mata.toString()), packetTransferProgressCallback, mDataExecutor);
        });

    }

    /**
     * Sends the file at path tagged "android_DB". If the metadata cannot be built, the error is
     * only logged and the file is still sent.
     */
    private void pushFileToClient(@NonNull String client, @NonNull String path) {
        Channel channel = getOrCreateChannel(client, TIME_OUT_CREATE_CHANNEL);
        if (channel == null) {
            Logger.e(TAG, "please create channel before push media db");
            return;
        }
        mDataExecutor.submit(() -> {
            JSONObject mata = new JSONObject();
            try {
                mata.put("file_type", "android_DB");
            } catch (JSONException e) {
                Logger.e(TAG, "sendToRemote error:" + e);
            }
            File file = new File(path);
            Logger.e(TAG, "Send file: " + file.getName());
            channel.send(Packet.fromFile(file, mata.toString()), packetTransferProgressCallback, mDataExecutor);
        });
    }

    /**
     * The event goes out before the entry is removed, because sendEvent finds the listener through
     * the map. The notification is deleted even when the device has no entry.
     */
    private void removeConnectedDevice(String deviceId, String event) {
        if (event != null) {
            sendEvent(deviceId, event);
        }

        mNotificationManager.deleteNotification(deviceId);
        ConnectedDeviceInfo deviceInfo = mConnectedDevices.remove(deviceId);
        if (deviceInfo == null) {
            return;
        }
        // The data channel is destroyed through the channel manager; the matching onChannelRelease
        // then finds no entry and changes nothing.
        if (deviceInfo.getDataChannel() != null && mChannelManager != null) {
            mChannelManager.destroyChannel(deviceInfo.getDataChannel().getChannelId());
        }

        // Thumbnail generation is stopped and NoConnectionListener is told only when the last
        // client leaves.
        if (mConnectedDevices.isEmpty()) {
            if (thumbnailStart) {
                MediaTools.generateThumbnailStop(mContext);
                thumbnailStart = false;
            }
            if (mListener != null) {
                mListener.onNoConnection();
            }
        }
    }

    /**
     * Given to ServerNotificationManager; each rejection from a notification becomes an event to
     * that client on the work executor.
     */
    public class RejectUserAccessListener implements RejectAccessListener {
        @Override
        public void rejectAccess(String deviceId, String event) {
            Logger.i(TAG, "rejectAccess device : " + deviceId + ", reason : " + event);
            runAsync(() -> {
                sendEvent(deviceId, event);
            });
        }
    }

    /**
     * Returns null, without running anything, when the work executor is shut down or submit
     * throws. Callers here ignore the Future.
     */
    private Future<?> runAsync(Runnable runnable) {
        if (mWorkExecutor.isShutdown() || mWorkExecutor.isTerminated()) {
            Logger.e(TAG, "runAsync: executor is shutdown or terminated");
            return null;
        }
        Future<?> future;
        try {
            future = mWorkExecutor.submit(runnable);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return future;
    }

    /**
     * Runs the callable on CompletableFuture's default async pool and swallows its exceptions.
     * Three seconds later the scheduler cancels the future if it is still running.
     * CompletableFuture.cancel does not interrupt the running thread, so the callback keeps
     * running and only the future is marked cancelled.
     */
    private void runWithTimeout(Callable<Void> runnable) {
        Logger.i(TAG, "runWithTimeout enter");
        CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
            try {
                Logger.i(TAG, "run...");
                runnable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mScheduler.schedule(() -> {
            if (!future.isDone()) {
                Logger.i(TAG, "Task timed out and is being canceled");
                future.cancel(true);
            }
            Logger.i(TAG, "runWithTimeout complete");
        }, 3, TimeUnit.SECONDS);
    }

    /**
     * Answers init with 0 and the Samba user info from DFSManager. When no info is available it
     * answers 522 with null and records "samba_message_is_null".
     */
    private void startSamba(@NonNull ServerStatusListener listener) {
        SambaUserInfo userInfo = mDFSManager.getSambaUserInfo();
        if (userInfo == null) {
            Logger.e(TAG, "can not get valid port");
            runWithTimeout(() -> {
                listener.onInitResult(mServerDeviceId, 522, null);
                return null;
            });
            OneTrackHelper.getInstance(mContext).trackError("samba_message_is_null");
            return;
        } else {
            runWithTimeout(() -> {
                listener.onInitResult(mServerDeviceId, 0, userInfo);
                return null;
            });
        }
    }
}
