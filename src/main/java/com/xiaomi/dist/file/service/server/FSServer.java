/*
 * Runs the server side of distributed file access: init starts the RPC service and registers a
 * channel listener, and deInit undoes both and then releases every resource lock. Each incoming
 * channel or RPC connection is vetted by onChannelOrRpcConfirm, which rejects a null confirm info
 * or an Android peer and negotiates a P2P or WLAN lock through ResourceManager. Channel data and
 * lifecycle events are passed to FSServerImpl. RPC callbacks, init and deInit are queued on one
 * single-thread executor, which is also handed to the channel listener registration. The
 * NoConnectionListener fires when a failure or release leaves no RPC connections, when the RPC
 * service dies, or when confirm returns ERR_SERVER_NOT_SUPPORT.
 */
package com.xiaomi.dist.file.service.server;

import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.rpc.IDistributedFileServer;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.json.rpc.RpcManager;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FSServer {
    private static final String TAG = "FSServer";
    private static final String SERVICE_NAME = "DistributedFile";
    /**
     * Static because the static onChannelOrRpcConfirm reads it. It is only assigned in the
     * constructor, so an FSServer must exist before any confirm call.
     */
    private static ResourceManager mResourceManager;
    /**
     * One thread with a queue of 128. When the queue is full, the oldest queued task is discarded
     * to admit the new one. The 1000 ms keep-alive only affects threads above the core size of
     * one, so the single thread is kept.
     */
    @NonNull
    private final ExecutorService mWorkExecutor = new ThreadPoolExecutor(1, 1, 1000,
            TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(128), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    @NonNull
    private final Context mContext;
    private final ChannelListener mChannelListener;
    ContinuityChannelManager mChannelManager;
    @NonNull
    private final RpcManager.FunctionClientConnectionListener mClientConnectionListener;
    @NonNull
    private final RpcManager.RpcServerDeathRecipient<IDistributedFileServer> mDeathRecipient;
    @GuardedBy("mServers")
    private final FSServerImpl mImpl;

    private final NoConnectionListener mListener;

    public FSServer(@NonNull Context context, @NonNull String serverName,
            @NonNull NoConnectionListener noConnectionListener) {
        // Each RPC callback forwards to a private handler below, and each handler defers its work
        // to mWorkExecutor.
        mClientConnectionListener =
                new RpcManager.FunctionClientConnectionListener()
                        .setOnRpcClientConnectedListener((clientId, deviceId) -> onRpcClientConnected(clientId, deviceId))
                        .setOnRpcClientDisconnectedListener(
                                (clientId, deviceId) -> onRpcClientDisconnected(clientId, deviceId))
                        .setOnRpcClientConnectFailedListener(
                                (clientId, deviceId, errorCode) -> onRpcClientConnectFailed(
                                        clientId, deviceId, errorCode));
        mDeathRecipient = (recipientServer) -> onRpcDied(recipientServer);
        mChannelListener = new ChannelListener() {
            @Override
            public void onChannelConfirm(String sessionName, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
                // sessionName is used as the peer device id, both for the P2P reuse check and as
                // the key of the lock taken for that device.
                int result = onChannelOrRpcConfirm(mContext, sessionName, confirmInfo);
                // The channel is confirmed with the result before the listener check, so the peer
                // gets the refusal code even when onNoConnection follows.
                mChannelManager.confirmChannel(channelId, result);

                /**
                 * 传文件时如果对端设备不支持继续链接
                 */
                if (result == ErrorCode.ERR_SERVER_NOT_SUPPORT) {
                    mListener.onNoConnection();
                }
            }

            @Override
            public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
                mImpl.onChannelReceive(channel, packet);
            }

            @Override
            public void onChannelCreateSuccess(Channel channel) {
                Logger.d(TAG, "onChannelCreateSuccess channelId: " + channel.getChannelId());
                mImpl.onChannelCreateSuccess(channel);
            }

            @Override
            public void onChannelCreateFailed(@Nullable String sessionName, @NonNull ServiceName serviceName, int channelId, int errorCode) {
                try {
                    Logger.i(TAG, "onChannelCreateFailed enter, channelId = " + channelId
                            + ", errMsg = " + ErrorCodeInfoManager.getErrMsg(mContext, errorCode)
                            + ", errorCode = " + errorCode);
                    // Only error codes above 10000 are reported as channel_created_fail. Lower
                    // codes are only logged.
                    if (errorCode > 10000) {
                        OneTrackHelper.getInstance(mContext).trackError(
                                "channel_created_fail");
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "onChannelCreateFailed: " + e);
                }


                // A failed channel only ends the session when FSServerImpl reports no remaining
                // RPC connections.
                if (mImpl.getRpcSize() == 0) {
                    mListener.onNoConnection();
                }
            }

            @Override
            public void onChannelRelease(Channel channel, int errorCode) {
                Logger.d(TAG, "onChannelRelease channelId: " + channel.getChannelId());
                // FSServerImpl drops the channel before the count is read, so releasing the last
                // channel triggers onNoConnection when no RPC connection is left.
                mImpl.onChannelRelease(channel.getDeviceId(), channel.getChannelId());

                if (mImpl.getRpcSize() == 0) {
                    mListener.onNoConnection();
                }
            }
        };
        // The application context is kept rather than the one passed in. requireNonNull fails at
        // once on a null context.
        mContext = Objects.requireNonNull(context).getApplicationContext();
        mListener = noConnectionListener;
        // The impl shares this executor and listener, so its work is queued behind the RPC
        // handlers.
        mImpl = new FSServerImpl(mContext, serverName, mWorkExecutor, mListener);
        mChannelManager = ContinuityChannelManager.getInstance(mContext);
        //注册资源抢占监听回调
        mResourceManager = ResourceManager.getInstance(mContext);
        // This inner-class instance is bound to mImpl. ResourceManager keeps only one listener, so
        // constructing another FSServer replaces this registration.
        FSServerImpl.RejectUserAccessListener listener = mImpl.new RejectUserAccessListener();
        mResourceManager.registerRejectAccessListener(listener);
    }

    /**
     * 执行confirm流程，以下任一情况则拒绝
     * 1. confirmInfo为空；
     * 2. 对端设备为Android；
     * 3. ResourceService未分配资源；
     *
     * @param context      上下文
     * @param peerDeviceId 对端设备信息
     * @param confirmInfo  confirm流程传递的信息
     * @return ErrorCode
     */
    public static int onChannelOrRpcConfirm(Context context, String peerDeviceId, ConfirmInfo confirmInfo) {
        Logger.i(TAG, "onChannelOrRpcConfirm: deviceId = " + peerDeviceId);
        if (confirmInfo == null) {
            Logger.d(TAG, "reject channel as confirmInfo is null");
            return ErrorCode.ERR_CONFIRMINFO_IS_NULL;
        }
        // 平台类型1为Android，不接受Android客户端
        if (confirmInfo.getDevicePlatformType() == 1) {
            Logger.d(TAG, "don't support android client");
            return ErrorCode.ERR_CLIENT_IS_ANDROID;
        }

        // Example: medium 32 for a peer whose trusted record reports P2P returns 0 without taking
        // a lock. Medium 128 requests res:channel_wlan_only. Any other medium returns 0 with no
        // lock.
        String resourceType;
        // 介质类型32为P2P，128为WLAN
        if (confirmInfo.getMediumType() == 32) {
            // 如果对端设备资源锁已持有，则可以复用
            if (mResourceManager.isP2pChannelReuse(context, peerDeviceId)) {
                return ErrorCode.ERR_SERVER_SUCCESS;
            }
            resourceType = "res:channel_p2p_only";
        } else if (confirmInfo.getMediumType() == 128) {
            resourceType = "res:channel_wlan_only";
        } else {
            Logger.i(TAG, "onChannelOrRpcConfirm: " + confirmInfo.getMediumType()
                    + " need not require resource");
            return ErrorCode.ERR_SERVER_SUCCESS;
        }

        //进行资源协商
        return mResourceManager.requireResource(context, resourceType, peerDeviceId, SERVICE_NAME);
    }

    private void onRpcClientConnectFailed(@NonNull String clientId, @NonNull String deviceId,
            int errorCode) {
        // Releases any lock taken during confirm for this device, because the connection that lock
        // was granted for did not come up.
        runAsync(() -> {
            Logger.d(TAG, "onRpcClientConnectFailed enter, clientId = " + clientId
                    + " deviceId = " + deviceId
                    + " errorCode = " + errorCode);
            OneTrackHelper.getInstance(mContext).trackError("rpc_channel_created_fail");
            mResourceManager.releaseResource(deviceId);
            if (mImpl.getRpcSize() == 0) {
                mListener.onNoConnection();
            }
        });
    }

    private void onRpcClientConnected(@NonNull String clientId, @NonNull String deviceId) {
        runAsync(() -> {
            Logger.d(TAG, "onRpcClientConnected enter, clientId = " + clientId
                    + " deviceId = " + deviceId);
            mImpl.onRpcConnected(deviceId, clientId);
        });
    }

    private void onRpcClientDisconnected(@NonNull String clientId, @NonNull String deviceId) {
        runAsync(() -> {
            Logger.d(TAG, "onRpcClientDisconnected enter, clientId = " + clientId
                    + " deviceId = " + deviceId);
            // The device's lock is released only when onRpcDisConnected returns true. Otherwise it
            // stays held.
            if (mImpl.onRpcDisConnected(deviceId, clientId)) {
                mResourceManager.releaseResource(deviceId);
            }
        });
    }

    private void onRpcDied(IDistributedFileServer server) {
        runAsync(() -> {
            Logger.i(TAG, "onRpcDied");
            // Fires without checking getRpcSize, unlike the connect-failed and channel handlers.
            mListener.onNoConnection();
            OneTrackHelper.getInstance(mContext).trackError("rpc_crashed");
        });
    }

    /**
     * Drops the task with a log if the executor no longer accepts work. The Future from submit is
     * discarded, so an exception thrown inside the task is not logged here.
     */
    private void runAsync(Runnable runnable) {
        if (mWorkExecutor.isShutdown() || mWorkExecutor.isTerminated()) {
            Logger.e(TAG, "runAsync: executor is shutdown or terminated");
            return;
        }
        try {
            mWorkExecutor.submit(runnable);
        } catch (Exception e) {
            Logger.e(TAG, "runAsync: an exception happened when submit task " + e);
        }
    }

    public void deInit() {
        Logger.d(TAG, "deInit");
        // Steps run in this order after any earlier queued tasks: impl teardown, channel listener
        // removal, RPC service stop, then release of all locks.
        runAsync(() -> {
            mImpl.deInit();

            ServiceName serviceName = new ServiceName.Builder()
                    .setName("DistributedFileServer")
                    .setPackageName("com.drariro.service")
                    .build();
            // This ServiceName must match the one built in init, or the listener registered there
            // is not removed.
            mChannelManager.unregisterChannelListener(serviceName);
            try {
                RpcManager.getInstance(mContext).stopService(mImpl);
            } catch (Exception e) {
                Logger.e(TAG, "an exception happened when stop service " + e);
            }
            // Releases every lock still cached, including locks for devices whose disconnect
            // callback has not run.
            mResourceManager.releaseAllResource();
        });
    }

    public void init() {
        Logger.d(TAG, "init");
        // The RPC service starts before the channel listener is registered and before mImpl is
        // initialized. An exception from startService is logged, and channel setup still goes
        // ahead.
        runAsync(() -> {
            try {
                RpcManager.getInstance(mContext)
                        .startService(mImpl, mDeathRecipient, mClientConnectionListener);
            } catch (Exception e) {
                Logger.e(TAG, "an exception happened when start service " + e);
            }

            ServiceName serviceName = new ServiceName.Builder()
                    .setName("DistributedFileServer")
                    .setPackageName("com.drariro.service")
                    .build();
            ServerChannelOptions serverChannelOptions = new ServerChannelOptions(16);
            // Channel callbacks are given mWorkExecutor, the same queue the RPC handlers use.
            mChannelManager.registerChannelListener(serviceName, serverChannelOptions,
                    mChannelListener, mWorkExecutor);
            mImpl.init();
        });
    }
}
