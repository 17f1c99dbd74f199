/*
 * Manages one client connection to a remote device's distributed file server. connect opens an RPC
 * channel and a data channel in parallel, fetches Samba credentials over RPC, adjusts the SMB
 * port, connects the shared SambaClient, and only then registers itself in DfsConnectionPool. File
 * operations then go either through the RPC server (copy, exists, removeDirectory, media URLs,
 * category queries, search, cross-share moves) or through the SambaClient (listing, delete, mkdir,
 * rmdir, rename, same-share moves, upload, download), reporting to a ResultReceiver or a progress
 * listener. Connection state lives in shared fields (mRpcServer, mServerConnectInfo,
 * mSambaUserInfo, mIsSambaConnected), and release tears down channels, SMB and pending tasks
 * together.
 */
package com.xiaomi.dist.file.client.core.connect;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.client.common.model.PathInfo;
import com.xiaomi.dist.file.client.common.model.QueryParams;
import com.xiaomi.dist.file.client.common.model.SearchParams;
import com.xiaomi.dist.file.client.common.model.SmbFile;
import com.xiaomi.dist.file.client.common.model.SmbFileBatchResult;
import com.xiaomi.dist.file.client.common.utils.StringUtil;
import com.xiaomi.dist.file.client.core.InnerConstants;
import com.xiaomi.dist.file.client.core.Listener.ConnectionListenerWrapper;
import com.xiaomi.dist.file.client.core.Listener.FileOperationProgressListenerWrapper;
import com.xiaomi.dist.file.client.core.constant.ErrorCode;
import com.xiaomi.dist.file.client.core.result.ReceiverResult;
import com.xiaomi.dist.file.client.core.rpc.DataChannelHelper;
import com.xiaomi.dist.file.client.core.rpc.ResourceChannelHelper;
import com.xiaomi.dist.file.client.core.rpc.RpcConnectHelper;
import com.xiaomi.dist.file.client.core.rpc.data.FileChangeAction;
import com.xiaomi.dist.file.client.core.rpc.data.ServerConnectInfo;
import com.xiaomi.dist.file.client.core.rpc.parser.ChannelRequestStore;
import com.xiaomi.dist.file.client.core.rpc.parser.SearchRequest;
import com.xiaomi.dist.file.client.core.rpc.parser.TypeDbRequest;
import com.xiaomi.dist.file.client.core.rpc.protocol.IDistributedFileServer;
import com.xiaomi.dist.file.client.core.rpc.protocol.IFileOperateProgressListener;
import com.xiaomi.dist.file.client.core.rpc.protocol.SambaUserInfo;
import com.xiaomi.dist.file.client.core.rpc.protocol.ServerStatusListener;
import com.xiaomi.dist.file.client.core.samba.FileTaskProgress;
import com.xiaomi.dist.file.client.core.samba.IRpcFileChangeProxy;
import com.xiaomi.dist.file.client.core.samba.SambaClient;
import com.xiaomi.dist.file.client.core.samba.SambaClientManager;
import com.xiaomi.dist.file.client.core.task.FileOperationTask;
import com.xiaomi.dist.file.client.core.utils.FileUtil;
import com.xiaomi.dist.file.client.core.utils.GsonUtil;
import com.xiaomi.dist.file.client.core.utils.IdUtil;
import com.xiaomi.dist.file.client.core.utils.PathUtils;
import com.xiaomi.dist.file.client.core.utils.URLUtil;
import com.xiaomi.dist.utils.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class DfsConnection {
    private static final String TAG = "DfsConnection";

    /**
     * Request name passed to sendCustomRequest in setFileChangeSubscribeState to subscribe or
     * unsubscribe change notifications for a folder.
     */
    private static final String FILE_TYPE_MONITOR_FOLDER = "android_type_monitor_folder";

    /**
     * Appended to the Samba root in connectSamba to form the path handed to connectSmbServer.
     */
    private static final String IPC_SUFFIX = "/IPC$";

    /**
     * Return codes of safeRpcInvoke and safeSambaInvoke; only safeRpcInvoke can return
     * SERVER_DISCONNECTED, when mRpcServer is null. INVOKE_SUCCESS is also compared against server
     * return codes in queryTypeDbPage and setFileChangeSubscribeState.
     */
    private static final int INVOKE_SUCCESS = 0;
    private static final int SERVER_DISCONNECTED = -1;
    private static final int INVOKE_EXCEPTION = -2;

    /**
     * Millisecond timeouts: the first bounds the combined wait for both channels in
     * internalConnect, the second bounds the wait for onInitResult in getSambaUserInfo.
     */
    private static final int CONNECT_SERVER_TIMEOUT = 5000;
    private static final int GET_SAMBA_USER_INFO_TIMEOUT = 5000;
    /**
     * Largest number of entries sent per listing batch; 2500 files go out as three sends of 1000,
     * 1000 and 500.
     */
    private static final int BATCH_SIZE = 1000;

    private final String mRemoteDeviceId;
    private final String mLocalDeviceId;
    /**
     * Counts successful connect calls on this instance; disconnect tears down only when it falls
     * to zero, and release resets it to 0.
     */
    private final AtomicInteger mConnectCount = new AtomicInteger(0);

    private final SambaClientManager mSambaClientManager;
    private final DataChannelHelper mDataChannelHelper;
    private final RpcConnectHelper mRpcConnectHelper;
    private final ResourceChannelHelper mResourceChannelHelper;
    private final Context mContext;
    /**
     * Maps a caller task id to its in-flight copy, upload or download. Removing an entry doubles
     * as a cancel marker: each onStart callback checks for its id and cancels the remote task
     * instead of reporting start when it is gone.
     */
    private final Map<String, FileOperationTask> mTaskIdMapping = new ConcurrentHashMap<>();
    /**
     * Each successful connect adds its listener here; disconnect paths notify every listener, then
     * release clears the set without notifying.
     */
    private final Set<ConnectionListenerWrapper> mConnectStateListeners = ConcurrentHashMap.newKeySet();

    /**
     * Set by connectRpc when the RPC connection succeeds; safeRpcInvoke reads it into a local once
     * per call.
     */
    @Nullable
    private IDistributedFileServer mRpcServer;
    /**
     * Holds the ip, port, medium type and channel id of the data channel. It is written from the
     * supplyAsync task in internalConnect and read on the calling thread afterwards.
     */
    @Nullable
    private volatile ServerConnectInfo mServerConnectInfo;
    /**
     * Cached after the first successful getSambaUserInfo, so a later connect on the same instance
     * skips the RPC init round trip.
     */
    @Nullable
    private SambaUserInfo mSambaUserInfo;
    /**
     * Created fresh by getSambaUserInfo before it calls init; completed by onInitResult.
     */
    @Nullable
    private AsyncResult<SambaUserInfo> mSambaUserInfoAsyncResult;

    /**
     * Set by connectSamba from the SMB connect result. While true, connectSamba returns 0 at once
     * and connect skips its port-change handling.
     */
    private boolean mIsSambaConnected = false;

    /**
     * Installed on the RPC helper only at the end of a successful connect; a server disconnect
     * then notifies every listener with -10004, drops this connection from the pool and releases
     * everything.
     */
    private final RpcConnectHelper.RpcServerConnectionCallback mRpcServerConnectionCallback =
            new RpcConnectHelper.RpcServerConnectionCallback() {
        @Override
        public void onServerConnected() {
            Log.i(TAG, "onServerConnected");
        }

        @Override
        public void onServerDisconnected() {
            Log.i(TAG, "onServerDisconnected");
            mConnectStateListeners.forEach(
                    connectionListenerWrapper
                            -> connectionListenerWrapper.onDisconnected(mRemoteDeviceId,
                            -10004));
            // Removing from the pool before release means the pool no longer hands out this
            // instance while it is being torn down.
            DfsConnectionPool.getInstance().removeDfsConnection(mRemoteDeviceId);
            release();
        }
    };

    /**
     * Passed to the server through init in getSambaUserInfo. onInitResult feeds the blocked wait
     * there, and onDiskDisconnect tears the connection down exactly as an RPC disconnect does.
     */
    private final ServerStatusListener mServerStatusListener = new ServerStatusListener() {
        @Override
        public void onDiskConnect(@NonNull String deviceID, List<PathInfo> pathList) {
            Log.i(TAG, "onDiskConnect, deviceId = " + deviceID);
        }

        @Override
        public void onDiskDisconnect(@NonNull String deviceID, List<PathInfo> pathList) {
            Log.i(TAG, "onDiskDisconnect, deviceId = " + deviceID);
            mConnectStateListeners.forEach(
                    connectionListenerWrapper
                            -> connectionListenerWrapper.onDisconnected(mRemoteDeviceId,
                            -10004));
            DfsConnectionPool.getInstance().removeDfsConnection(mRemoteDeviceId);
            release();
        }

        @Override
        public void onInitResult(@NonNull String deviceID, int status, SambaUserInfo sambaUserInfo) {
            Log.i(TAG, "onInitResult, deviceId = " + deviceID + ", statusCode = " + status
                    + ", info = " + sambaUserInfo);
            // The status is only logged, so even a null info completes the wait; connect then
            // fails on its null check. The null guard covers a callback that arrives before
            // getSambaUserInfo has created the pending result.
            if (mSambaUserInfoAsyncResult != null) {
                mSambaUserInfoAsyncResult.success(sambaUserInfo);
            }
        }

        @Override
        public void onInitSearchResult(@NonNull String deviceID, int status) {
            Log.d(TAG, "onInitSearchResult, deviceId = " + deviceID + ", statusCode = " + status);
        }

        @Override
        public void onNotifyEvent(@NonNull String deviceID, String event,
                                  int eventType, String data) {
            Log.d(TAG, "onNotifyEvent, deviceId = " + deviceID + ", eventName = "
                    + event + ", statusCode = " + eventType + ", extData = " + data);
        }
    };

    /**
     * Builds the per-device helpers; the data channel helper shares the manager's SambaClient.
     * Registering the file change proxy here lets the SambaClient ask this connection to subscribe
     * or unsubscribe paths from the start.
     */
    public DfsConnection(@NonNull Context context, @NonNull String remoteDeviceId,
                         @NonNull String localDeviceId, @NonNull SambaClientManager sambaClientManager) {
        mContext = context;
        mRemoteDeviceId = remoteDeviceId;
        mLocalDeviceId = localDeviceId;
        mSambaClientManager = sambaClientManager;
        mDataChannelHelper = new DataChannelHelper(context, remoteDeviceId,
                sambaClientManager.getSambaClient());
        mRpcConnectHelper = new RpcConnectHelper(context, remoteDeviceId);
        mResourceChannelHelper = new ResourceChannelHelper(context, remoteDeviceId);
        setFileChangeListener();
    }

    /**
     * Blocks the calling thread through the channel wait (up to 5000 ms), the user info wait (up
     * to 5000 ms) and the SMB connect. Every failing step releases the channels and reports -10002
     * to the given listener. Only full success notifies onConnected, adds this instance to the
     * pool, bumps the connect count and keeps the listener for later disconnect events.
     */
    public void connect(@NonNull ConnectionListenerWrapper connectionListenerWrapper) {
        Log.i(TAG, "createConnection");

        long start = System.currentTimeMillis();

        // 1. get default samba port
        int port = getDefaultSambaPort();
        Log.i(TAG, "default samba port: " + port);

        // 2. create rpc channel and data channel
        if (!internalConnect(port) || mServerConnectInfo == null) {
            Log.e(TAG, "rpc connect failed or data channel create failed");
            releaseChannel();
            connectionListenerWrapper.onFailed(mRemoteDeviceId, -10002);
            return;
        }

        // 3. get samba user info from rpc
        getSambaUserInfo();
        if (mSambaUserInfo == null || TextUtils.isEmpty(mSambaUserInfo.getUserName())) {
            Log.e(TAG, "rpc get samba info failed");
            releaseChannel();
            connectionListenerWrapper.onFailed(mRemoteDeviceId, -10002);
            return;
        }

        // 4. check samba port and update data channel info
        if (mSambaUserInfo.getPort() != port) {
            Log.i(TAG, "smb port is not default " + mSambaUserInfo.getPort());
            if (mIsSambaConnected) {
                Log.i(TAG, "smb is connected, not need update smb port.");
            } else {
                // Re-create the data channel when connected over it, otherwise just update the port
                if (mServerConnectInfo.connectMediumType() == 262144) {
                    Log.i(TAG, "create data channel by port change");
                    createDataChannel(mSambaUserInfo.getPort(), true);
                } else {
                    Log.i(TAG, "update connect info by port change");
                    mServerConnectInfo = updateConnectionPort(mServerConnectInfo, mSambaUserInfo.getPort());
                }
            }
        }

        // 5. connect samba server
        if (TextUtils.isEmpty(getSambaApiRootPath(mSambaUserInfo))) {
            Log.e(TAG, "smb root path is empty");
            releaseChannel();
            connectionListenerWrapper.onFailed(mRemoteDeviceId, -10002);
            return;
        }
        int ret = connectSamba(mSambaUserInfo);
        Log.i(TAG, "connect result: " + ret);
        if (ret != 0) { // Connect SMB fail
            releaseChannel();
            connectionListenerWrapper.onFailed(mRemoteDeviceId, -10002);
            return;
        }

        // 6. notify connect success
        connectionListenerWrapper.onConnected(mRemoteDeviceId);
        // Added to the pool only after the listener has been told the connection succeeded.
        DfsConnectionPool.getInstance().addDfsConnection(mRemoteDeviceId, this);
        mConnectCount.getAndIncrement();
        mRpcConnectHelper.setServerRpcConnectionCallback(mRpcServerConnectionCallback);
        mConnectStateListeners.add(connectionListenerWrapper);
        long end = System.currentTimeMillis();
        long cost = end - start;
        Log.i(TAG, "createConnection cost: " + cost + "ms");
    }

    /**
     * Runs connectRpc and createDataChannel concurrently on the default supplyAsync executor and
     * waits up to 5000 ms for both. A timeout, interruption or exception from either task is
     * caught and yields false; true needs both tasks to report success.
     */
    private boolean internalConnect(int port) {
        CompletableFuture<Boolean> getServerFuture = CompletableFuture.supplyAsync(this::connectRpc);
        CompletableFuture<Boolean> dataFuture = CompletableFuture.supplyAsync(() -> {
            return createDataChannel(port, false);
        });

        CompletableFuture<Void> allFuture = CompletableFuture.allOf(getServerFuture, dataFuture);
        boolean ret = false;
        try {
            allFuture.get(CONNECT_SERVER_TIMEOUT, TimeUnit.MILLISECONDS);
            // allFuture has already completed here, so these get calls return without further
            // waiting.
            if (getServerFuture.get() && dataFuture.get()) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "connect failed", e);
        }
        return ret;
    }

    /**
     * Stores the server only when the helper returned one; the return value tells internalConnect
     * whether that happened.
     */
    private boolean connectRpc() {
        Optional<IDistributedFileServer> serverOptional = mRpcConnectHelper.connectRpc();
        serverOptional.ifPresent(distributedFileServer -> mRpcServer = distributedFileServer);
        return serverOptional.isPresent();
    }

    /**
     * enableRemoteUpdate is false on the first connect and true when connect re-creates the
     * channel for a changed SMB port. mServerConnectInfo is replaced only when a channel comes
     * back.
     */
    private boolean createDataChannel(int port, boolean enableRemoteUpdate) {
        Optional<ServerConnectInfo> connectInfoOptional = mDataChannelHelper.createChannel(port, enableRemoteUpdate);
        connectInfoOptional.ifPresent(serverConnectInfo -> mServerConnectInfo = serverConnectInfo);
        return connectInfoOptional.isPresent();
    }

    /**
     * Closes the RPC, data and resource channels; SMB state, listeners and the task map are left
     * to release.
     */
    private void releaseChannel() {
        mRpcConnectHelper.disConnectRpc();
        mDataChannelHelper.releaseChannel();
        mResourceChannelHelper.releaseChannel();
    }

    private String convertToSambaPath(String path) {
        return getSambaApiRootPath(mSambaUserInfo) + path;
    }

    /**
     * Builds a new instance rather than changing the given one, keeping ip, medium type and
     * channel id and replacing only the port.
     */
    private ServerConnectInfo updateConnectionPort(@NonNull ServerConnectInfo serverConnectInfo, int port) {
        return new ServerConnectInfo(serverConnectInfo.ip(), port,
                serverConnectInfo.connectMediumType(), serverConnectInfo.channelId());
    }

    /**
     * Tells every registered listener about the offline event with the caller's error code, then
     * releases all state.
     */
    public void deviceOffline(int errorCode) {
        Log.i(TAG, "deviceOffline");
        mConnectStateListeners.forEach(
                connectionListenerWrapper
                        -> connectionListenerWrapper.onDisconnected(mRemoteDeviceId, errorCode));
        release();
    }

    /**
     * Reference-counted: after two successful connects the first disconnect drops the count to 1
     * and returns, and the second drops it to 0 and tears down. Calling it with a count of 0 gives
     * -1, which also tears down.
     */
    public void disconnect() {
        Log.i(TAG, "disconnect");
        if (mConnectCount.decrementAndGet() > 0) {
            return;
        }
        DfsConnectionPool.getInstance().removeDfsConnection(mRemoteDeviceId);
        release();
    }

    /**
     * Detaches the file change proxy, disconnects SMB and clears the connected flag so a later
     * connect reconnects, closes the channels, then drops listeners and the count. Pending tasks
     * are finished last with code 399.
     */
    public void release() {
        Log.i(TAG, "release");
        mSambaClientManager.removeRpcFileChangeProxy(mRemoteDeviceId);
        mSambaClientManager.getSambaClient().disconnectSmbServer(mRemoteDeviceId);
        mIsSambaConnected = false;
        releaseChannel();
        mConnectStateListeners.clear();
        mConnectCount.set(0);
        clearFileTask();
    }

    /**
     * Each pending copy, upload or download gets onFinish with code 399 and its description before
     * the map is emptied.
     */
    private void clearFileTask() {
        for (FileOperationTask task : mTaskIdMapping.values()) {
            task.getListener().onFinish(
                    task.getOperationId(),
                    399,
                    ErrorCode.getErrorDesc(399)
            );
        }
        mTaskIdMapping.clear();
    }

    /**
     * Returns 0 until a data channel has been created.
     */
    public int getConnectMediumType() {
        return mServerConnectInfo == null ? 0 : mServerConnectInfo.connectMediumType();
    }

    /**
     * Returns an empty list when RPC is not connected, the call throws, or the server returns
     * null.
     */
    @NonNull
    public ArrayList<PathInfo> getPathInfo() {
        Log.i(TAG, "getPathInfo");
        ArrayList<PathInfo> result = new ArrayList<>();
        safeRpcInvoke(distributedFileServer -> {
            List<PathInfo> pathInfos = distributedFileServer.getPathInfo(mLocalDeviceId);
            if (pathInfos != null) {
                result.addAll(pathInfos);
            }
        });
        return result;
    }

    /**
     * Lists through SMB, streams the entries to the receiver in batches, then subscribes to change
     * notifications for the unconverted path (type 1). Any exception inside the invocation,
     * including while sending batches, is reported as -11001.
     */
    public void listFiles(@NonNull String path, @NonNull ResultReceiver resultReceiver) {
        int ret = safeSambaInvoke(sambaClient -> {
            String formattedPath = convertToSambaPath(path);
            List<SmbFile> smbFiles = sambaClient.listFile(mRemoteDeviceId, formattedPath);
            batchTransferFiles(smbFiles, resultReceiver);
            setFileChangeSubscribeState(path, 1);
        });

        if (ret != INVOKE_SUCCESS) {
            Log.e(TAG, "listFiles failed");
            ReceiverResult.sendFailResult(
                    -11001,
                    ErrorCode.getErrorDesc(-11001),
                    resultReceiver
            );
        }
    }

    /**
     * Invalidates the destination's cached listing, then registers the task before the RPC call so
     * the onStart callback can tell whether cancelCopy came first. The task is removed on onFinish
     * or when the call cannot be made.
     */
    public void copy(@NonNull String copyId, @NonNull String srcPath, @NonNull String desPath, @NonNull FileOperationProgressListenerWrapper listenerWrapper) {
        removeSambaCache(desPath);
        FileOperationTask task = new FileOperationTask(copyId, listenerWrapper);
        mTaskIdMapping.put(copyId, task);
        int ret = safeRpcInvoke(distributedFileServer -> {
            distributedFileServer.copyFile(mLocalDeviceId, copyId, srcPath, desPath, new IFileOperateProgressListener() {
                @Override
                public void onStart(String id) {
                    Log.d(TAG, "onStart: operationId : " + id);
                    // The task is gone when cancelCopy ran before the server started, so the
                    // remote copy is cancelled instead of reporting a start.
                    if (mTaskIdMapping.containsKey(copyId)) {
                        listenerWrapper.onStart(id);
                    } else {
                        distributedFileServer.cancelCopyFile(mLocalDeviceId, copyId);
                    }
                }

                @Override
                public void onFinish(String id, int errCode, String errStr) {
                    Log.d(TAG, "onFinish: copyId : " + id + ", code = " + errCode + ", message = "
                            + errStr);
                    listenerWrapper.onFinish(id, errCode, errStr);
                    mTaskIdMapping.remove(copyId);
                }

                @Override
                public void onProgress(String id, long progress, long total) {
                    listenerWrapper.onProgress(id, progress, total);
                }
            });
        });

        // A missing RPC server reports -10003 and an exception from the call reports -11001;
        // either way the task is dropped so it cannot be finished a second time by release.
        if (ret != INVOKE_SUCCESS) {
            if (ret == SERVER_DISCONNECTED) {
                listenerWrapper.onFinish(
                        copyId,
                        -10003,
                        ErrorCode.getErrorDesc(-10003)
                );
            } else if (ret == INVOKE_EXCEPTION) {
                listenerWrapper.onFinish(
                        copyId,
                        -11001,
                        ErrorCode.getErrorDesc(-11001)
                );
            }
            mTaskIdMapping.remove(copyId);
        }
    }

    /**
     * Removing the task first makes a late onStart cancel the copy again, covering a cancel
     * request that reaches the server before the copy has started.
     */
    public void cancelCopy(@NonNull String taskId) {
        Log.d(TAG, "cancelCopy");
        mTaskIdMapping.remove(taskId);
        safeRpcInvoke(
                distributedFileServer -> distributedFileServer.cancelCopyFile(
                        mLocalDeviceId,
                        taskId
                )
        );
    }

    /**
     * Runs over RPC with the unconverted path; a server result of 0 is reported as void success,
     * any other as a failure carrying that code.
     */
    public void removeDirectory(@NonNull String path, ResultReceiver resultReceiver) {
        Log.d(TAG, "removeDirectory");
        removeSambaCache(path);
        int ret = safeRpcInvoke(distributedFileServer -> {
            int result = distributedFileServer.removeDirectory(mLocalDeviceId, path);
            Log.i(TAG, "removeDirectory result: " + result);
            handleVoidResult(result, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            handleErrorResult(ret, resultReceiver);
        }
    }

    public void deleteFile(@NonNull String path, @NonNull ResultReceiver resultReceiver) {
        removeSambaCache(path);
        String formattedPath = convertToSambaPath(path);
        int ret = safeSambaInvoke(sambaClient -> {
            int result = sambaClient.deleteFile(mRemoteDeviceId, formattedPath);
            handleVoidResult(result, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            ReceiverResult.sendFailResult(
                    -11001,
                    ErrorCode.getErrorDesc(-11001),
                    resultReceiver
            );
        }
    }

    /**
     * Any exception from the SMB call is reported as -11001; the SMB result code otherwise goes
     * through handleVoidResult.
     */
    public void mkdir(@NonNull String path, @NonNull ResultReceiver resultReceiver) {
        String formattedPath = convertToSambaPath(path);
        removeSambaCache(path);
        int ret = safeSambaInvoke(sambaClient -> {
            int result = sambaClient.mkdir(mRemoteDeviceId, formattedPath);
            handleVoidResult(result, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            ReceiverResult.sendFailResult(
                    -11001,
                    ErrorCode.getErrorDesc(-11001),
                    resultReceiver
            );
        }
    }

    /**
     * Same flow as deleteFile, using the SMB rmdir call.
     */
    public void rmdir(@NonNull String path, @NonNull ResultReceiver resultReceiver) {
        removeSambaCache(path);
        String formattedPath = convertToSambaPath(path);
        int ret = safeSambaInvoke(sambaClient -> {
            int result = sambaClient.rmdir(mRemoteDeviceId, formattedPath);
            handleVoidResult(result, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            ReceiverResult.sendFailResult(
                    -11001,
                    ErrorCode.getErrorDesc(-11001),
                    resultReceiver
            );
        }
    }

    public void rename(@NonNull String srcPath, @NonNull String desPath, @NonNull ResultReceiver resultReceiver) {
        removeSambaCache(srcPath);
        String formattedPath = convertToSambaPath(srcPath);
        int ret = safeSambaInvoke(sambaClient -> {
            int result = sambaClient.renameFile(mRemoteDeviceId, formattedPath, desPath);
            handleVoidResult(result, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            ReceiverResult.sendFailResult(
                    -11001,
                    ErrorCode.getErrorDesc(-11001),
                    resultReceiver
            );
        }
    }

    /**
     * The server's boolean is sent as an int result: 1 when the path exists, 0 when it does not.
     */
    public void exists(@NonNull String path, ResultReceiver resultReceiver) {
        Log.d(TAG, "exists");
        int ret = safeRpcInvoke(distributedFileServer -> {
            int result = distributedFileServer.isExist(mLocalDeviceId, path) ? 1 : 0;
            Log.i(TAG, "exists result: " + result);
            ReceiverResult.sendIntSuccessResult(result, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            handleErrorResult(ret, resultReceiver);
        }
    }

    /**
     * Both paths lose their cached listings first. Paths sharing a share name move through SMB;
     * otherwise the server performs the move over RPC.
     */
    public void move(@NonNull String srcPath, @NonNull String desPath, @NonNull ResultReceiver resultReceiver) {
        removeSambaCache(srcPath);
        removeSambaCache(desPath);
        if (PathUtils.isSameShareName(srcPath, desPath)) {
            Log.i(TAG, "move with same share name");
            moveBySamba(srcPath, desPath, resultReceiver);
        } else {
            Log.i(TAG, "move with different share name");
            moveByRpc(srcPath, desPath, resultReceiver);
        }
    }

    /**
     * Uses a freshly generated operation id that is not put in mTaskIdMapping, so no cancel method
     * can reach it. The result comes from onFinish through handleVoidResult, and progress is
     * ignored.
     */
    private void moveByRpc(@NonNull String srcPath, @NonNull String desPath, @NonNull ResultReceiver resultReceiver) {
        String operationId = IdUtil.generateId();
        int ret = safeRpcInvoke(distributedFileServer -> {
            distributedFileServer.moveFile(mLocalDeviceId, operationId, srcPath, desPath, new IFileOperateProgressListener() {
                @Override
                public void onStart(String id) {
                    Log.d(TAG, "move onStart: operationId : " + id);
                }

                @Override
                public void onFinish(String id, int errCode, String errStr) {
                    Log.d(TAG, "move onFinish: moveId : " + id + ", code = " + errCode
                            + ", message = " + errStr);
                    handleVoidResult(errCode, resultReceiver);
                }

                @Override
                public void onProgress(String id, long progress, long total) {
                    // no need move progress
                }
            });
        });

        if (ret != INVOKE_SUCCESS) {
            handleErrorResult(ret, resultReceiver);
        }
    }

    private void moveBySamba(@NonNull String srcPath, @NonNull String desPath, @NonNull ResultReceiver resultReceiver) {
        String formattedPath = convertToSambaPath(srcPath);
        int ret = safeSambaInvoke(sambaClient -> {
            int result = sambaClient.moveFile(mRemoteDeviceId, formattedPath, desPath);
            handleVoidResult(result, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            ReceiverResult.sendFailResult(
                    -11001,
                    ErrorCode.getErrorDesc(-11001),
                    resultReceiver
            );
        }
    }

    /**
     * Once onStart has stored a Samba task id (above 0), the SMB task is cancelled and its
     * onFinish removes the mapping. Before that, removing the mapping makes the upcoming onStart
     * cancel the task itself. An unknown id only logs.
     */
    public void cancelUploadFile(@NonNull String taskId) {
        Log.d(TAG, "cancelUploadFile, uploadId: " + taskId);
        FileOperationTask task = getMappingTask(taskId);
        if (task != null && task.getSambaTaskId() > 0) {
            safeSambaInvoke(sambaClient -> {
                sambaClient.cancelFileTask(mRemoteDeviceId, String.valueOf(task.getSambaTaskId()));
            });
        } else {
            mTaskIdMapping.remove(taskId);
        }
    }

    /**
     * Streams the descriptor's contents to desPath through SMB, forwarding startPos and posType to
     * writeFile. An unusable descriptor finishes at once with -1 and registers no task. The input
     * stream is closed either in onFinish or after a failed invocation.
     */
    public void uploadFile(@NonNull String taskId, @NonNull ParcelFileDescriptor fd, @NonNull String desPath, long startPos, @NonNull FileOperationProgressListenerWrapper listenerWrapper, int posType) {
        String formattedPath = convertToSambaPath(desPath);
        Optional<FileInputStream> fis = FileUtil.getFileInputStream(fd);
        if (!fis.isPresent()) {
            Log.e(TAG, "operationId: " + taskId + " uploadFile pfd invalid");
            listenerWrapper.onFinish(taskId, -1, "uploadFile pfd invalid");
            return;
        }
        FileInputStream inputStream = fis.get();
        FileOperationTask task = new FileOperationTask(taskId, listenerWrapper);
        mTaskIdMapping.put(taskId, task);
        int ret = safeSambaInvoke(sambaClient -> {
            sambaClient.writeFile(mRemoteDeviceId, inputStream, formattedPath, new FileTaskProgress() {
                @Override
                public void onStart(int id) {
                    Log.d(TAG, "onStart: uploadId : " + taskId + ", smb return id: " + id);
                    // The Samba id is stored before the mapping check, so cancelUploadFile can use
                    // it from this point on.
                    task.setSambaTaskId(id);

                    if (mTaskIdMapping.containsKey(taskId)) {
                        listenerWrapper.onStart(taskId);
                    } else {
                        sambaClient.cancelFileTask(mRemoteDeviceId, String.valueOf(id));
                    }
                }

                @Override
                public void onFinish(int code) {
                    Log.d(TAG, "onFinish: uploadId: " + taskId + ", code = " + code);

                    // SMB code 0 maps to "Success"; any other code is passed through unchanged
                    // with a generic failure reason.
                    String reason = code == 0 ? "Success" : "uploadFile failed";
                    listenerWrapper.onFinish(taskId, code, reason);
                    FileUtil.closeInputStream(fd, inputStream);
                    mTaskIdMapping.remove(taskId);
                }

                @Override
                public void onProgress(long progress, long total) {
                    listenerWrapper.onProgress(taskId, progress, total);
                }
            }, startPos, posType);
        });

        // An exception from writeFile finishes the task with -11001, closes the stream and drops
        // the task.
        if (ret != INVOKE_SUCCESS) {
            listenerWrapper.onFinish(taskId, -11001,
                    ErrorCode.getErrorDesc(-11001));
            FileUtil.closeInputStream(fd, inputStream);
            mTaskIdMapping.remove(taskId);
        }
    }

    /**
     * Mirrors cancelUploadFile for downloads.
     */
    public void cancelDownloadFile(@NonNull String taskId) {
        Log.d(TAG, "cancelDownloadFile, downloadId: " + taskId);
        FileOperationTask task = getMappingTask(taskId);
        if (task != null && task.getSambaTaskId() > 0) {
            safeSambaInvoke(sambaClient -> {
                sambaClient.cancelFileTask(mRemoteDeviceId, String.valueOf(task.getSambaTaskId()));
            });
        } else {
            mTaskIdMapping.remove(taskId);
        }
    }

    /**
     * Mirrors uploadFile in the other direction: readFile writes the remote file at srcPath into
     * the descriptor's output stream, starting from startPos.
     */
    public void downloadFile(@NonNull String taskId, @NonNull ParcelFileDescriptor fd, @NonNull String srcPath, long startPos, @NonNull FileOperationProgressListenerWrapper listenerWrapper, int posType) {
        String formattedPath = convertToSambaPath(srcPath);
        Optional<FileOutputStream> fos = FileUtil.getFileOutputStream(fd);
        if (!fos.isPresent()) {
            Log.e(TAG, "operationId: " + taskId + " downloadFile pfd invalid");
            listenerWrapper.onFinish(taskId, -1, "downloadFile pfd invalid");
            return;
        }
        FileOutputStream outputStream = fos.get();
        FileOperationTask task = new FileOperationTask(taskId, listenerWrapper);
        mTaskIdMapping.put(taskId, task);

        int ret = safeSambaInvoke(sambaClient -> {
            sambaClient.readFile(mRemoteDeviceId, outputStream, formattedPath, new FileTaskProgress() {
                @Override
                public void onStart(int id) {
                    Log.d(TAG, "onStart: downloadId : " + taskId + ", smb return id: " + id);
                    task.setSambaTaskId(id);
                    if (mTaskIdMapping.containsKey(taskId)) {
                        listenerWrapper.onStart(taskId);
                    } else {
                        sambaClient.cancelFileTask(mRemoteDeviceId, String.valueOf(id));
                    }
                }

                @Override
                public void onFinish(int code) {
                    Log.d(TAG, "onFinish: downloadId: " + taskId + ", code = " + code);
                    String reason = code == 0 ? "Success" : "downloadFile failed";
                    listenerWrapper.onFinish(taskId, code, reason);
                    FileUtil.closeOutputStream(fd, outputStream);
                    mTaskIdMapping.remove(taskId);
                }

                @Override
                public void onProgress(long progress, long total) {
                    listenerWrapper.onProgress(taskId, progress, total);
                }
            }, startPos, posType);
        });

        if (ret != INVOKE_SUCCESS) {
            listenerWrapper.onFinish(taskId, -11001,
                    ErrorCode.getErrorDesc(-11001));
            FileUtil.closeOutputStream(fd, outputStream);
            mTaskIdMapping.remove(taskId);
        }
    }

    /**
     * The URL from the server is rebuilt by getResourcePath to point at a reachable ip and port;
     * an empty result is reported as -12001 by handleStringResult.
     */
    public void getMediaURL(String path, ResultReceiver resultReceiver) {
        int ret = safeRpcInvoke(distributedFileServer -> {
            String url = getResourcePath(distributedFileServer.getMediaURL(mLocalDeviceId, path));
            // Only a base64 form of the URL is written to the log.
            Log.i(TAG, "getMediaURL result: " + StringUtil.base64Encode(url));
            handleStringResult(url, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            handleErrorResult(ret, resultReceiver);
        }
    }

    /**
     * Same flow as getMediaURL, passing the requested width and height and an empty string as the
     * last server argument.
     */
    public void getThumbnail(String path, int width, int height, ResultReceiver resultReceiver) {
        int ret = safeRpcInvoke(distributedFileServer -> {
            String thumbnailUrl = getResourcePath(distributedFileServer.getMediaThumbnailURL(mLocalDeviceId, path, width, height, ""));
            Log.i(TAG, "thumbnailUrl : " + StringUtil.base64Encode(thumbnailUrl));
            handleStringResult(thumbnailUrl, resultReceiver);
        });
        if (ret != INVOKE_SUCCESS) {
            handleErrorResult(ret, resultReceiver);
        }
    }

    /**
     * An empty or null checksum from the server is reported as -12001.
     */
    public void getFileMd5(String path, ResultReceiver resultReceiver) {
        int ret = safeRpcInvoke(distributedFileServer -> {
            String result = distributedFileServer.getFileMd5(mLocalDeviceId, path);
            Log.i(TAG, "getFileMd5 result: " + result);
            handleStringResult(result, resultReceiver);
        });

        if (ret != INVOKE_SUCCESS) {
            handleErrorResult(ret, resultReceiver);
        }
    }

    /**
     * Results arrive later through the channel: a TypeDbRequest keyed by a random id is stored in
     * ChannelRequestStore before the server call so the reply can find the receiver. A nonzero
     * server return reports -11003 and removes the stored request, so the receiver gets no second
     * answer.
     */
    public void queryTypeDbPage(QueryParams queryParams, ResultReceiver resultReceiver) {
        int ret = safeRpcInvoke(distributedFileServer -> {
            String randomId = IdUtil.generateId();
            Log.d(TAG, "queryTypeDbPage requestId:" + randomId);

            TypeDbRequest typeDbRequest = new TypeDbRequest(randomId, resultReceiver);
            ChannelRequestStore.getInstance().addRequest(randomId, typeDbRequest);

            int result = distributedFileServer.getCategoryFileList(mLocalDeviceId,
                    queryParams.getType(),
                    queryParams.getSubType(),
                    queryParams.getStartIndex(),
                    queryParams.getPageCount(),
                    queryParams.getSortKey(),
                    queryParams.getSortType(),
                    randomId);
            Log.i(TAG, "queryTypeDbPage result: " + result);
            if (result != INVOKE_SUCCESS) {
                ReceiverResult.sendFailResult(
                        -11003,
                        ErrorCode.getErrorDesc(-11003),
                        resultReceiver);
                ChannelRequestStore.getInstance().removeRequest(randomId);
            }
        });
        if (ret != INVOKE_SUCCESS) {
            handleErrorResult(ret, resultReceiver);
        }
    }

    /**
     * The random id is stored with the request and also written into searchParams before it is
     * serialized to JSON, which lets the asynchronous reply be matched. An empty search id from
     * the server reports -11003 and removes the stored request.
     */
    public void search(@NonNull SearchParams searchParams, ResultReceiver resultReceiver) {
        Log.d(TAG, "search: " + searchParams);
        int ret = safeRpcInvoke(distributedFileServer -> {
            String randomId = IdUtil.generateId();
            Log.d(TAG, "search requestId:" + randomId);

            SearchRequest typeDbRequest = new SearchRequest(randomId, resultReceiver);
            ChannelRequestStore.getInstance().addRequest(randomId, typeDbRequest);

            searchParams.setRandomId(randomId);
            String jsonString = GsonUtil.toGsonString(searchParams);
            Log.d(TAG, "search deviceId:" + mLocalDeviceId + "searchParams:" + jsonString);
            String searchId = distributedFileServer.search(mLocalDeviceId, jsonString);

            Log.d(TAG, "search searchId:" + searchId);
            if (TextUtils.isEmpty(searchId)) {
                ReceiverResult.sendFailResult(
                        -11003,
                        ErrorCode.getErrorDesc(-11003),
                        resultReceiver);
                ChannelRequestStore.getInstance().removeRequest(randomId);
            }
        });
        if (ret != INVOKE_SUCCESS) {
            handleErrorResult(ret, resultReceiver);
        }
    }

    /**
     * Each batch carries the count sent so far and the total; 2500 files produce (1000, 2500),
     * (2000, 2500) and (2500, 2500), so end equal to total marks the last batch. A null or empty
     * list sends a single empty batch (0, 0).
     */
    private void batchTransferFiles(List<SmbFile> smbFiles, ResultReceiver resultReceiver) {
        if (smbFiles == null || smbFiles.isEmpty()) {
            ReceiverResult.sendListFilesSuccessResult(
                    new SmbFileBatchResult(0, 0, Collections.emptyList()),
                    resultReceiver
            );
            return;
        }

        int totalFiles = smbFiles.size();
        Log.d(TAG, "batchTransferFiles: " + totalFiles + ", batchSize: " + BATCH_SIZE);

        for (int i = 0; i < totalFiles; i += BATCH_SIZE) {
            int end = Math.min(i + BATCH_SIZE, totalFiles);
            ReceiverResult.sendListFilesSuccessResult(
                    new SmbFileBatchResult(
                            end,
                            totalFiles,
                            smbFiles.subList(i, end)
                    ),
                    resultReceiver
            );
        }
    }

    /**
     * Returns null for an unknown id; the log text names upload even when a download cancel calls
     * this.
     */
    private FileOperationTask getMappingTask(String taskId) {
        FileOperationTask task = mTaskIdMapping.get(taskId);
        if (task == null) {
            Log.e(TAG, "cancelUploadFile error, taskId not exist");
            return null;
        } else {
            return task;
        }
    }

    /**
     * Code 0 sends void success; any other code is passed through as the failure code, always
     * paired with the description of -11003.
     */
    private void handleVoidResult(int code, ResultReceiver resultReceiver) {
        Log.d(TAG, "handleVoidResult: " + code);
        if (code == 0) {
            ReceiverResult.sendVoidSuccessResult(resultReceiver);
        } else {
            ReceiverResult.sendFailResult(code, ErrorCode.getErrorDesc(-11003),
                    resultReceiver);
        }
    }

    /**
     * The proxy is keyed by the remote device id and removed in release. Register requests map to
     * subscribe type 1 and unregister requests to type 0.
     */
    private void setFileChangeListener() {
        mSambaClientManager.addRpcFileChangeProxy(mRemoteDeviceId, new IRpcFileChangeProxy() {
            @Override
            public void rpcRegisterFileChangeListener(@NonNull String remoteDeviceId, @NonNull String path) {
                setFileChangeSubscribeState(path, 1);
            }

            @Override
            public void rpcUnRegisterFileChangeListener(@NonNull String remoteDeviceId, @NonNull String path) {
                setFileChangeSubscribeState(path, 0);
            }
        });
    }

    /**
     * Looks the remote device up among trusted devices and picks its port from
     * InnerConstants.SMB_PORT_MAP by device type. It falls back to 445 when the device is unknown,
     * its type is not in the map, or the map holds null.
     */
    private int getDefaultSambaPort() {
        TrustedDeviceInfo deviceInfo = NetworkingManager.getInstance(mContext).
                getTrustedDeviceInfo(mRemoteDeviceId);
        if (deviceInfo == null) {
            return 445;
        }
        Integer port = InnerConstants.SMB_PORT_MAP.getOrDefault(deviceInfo.getDeviceType(), 445);
        return port != null ? port : 445;
    }

    private String getSambaApiRootPath(SambaUserInfo sambaUserInfo) {
        if (mServerConnectInfo == null || sambaUserInfo == null) {
            return "";
        }
        return "smb://" + sambaUserInfo.getUserName() + "@" + mServerConnectInfo.ip();
    }

    /**
     * Returns 0 without reconnecting when already connected, and -1 when there is no connect info.
     * Otherwise it connects to <root>/IPC$ on the channel's port with the fetched credentials and
     * share root, returning the SMB client's code.
     */
    private int connectSamba(SambaUserInfo sambaUserInfo) {
        if (mIsSambaConnected) {
            return 0;
        }
        if (mServerConnectInfo == null) {
            return -1;
        }
        String smbPath = convertToSambaPath(IPC_SUFFIX);
        // The connect details, including the user name, are logged only in base64 form.
        Log.i(TAG, "smb: " + StringUtil.base64Encode("smbConnect: " + smbPath
                + ", shareName: " + sambaUserInfo.getSambaRoot()
                + ", port:" + mServerConnectInfo.port()));
        int ret = mSambaClientManager.getSambaClient().connectSmbServer(
                mRemoteDeviceId,
                smbPath,
                mServerConnectInfo.port(),
                sambaUserInfo.getUserName(),
                sambaUserInfo.getPassword(),
                sambaUserInfo.getSambaRoot());
        mIsSambaConnected = ret == 0;
        return ret;
    }

    /**
     * Skips the round trip when user info is cached. Otherwise it calls init with
     * mServerStatusListener and blocks up to 5000 ms for onInitResult, waiting even if the RPC
     * call itself could not be made. When the result carries no data, mSambaUserInfo stays null,
     * the error is logged and connect treats that as failure.
     */
    private void getSambaUserInfo() {
        Log.d(TAG, "getSambaUserInfo enter");
        if (mSambaUserInfo != null) {
            return;
        }
        mSambaUserInfoAsyncResult = new AsyncResult<>();
        safeRpcInvoke(distributedFileServer ->
                distributedFileServer.init(mLocalDeviceId, mServerStatusListener)
        );
        Result<SambaUserInfo> sambaUserInfoResult = mSambaUserInfoAsyncResult.await(GET_SAMBA_USER_INFO_TIMEOUT);
        mSambaUserInfo = sambaUserInfoResult.getData();
        if (mSambaUserInfo != null) {
            return;
        }
        Log.e(TAG, "getSambaUserInfo error" + sambaUserInfoResult.getErrorCode()
                + ", " + sambaUserInfoResult.getMessage());
    }

    /**
     * Reads mRpcServer once so the call uses a single server reference throughout. It returns
     * SERVER_DISCONNECTED without calling the consumer when there is none, and INVOKE_EXCEPTION
     * when the consumer throws. Exceptions thrown later in asynchronous listener callbacks are not
     * caught here.
     */
    private int safeRpcInvoke(@NonNull Consumer<IDistributedFileServer> consumer) {
        IDistributedFileServer server = mRpcServer;
        if (server == null) {
            Log.w(TAG, "mServer is null");
            return SERVER_DISCONNECTED;
        }
        try {
            consumer.accept(server);
            return INVOKE_SUCCESS;
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
            return INVOKE_EXCEPTION;
        }
    }

    /**
     * The SambaClient is always present, so this returns only INVOKE_SUCCESS or INVOKE_EXCEPTION;
     * its callers therefore report -11001 and never -10003.
     */
    private int safeSambaInvoke(@NonNull Consumer<SambaClient> consumer) {
        try {
            consumer.accept(mSambaClientManager.getSambaClient());
            return INVOKE_SUCCESS;
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
            return INVOKE_EXCEPTION;
        }
    }

    /**
     * Sends a single-element JSON list holding FileChangeAction(path, 0, type), where type 1
     * subscribes and 0 unsubscribes. A nonzero server return is only logged, and nothing is sent
     * when RPC is not connected.
     */
    private void setFileChangeSubscribeState(String path, int type) {
        safeRpcInvoke(distributedFileServer -> {
            List<FileChangeAction> fileChangeActionList = Collections.singletonList(
                    new FileChangeAction(path, 0, type));
            String actionString = GsonUtil.toGsonString(fileChangeActionList);
            int ret = distributedFileServer.sendCustomRequest(mLocalDeviceId,
                    FILE_TYPE_MONITOR_FOLDER, actionString);
            if (ret != INVOKE_SUCCESS) {
                Log.d(TAG, "subscribeFileChange error: " + ret);
            }
        });
    }

    /**
     * Null and empty strings both count as failure and are reported as -12001.
     */
    private void handleStringResult(String url, ResultReceiver resultReceiver) {
        if (!TextUtils.isEmpty(url)) {
            ReceiverResult.sendStringSuccessResult(url, resultReceiver);
        } else {
            ReceiverResult.sendFailResult(-12001,
                    ErrorCode.getErrorDesc(-12001), resultReceiver);
        }
    }

    /**
     * Maps INVOKE_EXCEPTION to -11001 and SERVER_DISCONNECTED to -10003; any other value sends
     * nothing, so callers use this only after a non-success return.
     */
    private void handleErrorResult(int ret, ResultReceiver resultReceiver) {
        if (ret == INVOKE_EXCEPTION) {
            ReceiverResult.sendFailResult(
                    -11001,
                    ErrorCode.getErrorDesc(-11001),
                    resultReceiver
            );
        } else if (ret == SERVER_DISCONNECTED) {
            ReceiverResult.sendFailResult(
                    -10003,
                    ErrorCode.getErrorDesc(-10003),
                    resultReceiver
            );
        }
    }

    /**
     * Parses the server's URL and rebuilds it through URLUtil.updateURL with the data channel ip
     * and the URL's own port. For medium type 262144, a resource channel is opened for that port
     * and its ip and port are used instead. Any failure yields an empty string, which callers turn
     * into -12001.
     */
    private String getResourcePath(String path) {
        if (mServerConnectInfo == null || TextUtils.isEmpty(path)) {
            return "";
        }

        Optional<URL> urlOptional = URLUtil.getURLByPath(path);
        if (!urlOptional.isPresent()) {
            Log.e(TAG, "getResourcePath error: invalid path");
            return "";
        }
        URL url = urlOptional.get();
        String ip = mServerConnectInfo.ip();
        int port = URLUtil.getPort(url);
        // Over this medium type the resource needs its own channel
        if (mServerConnectInfo.connectMediumType() == 262144) {
            Optional<ServerConnectInfo> resourceServerInfo = mResourceChannelHelper.createChannel(port);
            if (!resourceServerInfo.isPresent()) {
                Log.e(TAG, "getResourcePath error: create channel failed");
                return "";
            }
            ip = resourceServerInfo.get().ip();
            port = resourceServerInfo.get().port();
        }

        return URLUtil.updateURL(url, ip, port).map(URL::toString).orElse("");
    }

    /**
     * Drops the SMB listing cache for the unconverted path so the next listing reflects the
     * change; empty paths are skipped and any exception is swallowed by safeSambaInvoke.
     */
    private void removeSambaCache(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        safeSambaInvoke(sambaClient -> sambaClient.invalidateDirListCache(mRemoteDeviceId, path));
    }
}
