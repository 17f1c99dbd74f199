/*
 * Holds at most one instance of each of three locks in static fields: two partial wake locks and
 * one Wi-Fi multicast lock. Each acquire creates and acquires its lock only while its field is
 * null, using double-checked locking on the class with volatile fields. Each release releases the
 * lock and clears the field, so repeated acquires are ignored until the matching release. The
 * three locks are independent and may be held in any combination.
 */
package com.drariro.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public abstract class WakeLockUtil {
    private static String TAG = "ML::DrariRoWakeLock";
    private static volatile PowerManager.WakeLock lockedCastWakeLock;
    private static volatile WifiManager.MulticastLock wifiMulticastLock;
    private static volatile PowerManager.WakeLock mediaCastWakeLock;

    /**
     * A null context is ignored. The partial wake lock keeps the CPU running and is acquired with
     * no timeout, so it stays held until releaseLockedCastWakeLock.
     */
    public static void acquireLockedCastWakeLock(Context context) {
        if (context == null) {
            return;
        }
        if (lockedCastWakeLock == null) {
            synchronized (WakeLockUtil.class) {
                if (lockedCastWakeLock == null) {
                    DrariRoLog.logRemote(TAG, "acquire locked cast wake lock");
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    lockedCastWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.drariro.service:lock_cast");
                    lockedCastWakeLock.acquire();
                }
            }
        }
    }

    /**
     * Follows the same pattern for the media cast lock, under its own tag and field.
     */
    public static void acquireMediaCastWakeLock(Context context) {
        if (context == null) {
            return;
        }
        if (mediaCastWakeLock == null) {
            synchronized (WakeLockUtil.class) {
                if (mediaCastWakeLock == null) {
                    DrariRoLog.logRemote(TAG, "acquire media cast wake lock");
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    mediaCastWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.drariro.service:media_cast");
                    mediaCastWakeLock.acquire();
                }
            }
        }
    }

    public static void acquireWifiLock(Context context) {
        if (context == null) {
            return;
        }
        if (wifiMulticastLock == null) {
            synchronized (WakeLockUtil.class) {
                if (wifiMulticastLock == null) {
                    DrariRoLog.logRemote(TAG, "acquire wifi wake lock");
                    WifiManager wifiMultiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wifiMulticastLock = wifiMultiManager.createMulticastLock("com.drariro.service:wifi_lock");
                    // The lock is reference counted, but the null check acquires each instance
                    // only once, so a single release drops it.
                    wifiMulticastLock.setReferenceCounted(true);
                    wifiMulticastLock.acquire();
                }
            }
        }
    }

    /**
     * The second null check inside the synchronized block stops two threads from releasing the
     * same lock twice. Releasing an already released reference-counted wake lock throws.
     */
    public static void releaseLockedCastWakeLock() {
        if (lockedCastWakeLock != null) {
            synchronized (WakeLockUtil.class) {
                if (lockedCastWakeLock != null) {
                    DrariRoLog.logRemote(TAG, "release locked cast wake lock");
                    lockedCastWakeLock.release();
                    lockedCastWakeLock = null;
                }
            }
        }
    }

    /**
     * Same release pattern for the media cast lock; clearing the field allows a later acquire to
     * create a fresh lock.
     */
    public static void releaseMediaCastWakeLock() {
        if (mediaCastWakeLock != null) {
            synchronized (WakeLockUtil.class) {
                if (mediaCastWakeLock != null) {
                    DrariRoLog.logRemote(TAG, "release media cast wake lock");
                    mediaCastWakeLock.release();
                    mediaCastWakeLock = null;
                }
            }
        }
    }

    public static void releaseWifiLock() {
        // Same release pattern for the multicast lock; with a count of one, this release fully
        // drops it.
        if (wifiMulticastLock != null) {
            synchronized (WakeLockUtil.class) {
                if (wifiMulticastLock != null) {
                    DrariRoLog.logRemote(TAG, "release wifi wake lock");
                    wifiMulticastLock.release();
                    wifiMulticastLock = null;
                }
            }
        }
    }
}
