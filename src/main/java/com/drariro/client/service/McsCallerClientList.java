/*
 * Keeps one process-wide registry of Client objects keyed by caller name, created on first
 * getInstance call. Adding a client first disconnects and drops every client already held, so the
 * map holds at most one entry after add returns. clear disconnects and drops all clients, while
 * remove drops one entry without disconnecting it. Every map access is serialized on the map
 * itself.
 */
package com.drariro.client.service;

import android.util.Log;

import com.drariro.client.service.factory.Client;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class McsCallerClientList {
    private static final String TAG = McsCallerClientList.class.getSimpleName();

    private static McsCallerClientList instance = null;
    private static Object classLock = McsCallerClientList.class;
    private ConcurrentHashMap<String, Client> mClients = new ConcurrentHashMap<String, Client>();

    private McsCallerClientList() {
        Log.d(TAG, "McsCallerClientList");
    }

    public static McsCallerClientList getInstance() {
        // Locking on the class object keeps two threads from both seeing null and creating two
        // registries.
        synchronized (classLock) {
            if (instance == null) {
                instance = new McsCallerClientList();
            }
        }
        return instance;
    }

    public Client get(String callerName) {
        Client client = null;
        synchronized (mClients) {
            client = mClients.get(callerName);
        }
        return client;
    }

    /**
     * Replacing rather than adding means a second caller ends the first caller's session; adding
     * the same name again also disconnects the old client under that name.
     */
    public void add(String callerName, Client client) {
        synchronized (mClients) {

            Iterator<Client> it = mClients.values().iterator();
            while (it.hasNext()) {
                it.next().disconnect();
            }
            mClients.clear();
            mClients.put(callerName, client);

        }
    }

    public void remove(String callerName) {
        // No disconnect here, because the listener calls this after the client has already
        // reported a disconnect or a failed connect.
        synchronized (mClients) {
            mClients.remove(callerName);
        }
    }

    public void clear() {
        synchronized (mClients) {
            Iterator<Client> it = mClients.values().iterator();
            while (it.hasNext()) {
                it.next().disconnect();
            }
            mClients.clear();
        }
    }
}
