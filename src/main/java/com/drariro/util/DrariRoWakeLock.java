/*
 * Keeps at most one of each of three locks in static fields: two partial wake locks and one Wi-Fi
 * multicast lock. Each acquire method creates and acquires its lock only while the field is null,
 * so repeated calls do nothing. Each release method releases the lock and clears the field, so one
 * release undoes any number of acquires. All six methods guard their check-then-act with the same
 * class monitor, using double-checked null tests on volatile fields.
 */
package com.drariro.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public class DrariRoWakeLock {

    public static final String TAG_MEDIA_CAST = "com.drariro.service:media_cast";
    public static final String TAG_WIFI = "com.drariro.service:wifi_lock";
    public static final String TAG_LOCK_CAST = "com.drariro.service:lock_cast";
    private static String TAG = "ML::DrariRoWakeLock";
    /**
     * Non-null exactly while this class holds the lock; volatile so the unsynchronized first null
     * check sees the latest value.
     */
    private static volatile PowerManager.WakeLock sMediaCastWakeLock;
    private static volatile PowerManager.WakeLock sLockedCastWakeLock;
    private static volatile WifiManager.MulticastLock sWifiLock;

    /**
     * A null context is ignored. The partial wake lock keeps the CPU running while the screen may
     * turn off, and since it is acquired without a timeout it stays held until
     * releaseMediaCastLock.
     */
    public static void acquireMediaCastLock(Context context) {
        if (context == null) {
            return;
        }
        if (sMediaCastWakeLock == null) {
            synchronized (DrariRoWakeLock.class) {
                if (sMediaCastWakeLock == null) {
                    Log.f(TAG, "acquire media cast wake lock");
                    PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    sMediaCastWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG_MEDIA_CAST);
                    sMediaCastWakeLock.acquire();
                }
            }
        }
    }

    public static void releaseMediaCastLock() {
        if (sMediaCastWakeLock != null) {
            synchronized (DrariRoWakeLock.class) {
                if (sMediaCastWakeLock != null) {
                    Log.f(TAG, "release media cast wake lock");
                    sMediaCastWakeLock.release();
                    sMediaCastWakeLock = null;
                }
            }
        }
    }

    /**
     * Uses a separate field and tag from the media cast lock, so both can be held at once and
     * released independently.
     */
    public static void acquireLockCastLock(Context context) {
        if (context == null) {
            return;
        }
        if (sLockedCastWakeLock == null) {
            synchronized (DrariRoWakeLock.class) {
                if (sLockedCastWakeLock == null) {
                    Log.f(TAG, "acquire locked cast wake lock");
                    PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    sLockedCastWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG_LOCK_CAST);
                    sLockedCastWakeLock.acquire();
                }
            }
        }
    }

    public static void releaseLockCastLock() {
        if (sLockedCastWakeLock != null) {
            synchronized (DrariRoWakeLock.class) {
                if (sLockedCastWakeLock != null) {
                    Log.f(TAG, "release locked cast wake lock");
                    sLockedCastWakeLock.release();
                    sLockedCastWakeLock = null;
                }
            }
        }
    }

    public static void acquireWifiLock(Context context) {
        if (context == null) {
            return;
        }
        if (sWifiLock == null) {
            synchronized (DrariRoWakeLock.class) {
                if (sWifiLock == null) {
                    Log.f(TAG, "acquire wifi wake lock");
                    WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    sWifiLock = mWifiManager.createMulticastLock(TAG_WIFI);
                    // Reference counting is on, but this class acquires each instance once and
                    // releases it once before clearing the field, so its count stays at one here.
                    sWifiLock.setReferenceCounted(true);
                    sWifiLock.acquire();
                }
            }
        }
    }

    public static void releaseWifiLock() {
        if (sWifiLock != null) {
            synchronized (DrariRoWakeLock.class) {
                if (sWifiLock != null) {
                    Log.f(TAG, "release wifi wake lock");
                    sWifiLock.release();
                    sWifiLock = null;
                }
            }
        }
    }
}
