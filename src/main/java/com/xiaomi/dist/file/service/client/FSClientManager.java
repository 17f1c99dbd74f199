/*
 * Keeps one FSClient per remote device id and forwards connect, disconnect, search and path
 * requests to that client, taking the map's lock around each lookup and call. connect creates the
 * client on first use. It wraps the caller's IConnectStateListener in a proxy that turns the
 * internal RemoteServerStatusListener callbacks into calls on that listener. When a connection
 * fails or is released, the proxy removes that device's client, so the next connect builds a fresh
 * one. The other per-device methods log and return, or return null where they have a result, when
 * no client exists for the id.
 */
package com.xiaomi.dist.file.service.client;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.xiaomi.dist.file.common.IConnectStateListener;
import com.xiaomi.dist.file.client.common.model.DeviceInfo;
import com.xiaomi.dist.file.service.devicemanager.Device;
import com.xiaomi.dist.file.service.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class FSClientManager {
    private static final String TAG = "FSClientManager";

    @NonNull
    private Context mContext;

    // 本地forward连接到server的client
    @GuardedBy("mClients")
    private final ConcurrentHashMap<String, FSClient> mClients = new ConcurrentHashMap<>();

    public FSClientManager(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Copies id, type and name into the client-facing DeviceInfo. DeviceStateManager also uses it
     * when it replays known devices to a new listener.
     */
    public static DeviceInfo transToDeviceInfo(@NonNull Device device) {
        return new DeviceInfo.Builder()
            .setDeviceId(device.getDeviceId())
            .setDeviceType(device.getDeviceType())
            .setDeviceName(device.getDeviceName())
            .build();
    }

    public void cancelSearch(String deviceId) {
        Logger.d(TAG, "cancelSearch enter, deviceId = " + deviceId);
        // The lookup and the call run under one lock, so the proxy can't remove the client between
        // them. This also makes calls for different devices wait on each other.
        synchronized (mClients) {
            FSClient fsClient = mClients.get(deviceId);
            if (fsClient == null) {
                Logger.e(TAG, "can not find client");
                return;
            }
            // The client receives the device id here, not a session id as initSearch passes.
            fsClient.cancelSearch(deviceId);
        }
    }

    public int connect(@NonNull String deviceId, @NonNull IConnectStateListener listener) {
        Logger.d(TAG, "connect enter, deviceId = " + deviceId);
        synchronized (mClients) {
            // 查询同一目标机器的已有client
            FSClient client = mClients.get(deviceId);
            // Repeated connects to the same device share one FSClient, but each call still wraps
            // its listener in a new proxy.
            if (client == null) {
                // 没有则初始化一个
                client = new FSClient(mContext, deviceId);
                mClients.put(deviceId, client);
            }
            // The client's int result is returned unchanged to the caller.
            return client.connect(new ConnectStateListenerProxy(listener));
        }
    }

    public void deInit() {
        synchronized (mClients) {
            // Every client is told to disconnect, but deInit itself removes nothing from the map.
            // Entries are dropped only by the proxy's failure and release callbacks.
            for (FSClient cli : mClients.values()) {
                if (cli == null) {
                    Logger.e(TAG, "can not find client");
                    continue;
                }
                cli.disconnect();
            }
        }
    }

    public void disconnect(@NonNull String deviceId) {
        Logger.d(TAG, "disconnect enter, deviceId = " + deviceId);
        synchronized (mClients) {
            FSClient fsClient = mClients.get(deviceId);
            if (fsClient == null) {
                Logger.e(TAG, "can not find client");
                return;
            }
            fsClient.disconnect();
        }
    }

    public String getDistributedFilePath(@NonNull String deviceId) {
        Logger.d(TAG, "getDistributedFilePath enter, deviceId = " + deviceId);
        synchronized (mClients) {
            FSClient fsClient = mClients.get(deviceId);
            if (fsClient == null) {
                Logger.e(TAG, "can not find client");
                return null;
            }
            return fsClient.getDistributedFilePath();
        }
    }

    public void initSearch(@NonNull String deviceId, int sessionId) {
        Logger.d(TAG, "initSearch enter, deviceId = " + deviceId);
        synchronized (mClients) {
            FSClient fsClient = mClients.get(deviceId);
            if (fsClient == null) {
                Logger.e(TAG, "can not find client");
                return;
            }
            fsClient.initSearch(sessionId);
        }
    }

    public String search(@NonNull String deviceId, @NonNull String itemsSearch) {
        Logger.d(TAG, "search enter, deviceId = " + deviceId);
        synchronized (mClients) {
            FSClient fsClient = mClients.get(deviceId);
            if (fsClient == null) {
                Logger.e(TAG, "can not find client");
                return null;
            }
            return fsClient.search(itemsSearch);
        }
    }


    /**
     * One instance per connect call, holding the caller's listener for the life of that connection
     * attempt.
     */
    private class ConnectStateListenerProxy implements RemoteServerStatusListener {
        IConnectStateListener mListener;

        private ConnectStateListenerProxy(IConnectStateListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onConnectFailed(@NonNull String deviceId, int reason) {
            // The client is removed under the lock, and the remote listener is called only after
            // the lock is released.
            synchronized (mClients) {
                mClients.remove(deviceId);
            }
            try {
                mListener.onConnectFailed(deviceId, reason);
            } catch (RemoteException e) {
                // A failed remote call is only printed here, as in onConnectRelease.
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectRelease(@NonNull String deviceId, int reason) {
            synchronized (mClients) {
                mClients.remove(deviceId);
            }
            try {
                mListener.onConnectRelease(deviceId, reason);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectSuccess(@NonNull Device device) {
            try {
                // The internal Device is converted to DeviceInfo before it is passed to the
                // listener interface.
                mListener.onConnectSuccess(transToDeviceInfo(device));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInitSearchFailed(@NonNull String deviceId, int reason) {
            try {
                mListener.onInitSearchFailed(deviceId, reason);
            } catch (RemoteException e) {
                // Unlike the connect callbacks, the search callbacks rethrow a RemoteException
                // unchecked, so the failure propagates to whatever invoked the callback.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onInitSearchSuccess(@NonNull String deviceId) {
            try {
                mListener.onInitSearchSuccess(deviceId);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onSearchResult(String deviceId, String result) {
            try {
                // The internal onSearchResult is mapped to the listener's onReceiveSearchResult.
                mListener.onReceiveSearchResult(deviceId, result);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
