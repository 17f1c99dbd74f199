/*
 * Binds to a remote device's IDistributedFileServer through the RPC layer and hands the proxy to
 * callers. connectRpc starts a bind attempt when no proxy is cached, then blocks on that attempt's
 * AsyncResult. The result is completed either right away by an early failure in
 * getBindServerResult, or later by one of the service connection callbacks. Those callbacks also
 * set or clear mServer, which is the state the public methods share, and pass connect and
 * disconnect events to an optional listener.
 */
package com.xiaomi.dist.file.client.core.rpc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.client.core.rpc.protocol.IDistributedFileServer;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcManager;
import com.xiaomi.json.rpc.RpcOptions;

import java.util.Optional;

public class RpcConnectHelper {
    private static final String TAG = "RpcConnectHelper";

    /**
     * Timeout in milliseconds for await in connectRpc: 5 * 1000 = 5000. If a bind neither connects
     * nor fails in that time, connectRpc returns empty.
     */
    private static final int BIND_SERVER_TIMEOUT = 5 * 1000;

    /**
     * A non-null value means connected, so connectRpc skips binding. It is set in
     * onServerConnected and cleared by onServerDisconnect or by a successful disConnectRpc.
     */
    private IDistributedFileServer mServer;

    private final String mRemoteDeviceId;
    private final Context mContext;

    /**
     * Optional listener. Callbacks copy it to a local before the null check.
     */
    private RpcServerConnectionCallback mRpcConnectionCallback;

    /**
     * Replaced at the start of every bind attempt, so each attempt waits on a fresh result object.
     */
    @NonNull
    private AsyncResult<Boolean> mBindServerResult = new AsyncResult<>();

    public RpcConnectHelper(@NonNull Context context, @NonNull String remoteDeviceId) {
        mContext = context;
        mRemoteDeviceId = remoteDeviceId;
    }

    /**
     * Returns the result object of a new bind attempt. A missing trusted device, medium type 0 or
     * an exception completes it at once with -1, so await does not wait. Otherwise it stays
     * pending until a connection callback completes it.
     */
    private AsyncResult<Boolean> getBindServerResult() {
        Log.d(TAG, "bindServer enter");
        // This must be replaced before bindService runs, so that this attempt's callbacks complete
        // this object and not one finished by an earlier attempt.
        mBindServerResult = new AsyncResult<>();
        TrustedDeviceInfo deviceInfo = NetworkingManager.getInstance(mContext).getTrustedDeviceInfo(mRemoteDeviceId);

        if (deviceInfo == null) {
            mBindServerResult.error(-1, "can not get trusted device info");
            Log.e(TAG, "can not get trusted device info");
            return mBindServerResult;
        }
        int type = ChannelManager.getCurrentMediumType(deviceInfo);
        // 0 means no usable medium type
        if (type == 0) {
            mBindServerResult.error(-1, "current device mediumType invalid");
            Log.e(TAG, "current device mediumType invalid");
            return mBindServerResult;
        }

        // Any exception from building the options through bindService is logged and turned into
        // error -1 on the current result.
        try {

            RpcOptions.ConnectionMediumType connectionMediumType = RpcOptions.ConnectionMediumType.valueOf(type);
            RpcOptions.DefaultRpcOptions options = new RpcOptions.DefaultRpcOptions();
            // The medium type chosen by ChannelManager reaches the RPC layer only through this
            // option.
            options.putOption("connection_medium_type", connectionMediumType);

            RpcManager.getInstance(mContext).bindService(mRemoteDeviceId, IDistributedFileServer.class,
                mServiceConnection, options);
        } catch (Exception e) {
            Log.e(TAG, "RpcManager bindService error: " + e.getMessage());
            mBindServerResult.error(-1, "bind rpc exception");
        }
        return mBindServerResult;
    }

    /**
     * Completes the pending result with -1 so connectRpc stops waiting. The RPC layer's errorCode
     * and errorMessage are not passed on.
     */
    private void onServerConnectFailed(@NonNull String key,
        @NonNull RpcCore.ServiceComponent<IDistributedFileServer> component,
        int errorCode, @Nullable String errorMessage) {
        Log.d(TAG, "onServerConnectFailed enter");
        mBindServerResult.error(-1, "connect failed");
    }

    private void onServerConnected(@NonNull String key,
        @NonNull RpcCore.ServiceComponent<IDistributedFileServer> serviceComponent,
        @NonNull IDistributedFileServer service, @NonNull RpcManager.ConnectionExtras connectionExtras) {
        Log.d(TAG, "onServerConnected enter ,mServer " + service + ",version " + connectionExtras.get("version"));
        // mServer is stored before the result completes, so when connectRpc wakes it finds the
        // proxy already set.
        mServer = service;
        mBindServerResult.success(true);
        RpcServerConnectionCallback callback = mRpcConnectionCallback;
        if (callback != null) {
            callback.onServerConnected();
        }
    }

    private void onServerDisconnect(@NonNull String key,
        @NonNull RpcCore.ServiceComponent<IDistributedFileServer> serviceComponent) {
        Log.d(TAG, "onServerDisconnect enter");
        RpcServerConnectionCallback callback = mRpcConnectionCallback;
        if (callback != null) {
            callback.onServerDisconnected();
        }
        // The listener is told first, and then the proxy is dropped, so the next connectRpc binds
        // again.
        mServer = null;
    }

    /**
     * Built in a field initializer, so the same instance goes to both bindService and
     * unbindService.
     */
    private final RpcManager.ServiceConnection<IDistributedFileServer> mServiceConnection =
        new RpcManager.FunctionServiceConnection<IDistributedFileServer>()
            .setOnServiceConnectedCallback2(this::onServerConnected)
            .setOnServiceDisconnectedCallback(this::onServerDisconnect)
            .setOnServiceConnectFailedCallback(this::onServerConnectFailed);

    /**
     * Blocks the calling thread for up to BIND_SERVER_TIMEOUT when not connected. The branches
     * below only log, and the return value depends solely on whether mServer got set. It is empty
     * on failure or timeout.
     */
    public Optional<IDistributedFileServer> connectRpc() {
        if (mServer == null) {
            Result result = getBindServerResult().await(BIND_SERVER_TIMEOUT);
            if (result.isSuccess()) {
                Log.d(TAG, "getBindServerResult onSuccess");
            } else if (result.getErrorCode() == -2) {
                Log.e(TAG, "getBindServerResult timeout");
            } else {
                Log.e(TAG, "getBindServerResult onError " + result.getMessage());
            }
        }
        return Optional.ofNullable(mServer);
    }

    public void disConnectRpc() {
        Log.d(TAG, "disConnectRpc");
        try {
            RpcManager.getInstance(mContext).unbindService(mRemoteDeviceId, IDistributedFileServer.class, mServiceConnection);
            // This is reached only when unbindService does not throw. On an exception the cached
            // proxy stays, and connectRpc keeps returning it.
            mServer = null;
        } catch (Exception e) {
            Log.e(TAG, "RpcManager unbindService error: " + e.getMessage());
        }
    }

    //RpcServer连接状态回调
    public interface RpcServerConnectionCallback {
        void onServerConnected();
        void onServerDisconnected();
    }

    /**
     * Passing null removes the listener.
     */
    public void setServerRpcConnectionCallback(RpcServerConnectionCallback callback) {
        mRpcConnectionCallback = callback;
    }
}
