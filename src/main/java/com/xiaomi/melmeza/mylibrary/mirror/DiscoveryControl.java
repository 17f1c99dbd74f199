/*
 * Wraps a native discovery session, identified by a long handle, behind Java methods for creating
 * it, publishing a device and starting or stopping discovery. After init, most calls are posted to
 * one background HandlerThread, so native create, start, stop and close run in order on that
 * thread; before init they run on the caller's thread or return -1. Found, updated and lost events
 * arriving through the public on* methods are reposted to the same thread and forwarded to the
 * registered DiscoveryClientCallback. The synchronized blocks guard the handle, since publish and
 * close can run on different threads.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.melmeza.mylibrary.Logger;

public class DiscoveryControl {
    private static String TAG = DiscoveryControl.class.getSimpleName() + "-java";
    /**
     * Native session handle, where 0 means no session exists; it is volatile because it is written
     * on the handler thread and read on caller threads.
     */
    private volatile long mDiscoveryHandler = 0;
    /**
     * Null until init and again after unInit; whether it is set decides if work is queued or done
     * inline.
     */
    private volatile Handler mDiscHandler;
    private HandlerThread mDiscoveryThread;
    volatile DiscoveryClientCallback mDiscoveryClientCallback;

    /**
     * Replaces any existing session with one bound to networkHandle; it returns 0 at once, even
     * before creation has run, so callers cannot learn whether it succeeded.
     */
    public int initDiscovery(int deviceId, long networkHandle) {
        Logger.i(TAG, "initDiscovery type:" + deviceId);
        if (mDiscHandler != null) {
            mDiscHandler.post(() -> {
                // Closing first keeps the previous native session from being left open when
                // initDiscovery is called again.
                if (mDiscoveryHandler != 0) {
                    unInitDiscoverySync();
                }
                mDiscoveryHandler = createDiscovery2(this, deviceId, networkHandle);
            });
        } else {
            if (mDiscoveryHandler != 0) {
                unInitDiscoverySync();
            }
            mDiscoveryHandler = createDiscovery2(this, deviceId, networkHandle);
        }
        return 0;
    }

    /**
     * Same as the overload above, but creates the session without a network handle.
     */
    public int initDiscovery(int deviceId) {
        Logger.i(TAG, "initDiscovery type:" + deviceId);
        if (mDiscHandler != null) {
            mDiscHandler.post(() -> {
                if (mDiscoveryHandler != 0) {
                    unInitDiscoverySync();
                }
                mDiscoveryHandler = createDiscovery(this, deviceId);
            });
        } else {
            if (mDiscoveryHandler != 0) {
                unInitDiscoverySync();
            }
            mDiscoveryHandler = createDiscovery(this, deviceId);
        }
        return 0;
    }

    public int publishDevice(int deviceId, PublishInfo deviceInfo) {
        Logger.i(TAG, "publishDevice type:" + deviceId);
        // Locking stops unInitDiscovery from closing the handle between this check and the native
        // call.
        synchronized (this) {
            if (mDiscoveryHandler != 0) {
                return publishDevice(mDiscoveryHandler, deviceId, deviceInfo);
            }
        }
        return -1;
    }

    public int startDiscovery(int deviceId, DiscoveryInfo discoveryInfo) {
        Logger.i(TAG, "startDiscovery type:" + deviceId);
        // Returns -1 only when init was never called; once queued it returns 0 and drops the
        // native result, and the task does nothing if no session exists by the time it runs.
        if (mDiscHandler != null) {
            mDiscHandler.post(() -> {
                if (mDiscoveryHandler != 0) {
                    startDiscovery(mDiscoveryHandler, deviceId, discoveryInfo);
                }
            });
        } else {
            return -1;
        }
        return 0;
    }

    public int stopDiscovery(int deviceId) {
        Logger.i(TAG, "stopDiscovery type:" + deviceId);
        if (mDiscHandler != null) {
            mDiscHandler.post(() -> {
                if (mDiscoveryHandler != 0) {
                    stopDiscovery(mDiscoveryHandler, deviceId);
                }
            });
        } else {
            return -1;
        }
        return 0;
    }

    public int unPublishDevice(int deviceId) {
        Logger.i(TAG, "unPublishDevice type:" + deviceId);
        // With no session this returns 0, unlike publishDevice and updateDeviceInfo, which return
        // -1.
        if (mDiscoveryHandler != 0) {
            return unPublishDevice(mDiscoveryHandler, deviceId);
        }
        return 0;
    }

    public int updateDeviceInfo(int deviceId, PublishInfo deviceInfo) {
        Logger.i(TAG, "updateDeviceInfo type:" + deviceId);
        if (mDiscoveryHandler != 0) {
            return updateDeviceInfo(mDiscoveryHandler, deviceId, deviceInfo);
        }
        return -1;
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and null stops forwarding.
     */
    public void addDiscoveryClientCallback(DiscoveryClientCallback callback) {
        mDiscoveryClientCallback = callback;
    }

    /**
     * Must precede startDiscovery and stopDiscovery, which return -1 without the handler created
     * here.
     */
    public void init() {
        Logger.i(TAG, "init");
        mDiscoveryThread = new HandlerThread("MelmeZa_Discovery");
        mDiscoveryThread.start();
        mDiscHandler = new Handler(mDiscoveryThread.getLooper());
    }

    public void onDeviceFound(DiscoveryDeviceInfo deviceInfo) {
        Logger.d(TAG, " onDeviceFound + [ type:" + deviceInfo.getType() + " ip:" + deviceInfo.getIp() + " port:" + deviceInfo.getPort()
                + " idhash:" + deviceInfo.getIdhash() + " name:" + deviceInfo.getName() + " appdata:" + deviceInfo.getAppData() + " ]");

        // Reading the volatile field once means a concurrent unInit nulling it cannot break the
        // check-then-post; events arriving after unInit are dropped.
        Handler handler = mDiscHandler;
        if (handler != null) {
            handler.post(() -> {
                if (mDiscoveryClientCallback != null) {
                    mDiscoveryClientCallback.onDeviceFound(deviceInfo);
                }
            });
        }
    }

    public void onDeviceLost(DiscoveryDeviceInfo deviceInfo) {
        Logger.d(TAG, " onDeviceLost + [ type:" + deviceInfo.getType() + " ip:" + deviceInfo.getIp() + " port:" + deviceInfo.getPort()
                + " idhash:" + deviceInfo.getIdhash() + " name:" + deviceInfo.getName() + " appdata:" + deviceInfo.getAppData() + " ]");

        Handler handler = mDiscHandler;
        if (handler != null) {
            handler.post(() -> {
                if (mDiscoveryClientCallback != null) {
                    mDiscoveryClientCallback.onDeviceLost(deviceInfo);
                }
            });
        }
    }

    public void onDeviceUpdated(DiscoveryDeviceInfo deviceInfo) {
        Logger.d(TAG, " onDeviceUpdated + [ type:" + deviceInfo.getType() + " ip:" + deviceInfo.getIp() + " port:" + deviceInfo.getPort()
                + " idhash:" + deviceInfo.getIdhash() + " name:" + deviceInfo.getName() + " appdata:" + deviceInfo.getAppData() + " ]");

        Handler handler = mDiscHandler;
        if (handler != null) {
            handler.post(() -> {
                if (mDiscoveryClientCallback != null) {
                    mDiscoveryClientCallback.onDeviceUpdated(deviceInfo);
                }
            });
        }
    }

    public void unInit() {
        Logger.i(TAG, "unInit");
        if (mDiscHandler != null) {
            // Queued start or stop tasks are discarded first, so the close posted next is the only
            // remaining work.
            mDiscHandler.removeCallbacksAndMessages(null);

            unInitDiscovery();

            mDiscHandler = null;
        }

        if (mDiscoveryThread != null) {
            // quitSafely still runs messages already queued, so the close posted by
            // unInitDiscovery executes before the thread stops.
            mDiscoveryThread.quitSafely();
            mDiscoveryThread = null;
        }
    }

    /**
     * When a handler exists this returns 0 before the close has run, and the handle is cleared
     * only on the handler thread.
     */
    public int unInitDiscovery() {
        Logger.i(TAG, "unInitDiscovery start...");
         if (mDiscHandler != null) {
             mDiscHandler.post(() -> {
                 synchronized (DiscoveryControl.this) {
                     if (mDiscoveryHandler != 0) {
                         closeDiscovery(mDiscoveryHandler);
                         mDiscoveryHandler = 0;
                         Logger.i(TAG, "unInitDiscovery done");
                     }
                 }
             });
         } else {
             synchronized (this) {
                 if (mDiscoveryHandler != 0) {
                     closeDiscovery(mDiscoveryHandler);
                     mDiscoveryHandler = 0;
                 }
             }
         }
        return 0;
    }

    /**
     * Runs inline, either from tasks already on the handler thread or on the caller's thread
     * before init.
     */
    private void unInitDiscoverySync() {
        Logger.i(TAG, "unInitDiscovery");
        synchronized (this) {
            if (mDiscoveryHandler != 0) {
                closeDiscovery(mDiscoveryHandler);
                mDiscoveryHandler = 0;
            }
        }
    }

    /**
     * Hands this object to native code together with the device id and returns the new handle,
     * with 0 meaning none.
     */
    private native long createDiscovery(Object discControlObjWeak, int deviceId);

    private native long createDiscovery2(Object discControlObjWeak, int deviceId, long netWorkHandle);

    private native int closeDiscovery(long objHandle);

    private native int publishDevice(long objHandle, int deviceId, PublishInfo publishInfo);

    private native int unPublishDevice(long objHandle, int deviceId);

    private native int startDiscovery(long objHandle, int deviceId, DiscoveryInfo discoveryInfo);

    private native int stopDiscovery(long objHandle, int deviceId);

    private native int updateDeviceInfo(long objHandle, int deviceId, PublishInfo deviceInfo);

    static{
        // Loads the JNI library once when the class is initialized; the native methods above
        // depend on it.
        System.loadLibrary("audiomirror-jni");
    }
}
