/*
 * Serves the binder interface for remote file operations: the methods log the request, hand the
 * work to one of three thread pools and return without waiting for it. Connection and query work
 * runs on the worker pool, which finds the DfsConnection for the device in the shared
 * DfsConnectionPool and calls it. Transfers (copy, download, upload) go to a high or normal
 * transfer pool chosen by priority. Results and failures reach the caller through a ResultReceiver
 * or a progress listener, and an operation whose device has no pooled connection when its task
 * runs reports -10003.
 */
package com.xiaomi.dist.file.client.core;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.client.common.IConnectionListener;
import com.xiaomi.dist.file.client.common.IDeviceStateListener;
import com.xiaomi.dist.file.client.common.IDistFileClientKit;
import com.xiaomi.dist.file.client.common.IFileOperationProgressListener;
import com.xiaomi.dist.file.client.common.model.DeviceFilter;
import com.xiaomi.dist.file.client.common.model.QueryParams;
import com.xiaomi.dist.file.client.common.model.SearchParams;
import com.xiaomi.dist.file.client.common.utils.SmbPathUtil;
import com.xiaomi.dist.file.client.core.Listener.ConnectionListenerWrapper;
import com.xiaomi.dist.file.client.core.Listener.FileOperationProgressListenerWrapper;
import com.xiaomi.dist.file.client.core.connect.DfsConnection;
import com.xiaomi.dist.file.client.core.connect.DfsConnectionPool;
import com.xiaomi.dist.file.client.core.connect.PathInfoConnection;
import com.xiaomi.dist.file.client.core.constant.ErrorCode;
import com.xiaomi.dist.file.client.core.device.DeviceOnlineHelper;
import com.xiaomi.dist.file.client.core.device.DeviceStateManager;
import com.xiaomi.dist.file.client.core.result.ReceiverResult;
import com.xiaomi.dist.file.client.core.rpc.parser.ChannelRequestStore;
import com.xiaomi.dist.file.client.core.samba.SambaClientManager;
import com.xiaomi.dist.file.client.core.utils.CustomDiscardOldestPolicy;
import com.xiaomi.dist.file.client.core.utils.NamedSeqThreadFactory;
import com.xiaomi.dist.utils.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class DistFileClientKitImpl extends IDistFileClientKit.Stub {
    private static final String TAG = "DistFileClientKitImpl";

    /**
     * The worker pool has one thread per available processor. Core and maximum sizes are equal, so
     * the thread count stays fixed.
     */
    private static final int WORKER_CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final int WORKER_MAXIMUM_POOL_SIZE = WORKER_CORE_POOL_SIZE;
    private static final int HIGH_TRANS_POOL_SIZE = 4;
    private static final int NORMAL_TRANS_POOL_SIZE = 4;

    /**
     * The queue is unbounded, so tasks beyond the thread count wait in arrival order instead of
     * adding threads; keep-alive is irrelevant because core equals maximum.
     */
    @NonNull
    private final ExecutorService mWorkExecutor = new ThreadPoolExecutor(WORKER_CORE_POOL_SIZE,
        WORKER_MAXIMUM_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<>(), new NamedSeqThreadFactory("df-work-thread"),
        new CustomDiscardOldestPolicy());

    /**
     * Each transfer pool has four fixed threads, so at most four transfers of each kind run at
     * once and later ones queue in order.
     */
    private final ExecutorService mHighTransExecutor = new ThreadPoolExecutor(HIGH_TRANS_POOL_SIZE,
        HIGH_TRANS_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<>(), new NamedSeqThreadFactory("df-high-trans"),
        new CustomDiscardOldestPolicy());
    private final ExecutorService mNormalTransExecutor = new ThreadPoolExecutor(
        NORMAL_TRANS_POOL_SIZE, NORMAL_TRANS_POOL_SIZE, 0L,
        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
        new NamedSeqThreadFactory("df-normal-trans"), new CustomDiscardOldestPolicy());

    @NonNull
    private final Context mContext;
    @NonNull
    private final DeviceStateManager mDeviceStateManager;
    @NonNull
    private final DeviceOnlineHelper mDeviceOnlineHelper;
    /**
     * Reads share path info from a device that has no pooled connection; getSharePathInfo is its
     * only user here.
     */
    @NonNull
    private final PathInfoConnection mPathInfoConnection;
    /**
     * One manager is shared by every DfsConnection this instance creates: sambaInit is called on
     * each connect and sambaUnInit in release.
     */
    @NonNull
    private final SambaClientManager mSambaClientManager;

    /**
     * Only builds helpers: pool threads start lazily on the first task, and nothing connects until
     * connect is called.
     */
    public DistFileClientKitImpl(@NonNull Context context) {
        mContext = context;
        mDeviceStateManager = new DeviceStateManager(context);
        mDeviceOnlineHelper = new DeviceOnlineHelper(context);
        mPathInfoConnection = new PathInfoConnection(context);
        mSambaClientManager = new SambaClientManager();
    }

    @Override
    public void addDeviceStateListener(@NonNull DeviceFilter filter,
        @NonNull IDeviceStateListener listener) {
        // Listener registration also goes through the worker pool, so it is ordered with other
        // worker tasks rather than run on the binder thread.
        mWorkExecutor.execute(() -> mDeviceStateManager.addDeviceStateListener(filter, listener));
    }

    @Override
    public void cancelCopy(@NonNull String deviceId, @NonNull String copyId) {
        Log.d(TAG, "cancelCopy deviceId: " + deviceId + ", copyId: " + copyId);
        // Cancel calls pass no receiver, so when the device has no pooled connection the failure
        // is only logged and the caller hears nothing.
        postTask(deviceId, null, dfsConnection -> dfsConnection.cancelCopy(copyId));
    }

    @Override
    public void cancelDownload(@NonNull String deviceId, @NonNull String operationId) {
        Log.d(TAG, "cancelDownload deviceId: " + deviceId + ", operationId: " + operationId);
        postTask(deviceId, null, dfsConnection -> dfsConnection.cancelDownloadFile(operationId));
    }

    @Override
    public void cancelUpload(@NonNull String deviceId, @NonNull String operationId) {
        Log.d(TAG, "cancelUpload deviceId: " + deviceId + ", operationId: " + operationId);
        postTask(deviceId, null, dfsConnection -> dfsConnection.cancelUploadFile(operationId));
    }

    @Override
    public void connect(@NonNull String remoteDeviceId, @NonNull IConnectionListener listener) {
        // Steps run in order and stop at the first failure, reporting to the listener with
        // remoteDeviceId: local device info missing gives -10002, samba init failure gives -10007,
        // and a device that cannot be brought online gives -10006.
        mWorkExecutor.execute(() -> {
            // Locking this instance serialises connect, disconnect and the pool lookup in
            // getSharePathInfo, so one task's lookup-and-create cannot interleave with another's.
            synchronized (DistFileClientKitImpl.this) {
                Log.i(TAG, "connect remoteDeviceId: " + remoteDeviceId);
                ConnectionListenerWrapper listenerWrapper = new ConnectionListenerWrapper(listener);

                TrustedDeviceInfo localDeviceInfo =
                    NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
                if (null == localDeviceInfo) {
                    Log.e(TAG, "connect failed, local device info is null");
                    listenerWrapper.onFailed(remoteDeviceId, -10002);
                    return;
                }
                // The local id is needed only to build a new DfsConnection below.
                String localDeviceId = localDeviceInfo.getDeviceId();

                // Samba must be ready before a connection is built, because the new DfsConnection
                // is handed this same manager; any non-zero result aborts.
                int smbInitResult = mSambaClientManager.sambaInit();
                if (smbInitResult != 0) {
                    Log.e(TAG, "samba init failed");
                    listenerWrapper.onFailed(remoteDeviceId, -10007);
                    return;
                }

                // A pooled connection is reused and connect is called on it again, skipping the
                // online step entirely.
                DfsConnection dfsConnection =
                    DfsConnectionPool.getInstance().getDfsConnection(remoteDeviceId);
                if (dfsConnection == null) {
                    int onlineState = mDeviceOnlineHelper.makeDeviceOnline(remoteDeviceId);
                    Log.d(TAG, "makeDeviceOnline onlineState: " + onlineState);
                    // 1 means the device is online
                    if (onlineState != 1) {
                        listenerWrapper.onFailed(remoteDeviceId, -10006);
                        return;
                    }
                    // Example: no pooled entry and makeDeviceOnline returned 1, so a fresh
                    // connection is built here and connected below.
                    dfsConnection = new DfsConnection(mContext, remoteDeviceId, localDeviceId,
                        mSambaClientManager);
                }
                // The outcome arrives later through the wrapped listener; this task does not
                // report success itself.
                dfsConnection.connect(listenerWrapper);
            }
        });
    }

    @Override
    public void copy(@NonNull String deviceId, @NonNull String copyId, @NonNull String srcPath,
        @NonNull String destPath, @NonNull IFileOperationProgressListener listener) {
        Log.d(TAG, "copy deviceId: " + deviceId + ", fromPath: "
            + SmbPathUtil.replaceSensitiveInfo(srcPath) + ", toPath: "
            + SmbPathUtil.replaceSensitiveInfo(destPath));
        // Copy always passes priority 0, so it runs on the normal transfer pool; without a
        // connection the listener gets onFinish with copyId and -10003.
        postTask(deviceId, copyId, 0, listener, dfsConnection ->
            dfsConnection.copy(copyId, srcPath, destPath,
                new FileOperationProgressListenerWrapper(listener)));
    }

    @Override
    public void delete(@NonNull String deviceId, @NonNull String path,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "deleteFile deviceId: " + deviceId + ", dirPath: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        // The receiver is non-null here, so a missing connection is reported to it as -10003.
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.deleteFile(path, resultReceiver));
    }

    @Override
    public void disconnect(@NonNull String deviceId) {
        Log.i(TAG, "disconnect deviceId: " + deviceId);
        // Does nothing when the device has no pooled connection; no result is sent either way.
        mWorkExecutor.execute(() -> {
            synchronized (DistFileClientKitImpl.this) {
                DfsConnection dfsConnection =
                    DfsConnectionPool.getInstance().getDfsConnection(deviceId);
                if (dfsConnection != null) {
                    dfsConnection.disconnect();
                }
            }
        });
    }

    @Override
    public void download(@NonNull String deviceId, @NonNull String operationId,
        @NonNull ParcelFileDescriptor parcelFileDescriptor, @NonNull String srcPath,
        long fileSize, @NonNull IFileOperationProgressListener listener, int priority) {
        Log.d(TAG, "downloadFile deviceId: " + deviceId + ", remotePath: "
            + SmbPathUtil.replaceSensitiveInfo(srcPath) + ", priority: " + priority);
        // A priority of 1 puts the task on the high pool, and the same priority is also passed on
        // to the connection.
        postTask(deviceId, operationId, priority, listener, dfsConnection ->
            dfsConnection.downloadFile(operationId, parcelFileDescriptor, srcPath, fileSize,
                new FileOperationProgressListenerWrapper(listener), priority));
    }

    @Override
    public void exists(String deviceId, String path, ResultReceiver resultReceiver) {
        Log.d(TAG, "isFileExist deviceId: " + deviceId + ", path: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        postTask(deviceId, resultReceiver, dfsConnection -> dfsConnection.exists(path,
            resultReceiver));
    }

    @Override
    public void getDeviceList(@NonNull DeviceFilter filter, @NonNull ResultReceiver resultReceiver) {
        // Needs no connection: DeviceStateManager answers on the worker pool.
        mWorkExecutor.execute(() -> mDeviceStateManager.getDeviceList(filter, resultReceiver));
    }

    @Override
    public void getMd5(@NonNull String deviceId, @NonNull String path,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "getFileMd5 deviceId: " + deviceId + ", remotePath: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.getFileMd5(path, resultReceiver));
    }

    @Override
    public void getMediaURL(@NonNull String deviceId, @NonNull String path,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "getMediaURL deviceId: " + deviceId + ", remotePath: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.getMediaURL(path, resultReceiver));
    }

    @Override
    public void getSharePathInfo(@NonNull String deviceId, @NonNull ResultReceiver resultReceiver) {
        // Prefers the pooled connection's path info. If there is none, or it returns null, the
        // device is brought online and queried through mPathInfoConnection.
        mWorkExecutor.execute(() -> {
            Log.d(TAG, "getSharePathInfo deviceId: " + deviceId);
            ArrayList pathInfoList = null;
            // The lock covers only the pool lookup; the slower online attempt below runs outside
            // it and does not hold up connect or disconnect.
            synchronized (DistFileClientKitImpl.this) {
                DfsConnection dfsConnection =
                    DfsConnectionPool.getInstance().getDfsConnection(deviceId);
                if (dfsConnection != null) {
                    pathInfoList = dfsConnection.getPathInfo();
                }
            }
            // Example: no pooled connection and makeDeviceOnline returns 1, so the list comes from
            // mPathInfoConnection; any other state yields an empty list.
            if (pathInfoList == null) {
                int onlineState = mDeviceOnlineHelper.makeDeviceOnline(deviceId);
                Log.d(TAG, "makeDeviceOnline onlineState: " + onlineState);
                if (onlineState == 1) {
                    pathInfoList = mPathInfoConnection.getPathInfos(deviceId);
                } else {
                    pathInfoList = new ArrayList<>();
                }
            }
            Log.d(TAG, "pathInfoList size: " + pathInfoList.size());
            // A success result is sent in every case, including an empty list.
            ReceiverResult.sendPathInfoSuccessResult(pathInfoList, resultReceiver);
        });
    }

    @Override
    public void getThumbnail(@NonNull String deviceId, @NonNull String path, int width, int height,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "getThumbnail deviceId: " + deviceId + ", remotePath: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.getThumbnail(path, width, height, resultReceiver));
    }

    @Override
    public void initSearch(@NonNull String deviceId, int pageSize,
        @NonNull ResultReceiver resultReceiver) {}

    @Override
    public void list(@NonNull String deviceId, @NonNull String path,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "listFile resultReceiver deviceId: " + deviceId + ", remotePath: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        // Routed like the other receiver operations: the connection is looked up when the task
        // runs, and -10003 goes to the receiver if it is absent.
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.listFiles(path, resultReceiver));
    }

    @Override
    public void mkdir(@NonNull String deviceId, @NonNull String path,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "mkdir deviceId: " + deviceId + ", dirPath: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        postTask(deviceId, resultReceiver, dfsConnection -> dfsConnection.mkdir(path,
            resultReceiver));
    }

    @Override
    public void move(@NonNull String deviceId, @NonNull String srcPath, @NonNull String destPath,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "move deviceId: " + deviceId + ", fromPath: "
            + SmbPathUtil.replaceSensitiveInfo(srcPath) + ", toPath: "
            + SmbPathUtil.replaceSensitiveInfo(destPath));
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.move(srcPath, destPath, resultReceiver));
    }

    @Override
    public void queryTypeDbPage(@NonNull String deviceId, QueryParams queryParams,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "queryTypeDbPage deviceId: " + deviceId + ", queryParams: " + queryParams);
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.queryTypeDbPage(queryParams, resultReceiver));
    }

    /**
     * Queued on the worker pool, so it runs after tasks already waiting there. Teardown order:
     * device listeners, pooled connections, pending channel requests, samba, then all three pools.
     */
    public void release() {
        Log.d(TAG, "release");
        mWorkExecutor.execute(() -> {
            Log.d(TAG, "release start");
            mDeviceStateManager.release();
            DfsConnectionPool.getInstance().release();
            ChannelRequestStore.getInstance().clear();
            // Samba is uninitialised after the connection pool is released, so the connections
            // that share this manager are gone first.
            mSambaClientManager.sambaUnInit();
            // shutdown called from inside a worker only stops new submissions; tasks already
            // queued on each pool still run, and this task finishes normally.
            mWorkExecutor.shutdown();
            mHighTransExecutor.shutdown();
            mNormalTransExecutor.shutdown();
            Log.d(TAG, "release finish");
        });
    }

    @Override
    public void removeDeviceStateListener(@NonNull IDeviceStateListener listener) {
        mWorkExecutor.execute(() -> mDeviceStateManager.removeDeviceStateListener(listener));
    }

    @Override
    public void removeDirectory(@NonNull String deviceId, @NonNull String path,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "removeDirectory deviceId: " + deviceId + ", path: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.removeDirectory(path, resultReceiver));
    }

    @Override
    public void rename(@NonNull String deviceId, @NonNull String srcName, @NonNull String destName,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "rename deviceId: " + deviceId + ", filePath: "
            + SmbPathUtil.replaceSensitiveInfo(srcName) + ", newName: "
            + SmbPathUtil.replaceSensitiveInfo(destName));
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.rename(srcName, destName, resultReceiver));
    }

    @Override
    public void rmdir(@NonNull String deviceId, @NonNull String path,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "rmdir deviceId: " + deviceId + ", dirPath: "
            + SmbPathUtil.replaceSensitiveInfo(path));
        postTask(deviceId, resultReceiver, dfsConnection -> dfsConnection.rmdir(path,
            resultReceiver));
    }

    @Override
    public void search(@NonNull String deviceId, @NonNull SearchParams searchParams,
        @NonNull ResultReceiver resultReceiver) {
        Log.d(TAG, "search deviceId: " + deviceId + ", searchParams: " + searchParams);
        postTask(deviceId, resultReceiver, dfsConnection ->
            dfsConnection.search(searchParams, resultReceiver));
    }

    @Override
    public void upload(@NonNull String deviceId, @NonNull String operationId,
        @NonNull ParcelFileDescriptor parcelFileDescriptor, @NonNull String destPath, long fileSize,
        @NonNull IFileOperationProgressListener listener, int priority) {
        Log.d(TAG, "upload deviceId: " + deviceId + ", remotePath: "
            + SmbPathUtil.replaceSensitiveInfo(destPath) + ", priority: " + priority);
        // Routed to a transfer pool by priority exactly like download.
        postTask(deviceId, operationId, priority, listener, dfsConnection ->
            dfsConnection.uploadFile(operationId, parcelFileDescriptor, destPath, fileSize,
                new FileOperationProgressListenerWrapper(listener), priority));
    }

    /**
     * The connection is looked up when the task runs, not when it is posted. A null receiver, as
     * the cancel calls pass, means a missing connection is only logged; otherwise the receiver
     * gets -10003 with its description.
     */
    private void postTask(String deviceId, ResultReceiver receiver, Consumer<DfsConnection> consumer) {
        mWorkExecutor.execute(() -> {
            DfsConnection dfsConnection = DfsConnectionPool.getInstance().getDfsConnection(deviceId);
            if (dfsConnection != null) {
                consumer.accept(dfsConnection);
            } else {
                Log.e(TAG, "dfsConnection is null");
                if (receiver != null) {
                    ReceiverResult.sendFailResult(-10003,
                        ErrorCode.getErrorDesc(-10003), receiver);
                }
            }
        });
    }

    /**
     * Transfer variant: failures go to listener.onFinish with opId instead of a receiver. Example:
     * priority 0 or 2 runs on the normal pool.
     */
    private void postTask(String deviceId, String opId, int priority,
                          IFileOperationProgressListener listener, Consumer<DfsConnection> consumer) {
        // priority 1 runs on the high transfer pool, everything else on the normal one
        ExecutorService executor = priority == 1 ?
            mHighTransExecutor : mNormalTransExecutor;
        executor.execute(() -> {
            DfsConnection dfsConnection =
                DfsConnectionPool.getInstance().getDfsConnection(deviceId);
            if (dfsConnection != null) {
                consumer.accept(dfsConnection);
            } else {
                Log.e(TAG, "dfsConnection is null");
                // A RemoteException from the listener is logged and dropped, so the pool thread
                // keeps running.
                try {
                    listener.onFinish(opId, -10003,
                        ErrorCode.getErrorDesc(-10003));
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException error ：" + e.getMessage());
                }
            }
        });
    }
}
