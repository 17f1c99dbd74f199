/*
 * Opens RPC clients to remote input services by IP address and port, and keeps one client per
 * ServiceInfo key along with a death recipient that reports when the remote side dies. connect
 * reuses a cached client or calls setupClient, then links the death recipient and stores a
 * ServiceHolder. disconnect removes the holder, unlinks the recipient and destroys the proxy.
 * reconnect runs disconnect and then connect to force a fresh client. Keys follow ServiceInfo
 * equality, which ignores the address.
 */
package com.drariro.inputservice.connection;

import android.os.IBinder;
import android.os.SystemClock;

import com.drariro.common.Log;
import com.drariro.inputservice.IRemoteInputService;
import com.drariro.inputservice.NativeRemoteInputServiceProxy;
import com.xiaomi.rpc.RpcManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class InputServiceConnector {
    private static final String TAG = "RemoteInputSvcConnector";

    /**
     * 维护的服务列表，包含服务信息、连接对象、死亡监听等相关信息，以 ServiceInfo 为键。
     */
    private final Map<ServiceInfo, ServiceHolder> mServiceMaps =
            Collections.synchronizedMap(new HashMap<>());

    /**
     * A null mService marks a failed connection; both results built in this class use the
     * two-argument constructor, so mErrorCode is 0 and mErrorMessage is null.
     */
    public static class ConnectionResult {
        public final IRemoteInputService mService;
        public final long mDuration;    // 连接耗时（毫秒）
        public final int mErrorCode;    // 错误码
        public final String mErrorMessage; // 错误信息

        private ConnectionResult(IRemoteInputService service, long duration) {
            this(service, duration, 0, null);
        }

        private ConnectionResult(IRemoteInputService service, long duration,
                                 int errorCode, String errorMessage) {
            this.mService = service;
            this.mDuration = duration;
            this.mErrorCode = errorCode;
            this.mErrorMessage = errorMessage;
        }
    }

    public interface ServiceConnection<T extends ServiceInfo> {
        /**
         * 连接成功
         *
         * @param info   服务信息
         * @param result 连接结果
         */
        default void onConnected(T info, ConnectionResult result) {
        }

        /**
         * 服务已断开
         *
         * @param info 服务信息
         */
        default void onDisconnected(T info) {
        }

        /**
         * 连接失败
         *
         * @param info   服务信息
         * @param result 连接结果
         */
        default void onConnectFailed(T info, ConnectionResult result) {
        }
    }

    /**
     * Holds what disconnect needs to tear one client down: the proxy to destroy and the recipient
     * to unlink. mConnection is the callback from the connect call that created the client.
     */
    public class ServiceHolder {
        public final ServiceInfo mInfo;
        public final ServiceConnection<ServiceInfo> mConnection;
        public final IRemoteInputService mService;
        public final DeathRecipient mDeathRecipient;

        public ServiceHolder(ServiceInfo info, ServiceConnection<ServiceInfo> connection,
                 IRemoteInputService service, DeathRecipient deathRecipient) {
            this.mInfo = info;
            this.mConnection = connection;
            this.mService = service;
            this.mDeathRecipient = deathRecipient;
        }
    }

    /**
     * 远程死亡监听
     */
    public class DeathRecipient implements IBinder.DeathRecipient {
        /**
         * Inner class so binderDied can reach this connector's mServiceMaps.
         */
        public final ServiceInfo mInfo;

        public DeathRecipient(ServiceInfo info) {
            this.mInfo = info;
        }

        @Override
        public void binderDied() {
            Log.d(TAG, "binderDied(),%s", mInfo);
            // Looks up the info this recipient was made for; if disconnect already removed the
            // holder, nothing is reported. The holder stays in the map, so disconnect or reconnect
            // is still needed to drop it.
            ServiceHolder holder = mServiceMaps.get(mInfo);
            if (holder != null) {
                holder.mConnection.onDisconnected(holder.mInfo);
            }
        }
    }

    /**
     * Expects an IpAddress; a ServiceInfo holding a MacAddress throws ClassCastException here.
     * Duration is the uptime gap around the blocking call: for example, 5000 ms before and 5120 ms
     * after gives 120 ms.
     */
    private ConnectionResult setupClient(ServiceInfo info) {
        ServiceInfo.IpAddress address = info.castAddress();
        long startTime = SystemClock.uptimeMillis();
        IRemoteInputService service = RpcManager.setupClient(
                address.mIP,
                address.mPort,
                NativeRemoteInputServiceProxy.class);
        long endTime = SystemClock.uptimeMillis();
        return new ConnectionResult(service, endTime - startTime);
    }

    /**
     * 连接服务
     *
     * @param info       服务信息，通过 ServiceInfo#equals() (ServiceId,通道方式,deviceId) 区分
     * @param connection 连接回调
     */
    public void connect(ServiceInfo info, ServiceConnection<ServiceInfo> connection) {
        Log.d(TAG, "connect(),%s", info);
        Objects.requireNonNull(info);
        Objects.requireNonNull(connection);

        // An existing client is reported with duration 0, and this call's callback is not stored,
        // so a later death notice still goes to the first caller's callback.
        ServiceHolder oldService = mServiceMaps.get(info);
        if (oldService != null) {
            Log.d(TAG, "service already exists,%s", info);
            connection.onConnected(info, new ConnectionResult(oldService.mService, 0));
            return;
        }
        ConnectionResult result = setupClient(info);
        if (result.mService != null) {
            Log.d(TAG, "service connect successful,duration:%sms,%s",
                    result.mDuration, info);
            DeathRecipient deathRecipient = new DeathRecipient(info);
            ServiceHolder service = new ServiceHolder(info, connection,
                    result.mService, deathRecipient);
            // Linked before the holder is stored and before onConnected runs, so the callback
            // already has death monitoring in place.
            RpcManager.linkToDeath(result.mService, deathRecipient, 0);
            mServiceMaps.put(info, service);
            connection.onConnected(info, result);
        } else {
            Log.d(TAG, "service connect failed,%s", info);
            connection.onConnectFailed(info, result);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect(ServiceInfo info) {
        Log.d(TAG, "disconnect(),%s", info);
        Objects.requireNonNull(info);
        ServiceHolder service = mServiceMaps.get(info);
        if (service == null) {
            return;
        }
        mServiceMaps.remove(info);
        // Only proxy instances are unlinked and destroyed; an explicit disconnect sends no
        // onDisconnected callback.
        if (service.mService instanceof NativeRemoteInputServiceProxy) {
            RpcManager.unlinkToDeath(service.mService, service.mDeathRecipient, 0);
            ((NativeRemoteInputServiceProxy) service.mService).destroy();
            Log.d(TAG, "service destroy");
        }
    }

    /**
     * 重新连接服务。
     */
    public void reconnect(ServiceInfo info, ServiceConnection<ServiceInfo> connection) {
        Log.d(TAG, "reconnect(),%s", info);
        Objects.requireNonNull(info);
        Objects.requireNonNull(connection);
        // Disconnecting first keeps connect from returning the cached client, so it opens a new
        // one, for example after the address changed.
        disconnect(info);
        connect(info, connection);
    }

}
