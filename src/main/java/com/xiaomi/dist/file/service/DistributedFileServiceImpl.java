/*
 * Binder stub and lifecycle delegate for DistributedFileService on the server side. onStartCommand
 * creates and initialises one FSServer for the local device id and registers this object as its
 * NoConnectionListener, so losing the last connection stops the hosting service. onDestroy tears
 * down the server and any client manager. The client binder methods each check mFSClientManager
 * and return -5, null or nothing when it is null. The device listener methods only log.
 */
package com.xiaomi.dist.file.service;

import android.app.Service;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.file.common.IConnectStateListener;
import com.xiaomi.dist.file.common.IDeviceStateListener;
import com.xiaomi.dist.file.common.IDistributedFileService;
import com.xiaomi.dist.file.service.client.FSClientManager;
import com.xiaomi.dist.file.service.server.FSServer;
import com.xiaomi.dist.file.service.server.NoConnectionListener;
import com.xiaomi.dist.file.service.utils.Logger;

/**
 * DistributedFileServiceImpl to handle binder
 */
public class DistributedFileServiceImpl extends IDistributedFileService.Stub implements NoConnectionListener {
    public static final String TAG = "DistributedFileServiceImpl";

    @NonNull
    private final Context mContext;
    /**
     * Kept so onNoConnection can stop the hosting service.
     */
    private final Service mService;

    @Nullable
    private FSClientManager mFSClientManager;

    @Nullable
    private FSServer mFSServer;

    public DistributedFileServiceImpl(@NonNull Service service) {
        // The application context, not the service, is what FSServer receives.
        mContext = service.getApplicationContext();
        mService = service;
    }

    @Override
    public void onNoConnection() {
        // 所有连接断开，停掉服务
        Logger.d(TAG, "onNoConnection");
        // Stops the started service; when the system then destroys it,
        // DistributedFileService.onDestroy calls onDestroy here, which deinitialises FSServer.
        mService.stopSelf();
    }

    @MainThread
    public IBinder onBind() {
        return this;
    }

    @MainThread
    public void onCreate() {
        // Only logs; the server is created later in onStartCommand, because it needs the local
        // device id.
        Logger.i(TAG, "can't be client");
    }

    @MainThread
    public void onDestroy() {
        Logger.d(TAG, "onDestroy enter");

        // Each field is deinitialised and then cleared, so a repeated call does nothing.
        if (mFSServer != null) {
            mFSServer.deInit();
            mFSServer = null;
        }

        if (mFSClientManager != null) {
            mFSClientManager.deInit();
            mFSClientManager = null;
        }
    }

    @MainThread
    public void onStartCommand(@NonNull String localDeviceId) {
        Logger.d(TAG, "onStartCommand enter");

        // Only the first start creates a server. For example, two connection requests produce one
        // FSServer, and the second device id is ignored.
        if (mFSServer == null) {
            mFSServer = new FSServer(mContext, localDeviceId, this);
            mFSServer.init();
        }
    }

    /**
     * 远端设备添加上下线监听器
     */
    @Override
    public void addDeviceStateListener(IDeviceStateListener listener) throws RemoteException {
        // Registration is a no-op in this role.
        Logger.i(TAG, "can't be client");
    }

    /**
     * 远端设备删除上下线监听器
     */
    @Override
    public void removeDeviceStateListener(IDeviceStateListener listener) throws RemoteException {
        // Removal is a no-op in this role.
        Logger.i(TAG, "can't be client");
    }

    /**
     * 连接远程device
     */
    @Override
    public int connect(String deviceUniqueName, IConnectStateListener listener) throws RemoteException {
        Logger.d(TAG, "connect enter");

        if (mFSClientManager == null) {
            // -5 is the result when no client manager exists.
            return -5;
        }

        return mFSClientManager.connect(deviceUniqueName, listener);
    }

    /**
     * 获取对应的远端文件路径
     */
    @Override
    public String getDistributedFilePath(String localPath) throws RemoteException {
        Logger.d(TAG, "getDistributedFilePath");

        if (mFSClientManager == null) {
            // null means no client manager to resolve the path.
            return null;
        }

        return mFSClientManager.getDistributedFilePath(localPath);
    }

    /**
     * 断开连接远程device
     */
    @Override
    public void disconnect(String deviceUniqueName) throws RemoteException {
        Logger.d(TAG, "disconnect enter");

        if (mFSClientManager == null) {
            // Without a client manager there is nothing to disconnect.
            return;
        }

        mFSClientManager.disconnect(deviceUniqueName);
    }

    /**
     * 开启搜索
     */
    @Override
    public void initSearch(String packageName, int searchType) throws RemoteException {
        Logger.d(TAG, "initSearch");

        if (mFSClientManager == null) {
            // Without a client manager the search request is dropped.
            return;
        }

        mFSClientManager.initSearch(packageName, searchType);
    }

    /**
     * 取消搜索
     */
    @Override
    public void cancelSearch(String packageName) throws RemoteException {
        Logger.d(TAG, "cancelSearch");

        if (mFSClientManager == null) {
            // Without a client manager there is no search to cancel.
            return;
        }

        mFSClientManager.cancelSearch(packageName);
    }

    /**
     * 获取搜索结果
     */
    @Override
    public String search(String packageName, String localPath) throws RemoteException {
        Logger.d(TAG, "search");

        if (mFSClientManager == null) {
            // null means no client manager to run the search.
            return null;
        }

        return mFSClientManager.search(packageName, localPath);
    }
}
