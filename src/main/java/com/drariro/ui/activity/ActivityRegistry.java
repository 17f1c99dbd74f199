/*
 * Keeps one process-wide map from task id to a weak reference to an activity, so finish(taskId)
 * can close that activity later without the map keeping it alive.
 */
package com.drariro.ui.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ActivityRegistry {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ActivityRegistry instance;

    private HashMap activities;

    private ActivityRegistry() {
        activities = new HashMap();
    }

    public static ActivityRegistry getInstance() {
        if (instance == null) {
            synchronized (ActivityRegistry.class) {
                if (instance == null) {
                    instance = new ActivityRegistry();
                }
            }
        }
        return instance;
    }

    public void register(int taskId, Activity activity) {
        // Registering the same task id again replaces the earlier reference.
        activities.put(taskId, new WeakReference(activity));
    }

    /**
     * Finishes a live activity, then removes the entry. Entries whose activity is gone or already
     * finishing are removed without a finish.
     */
    public void finish(int taskId) {
        WeakReference weakReference = (WeakReference) activities.get(taskId);
        if (weakReference != null) {
            Activity activity = (Activity) weakReference.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
            activities.remove(taskId);
        }
    }
}
