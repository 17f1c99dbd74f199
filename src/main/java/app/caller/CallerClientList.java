/*
 * Keeps a process-wide map from string keys to cast clients; setCurrent disconnects and drops
 * every stored client before adding the new one, so at most one remains. Each method locks the
 * map, so these steps never interleave.
 */
package app.caller;

import android.util.Log;

import cast.CastClient;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 投屏连接列表
 */
public class CallerClientList {
    private static final String TAG = "a";

    /**
     * Made lazily on the first call under lock, so concurrent first calls share one object.
     */
    private static CallerClientList instance;
    private static Object lock = CallerClientList.class;

    private ConcurrentHashMap clients = new ConcurrentHashMap();

    private CallerClientList() {
        Log.d(TAG, "McsCallerClientList");
    }

    public static CallerClientList getInstance() {
        synchronized (lock) {
            if (CallerClientList.instance == null) {
                CallerClientList.instance = new CallerClientList();
            }

            return CallerClientList.instance;
        }
    }

    /**
     * Example: with "A" and "B" stored, setCurrent("C", c) disconnects both and leaves only "C";
     * reusing key "C" later disconnects the old "C" client too.
     */
    public void setCurrent(String key, CastClient newClient) {
        synchronized (clients) {
            Iterator iterator = clients.values().iterator();
            while (iterator.hasNext()) {
                CastClient client = (CastClient) iterator.next();
                client.disconnect();
            }
            clients.clear();
            clients.put(key, newClient);
        }
    }

    public void disposeAll() {
        synchronized (clients) {
            Iterator iterator = clients.values().iterator();
            while (iterator.hasNext()) {
                CastClient client = (CastClient) iterator.next();
                client.disconnect();
            }
            clients.clear();
        }
    }

    public CastClient get(String key) {
        synchronized (clients) {
            return (CastClient) clients.get(key);
        }
    }

    /**
     * Drops the entry without disconnecting it, as CallerClientListener does once a connection
     * failed or ended.
     */
    public void remove(String key) {
        synchronized (clients) {
            clients.remove(key);
        }
    }
}
