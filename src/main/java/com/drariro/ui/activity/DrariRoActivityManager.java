/*
 * Keeps one shared registry of activities keyed by an int, held through weak references so the map
 * does not keep an activity alive; put registers one, and remove with the same key finishes it and
 * drops its entry.
 */
package com.drariro.ui.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DrariRoActivityManager {
    private HashMap<Integer, WeakReference<Activity>> mActivityMap = new HashMap<>();

    /**
     * Volatile so the double-checked lock in getInstance does not hand out a partly built
     * instance.
     */
    private static volatile DrariRoActivityManager sInstance;

    private DrariRoActivityManager() {
    }

    public static DrariRoActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (DrariRoActivityManager.class) {
                if (sInstance == null)
                    sInstance = new DrariRoActivityManager();
            }
        }
        return sInstance;
    }

    /**
     * An existing key is overwritten, and its earlier activity is left running.
     */
    public void put(int cent, Activity activity) {
        mActivityMap.put(cent, new WeakReference<Activity>(activity));
    }

    public void remove(int cent) {
        WeakReference<Activity> weakReference = mActivityMap.get(cent);
        if (weakReference != null) {
            Activity activity = weakReference.get();
            // A live activity is finished before its entry is dropped. A cleared, finishing or
            // destroyed one is dropped without being finished.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
            mActivityMap.remove(cent);
        }
    }
}
