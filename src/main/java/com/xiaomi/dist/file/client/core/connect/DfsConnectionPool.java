/*
 * Process-wide registry of DfsConnection objects keyed by device id. The single instance is
 * created lazily through a holder class when getInstance is first called. Add, get and remove act
 * on a ConcurrentHashMap, so a null id or connection throws NullPointerException.
 */
package com.xiaomi.dist.file.client.core.connect;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class DfsConnectionPool {
    private static final String TAG = "dfsConnectionPool";
    private final ConcurrentHashMap<String, DfsConnection> mDfsConnectionMap = new ConcurrentHashMap<>();

    private static class dfsConnectionPoolHolder {
        private static final DfsConnectionPool INSTANCE5 = new DfsConnectionPool();
    }

    private DfsConnectionPool() {
    }

    public static DfsConnectionPool getInstance() {
        return dfsConnectionPoolHolder.INSTANCE5;
    }

    public void addDfsConnection(String deviceId, DfsConnection dfsConnection) {
        Log.d(TAG, "addDfsConnection deviceId : " + deviceId);
        // Replaces any connection already stored for this id; the replaced one is not released
        // here.
        mDfsConnectionMap.put(deviceId, dfsConnection);
    }

    public DfsConnection getDfsConnection(String deviceId) {
        return mDfsConnectionMap.get(deviceId);
    }

    public void release() {
        for (DfsConnection dfsConnection : mDfsConnectionMap.values()) {
            dfsConnection.release();
        }
        mDfsConnectionMap.clear();
    }

    public DfsConnection removeDfsConnection(String deviceId) {
        Log.d(TAG, "removeDfsConnection deviceId : " + deviceId);
        // Returns the removed connection, or null if none was stored, and leaves its release to
        // the caller.
        return mDfsConnectionMap.remove(deviceId);
    }
}
