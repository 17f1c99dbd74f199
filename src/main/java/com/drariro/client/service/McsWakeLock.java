/*
 * Holds at most one partial wake lock for a given tag. The lock is created and acquired on the
 * first acquire call and dropped on release, so repeated acquires do not stack and a release
 * without an acquire does nothing. Both methods serialize on this object.
 */
package com.drariro.client.service;

import android.content.Context;
import android.os.PowerManager;

public class McsWakeLock {
    private static final String DEFAULT_TAG = "DrariRoService";

    private Context mContext = null;
    private PowerManager.WakeLock mWakeLock = null;
    private String mTag = null;

    public McsWakeLock(Context context, String tag) {
        mContext = context;
        // A null tag falls back to the shared default tag.
        mTag = (tag == null) ? DEFAULT_TAG : tag;
    }

    public void acquireWakeLock() {
        synchronized (this) {
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        mTag);
                if (mWakeLock != null) {
                    mWakeLock.acquire();
                }
            }
        }
    }

    public void releaseWakeLock() {
        synchronized (this) {
            if (mWakeLock != null) {
                mWakeLock.release();
                // Clearing the field lets the next acquire create and take a fresh lock.
                mWakeLock = null;
            }
        }
    }
}
