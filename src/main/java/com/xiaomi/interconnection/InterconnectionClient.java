/*
 * Client for a system service registered under the name "xiaomi.InterconnectionService". It
 * fetches the service's Messenger once through IInterconnectionManager and then talks to it by
 * Message codes. Queries send a request code with a replyTo Messenger and block the caller for up
 * to 500 ms on a lock condition. Replies arrive on a private HandlerThread, where handleMessage
 * stores the value in a field and signals the condition; the query method then returns that field.
 * Event codes from the service are decoded there too and reposted on the same handler for dispatch
 * to listeners, and the single instance is created on the first getInstance.
 */
package com.xiaomi.interconnection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.util.SparseArray;

import java.util.Objects;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class InterconnectionClient {
    /**
     * Listener registries shared across the process; access is guarded by synchronizing on each
     * array.
     */
    private final static SparseArray sStringListeners = new SparseArray<>();
    private final static SparseArray sConnectionListeners = new SparseArray<>();
    private IInterconnectionManager manager;
    private HandlerThread thread;
    private Handler handler;
    private Handler.Callback callback = this::handleMessage;
    private Messenger replyMessenger;
    private Messenger remote;
    /**
     * lock and condition pair each blocking request with its reply handler, and every reply field
     * below is written while holding lock.
     */
    private Lock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();
    /**
     * Reply fields keep the last received value. If a reply never arrives they keep their defaults
     * or the previous answer; for example, version stays 0.
     */
    private int version = 0;
    private String wifiChipModel = "unknown";
    private boolean p2pChannel165  = false;
    private boolean p2pMode160  = false;
    private boolean hbs = false;
    private int dbs = 0;

    public static InterconnectionClient getInstance() {
        return InterconnectionClient.SingletonHolder.instance;
    }

    /**
     * Private so that only SingletonHolder builds the client. Failures are logged, leaving manager
     * or remote null rather than throwing.
     */
    private InterconnectionClient() {
        try {
            @SuppressLint("PrivateApi")
            Method method = ServiceManager.class.getMethod("getService", new Class[]{String.class});
            IBinder binder = (IBinder) method.invoke(null, "xiaomi.InterconnectionService");
            manager = IInterconnectionManager.Stub.asInterface(binder);
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
            Log.d("InterconnectionManager", "reflection exception: " + e);
        }
        if (manager != null) {
            try {
                remote = manager.getMessenger();
                Log.d("InterconnectionManager", "getMessenger: " + remote);
                // The reply thread, handler and replyMessenger exist only when the service returns
                // a Messenger. Otherwise they stay null, and sendRequestAndAwait does nothing
                // because remote is null.
                if (remote != null) {
                    thread = new HandlerThread("InterconnThread");
                    thread.start();
                    handler = new Handler(thread.getLooper(), callback);
                    replyMessenger = new Messenger(handler);
                }
            } catch (RemoteException | NullPointerException e) {
                Log.d("InterconnectionManager", "getMessenger exception: " + e);
            }
        }
    }

    /**
     * Runs on InterconnThread. Replies come back 4096 above their request code: getVersion sends
     * 4097 and is answered by 8193, and getDbs sends 4102 and is answered by 8198. Returning false
     * for unknown codes tells Handler the message was not consumed.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            // reply: service version
            case 8193:
                try {
                    lock.lock();
                    Bundle bundle = msg.getData();
                    version = bundle.getInt("version");
                    // signalAll wakes the thread blocked in sendRequestAndAwait; this thread can
                    // take the lock here only because await released it.
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
                break;

            // reply: wifi chip model
            case 8194:
                try {
                    lock.lock();
                    Bundle bundle = msg.getData();
                    wifiChipModel = bundle.getString("wifi_chip_model");
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
                break;

            // reply: p2p channel 165 capability
            case 8195:
                try {
                    lock.lock();
                    Bundle bundle = msg.getData();
                    p2pChannel165 = bundle.getBoolean("p2p_channel_165");
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
                break;

            // reply: p2p 160 mode capability
            case 8196:
                try {
                    lock.lock();
                    Bundle bundle = msg.getData();
                    p2pMode160 = bundle.getBoolean("p2p_160_mode");
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
                break;

            // reply: hbs
            case 8197:
                try {
                    lock.lock();
                    Bundle bundle = msg.getData();
                    hbs = bundle.getBoolean("hbs");
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
                break;

            // reply: dbs
            case 8198:
                try {
                    lock.lock();
                    Bundle bundle = msg.getData();
                    dbs = bundle.getInt("dbs");
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
                break;

            // event: soft AP interface
            case 8199:
                // Events have no waiting caller, so they take no lock and are forwarded through
                // the handler instead.
                Bundle bundle = msg.getData();
                String iface = bundle.getString("soft_ap_iface");
                postSoftApIface(iface);
                break;

            // event: connected device info
            case 8200:
                Bundle bundle1 = msg.getData();
                boolean isGo = bundle1.getBoolean("is_go");
                String thisDeviceMac = bundle1.getString("this_device_mac");
                String thisDeviceIp = bundle1.getString("this_device_ip");
                String peerDeviceMac = bundle1.getString("peer_device_mac");
                String peerDeviceIp = bundle1.getString("peer_device_ip");
                DeviceInfo deviceInfo = new DeviceInfo(isGo, thisDeviceMac, peerDeviceMac, thisDeviceIp, peerDeviceIp);
                postDeviceInfo(deviceInfo);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Holder idiom: the JVM initializes instance once, thread-safely, when getInstance first
     * touches this class.
     */
    private abstract static class SingletonHolder {
        private static final InterconnectionClient instance = new InterconnectionClient();
    }

    private static void dispatchString(String temp) {
        synchronized (sStringListeners) {
            if (sStringListeners.size() > 0) {
                Objects.requireNonNull(sStringListeners.valueAt(0));
                throw null;
            }
        }
    }

    private static void dispatchInfo(DeviceInfo deviceInfo) {
        synchronized (sConnectionListeners) {
            if (sConnectionListeners.size() > 0) {
                Objects.requireNonNull(sConnectionListeners.valueAt(0));
                throw null;
            }
        }
    }

    private void postSoftApIface(String iface) {
        // Posting runs the dispatch later on the same InterconnThread, after handleMessage has
        // returned.
        handler.post(() -> dispatchString(iface));
    }

    private void postDeviceInfo(DeviceInfo deviceInfo) {
        handler.post(() -> dispatchInfo(deviceInfo));
    }

    /**
     * Holds lock from before the send until await returns, so the reply handler cannot signal
     * before this thread is waiting; await releases the lock while blocked. Timeouts, remote
     * failures and interrupts are only logged, and the caller then reads whatever the field holds.
     * With remote null the method returns at once.
     */
    private void sendRequestAndAwait(int what) {
        if (remote != null) {
            try {
                lock.lock();
                Message request = Message.obtain(null, what);
                request.replyTo = replyMessenger;
                remote.send(request);
                boolean awaitSuccess = condition.await(500L, TimeUnit.MILLISECONDS);
                if (!awaitSuccess) {
                    Log.d("InterconnectionManager", "await timeout (over 500ms)");
                }
            } catch (RemoteException | InterruptedException e) {
                Log.e("InterconnectionManager", "sendRequestMessageAndAwait: " + what + ", exception -- " + e);
            } finally {
                lock.unlock();
            }
        }
    }

    public int getVersion() {
        // request: service version
        sendRequestAndAwait(4097);
        return version;
    }

    /**
     * The service counts as available when both handles exist and it answers a version other than
     * 0. A timeout with no earlier reply leaves version at 0 and reports unavailable.
     */
    public boolean checkAvailable() {
        Log.d("InterconnectionManager","manager version: 10");

        if (manager == null || remote == null) {
            Log.d("InterconnectionManager","service or messenger is null");
            return false;
        }
        int version = getVersion();
        Log.d("InterconnectionManager","service version: " + version);
        return version != 0;
    }

    public int getDbs() {
        // request: dbs
        sendRequestAndAwait(4102);
        return dbs;
    }
}
