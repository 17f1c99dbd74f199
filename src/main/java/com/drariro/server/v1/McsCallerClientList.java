/*
 * Keeps a process-wide registry of cast clients keyed by caller name, reached through a lazily
 * created singleton. Adding a client first disconnects and drops every client already held, so
 * after add returns only the new caller's client is registered. clear also disconnects everything,
 * while remove only drops one entry. Each map operation runs under a lock on the map itself.
 */
package com.drariro.server.v1;

import android.util.Log;

import cast.CastClient;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存发送端客户端列表
 */
public class McsCallerClientList {

    private static final String TAG = "McsCallerClientList";

    private ConcurrentHashMap<String, CastClient> mClients = new ConcurrentHashMap<>();


    private static McsCallerClientList instance;
    /**
     * The lock object is the Class itself, so any other code synchronizing on
     * McsCallerClientList.class contends with getInstance.
     */
    private static Object classLock = McsCallerClientList.class;
    public static McsCallerClientList getInstance () {
        synchronized (classLock) {
            if (instance == null) {
                instance = new McsCallerClientList();
            }
            return instance;
        }
    }

    private McsCallerClientList () {
        Log.d(TAG, "McsCallerClientList");
    }

    /**
     * 根据指定的callerName，获取目标client
     */
    public CastClient get(String callerName) {
        synchronized (mClients) {
            return mClients.get(callerName);
        }
    }

    /**
     * 按照传来的值替换原始的值
     */
    public void add(String callerName, CastClient client) {
        // Every held client is disconnected before the map is emptied, including one stored under
        // the same name; e.g. holding A and B, add("C", c) disconnects A and B and leaves only C.
        synchronized (mClients) {
            for (CastClient item: mClients.values()) {
                item.disconnect();
            }
            mClients.clear();
            mClients.put(callerName, client);
        }
    }

    /**
     * 移除一个caller
     */
    public void remove(String callerName) {
        synchronized (mClients) {
            // Only the map entry goes away; unlike clear, the client is not disconnected here.
            mClients.remove(callerName);
        }
    }

    /**
     * 清空所有的caller
     */
    public void clear() {
        synchronized (mClients) {
            for (CastClient item: mClients.values()) {
                item.disconnect();
            }
            mClients.clear();
        }
    }

}
