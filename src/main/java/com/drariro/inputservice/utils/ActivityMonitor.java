/*
 * Registers and unregisters a ProcessObserver with the activity manager service through
 * reflection, so callers get process and foreground-activity callbacks. Both methods fetch the
 * service via ActivityManager.getService, look up the method on the service object's runtime
 * class, and invoke it with the observer.
 */
package com.drariro.inputservice.utils;

import android.app.IProcessObserver;
import android.util.Log;

import java.lang.reflect.Method;

public class ActivityMonitor {
    private static final String TAG = "ActivityMonitor";

    private static final String PROCESS_OBSERVER = "android.app.IProcessObserver";
    private static final String ACTIVITY_MANAGER_MANAGER = "android.app.ActivityManager";

    public static void registerProcessObserver(ProcessObserver observer) {
        try {
            Class<?> activityManagerNative = Class.forName(ACTIVITY_MANAGER_MANAGER);
            Method amGetService = activityManagerNative.getMethod("getService");
            Object amService = amGetService.invoke(null);
            Class<?> iProcessObserver = Class.forName(PROCESS_OBSERVER);
            // getDeclaredMethod finds only methods declared on that exact class, matched by name
            // and the IProcessObserver parameter type; setAccessible allows the call even when the
            // method is not public.
            Method registerPO = amService.getClass().getDeclaredMethod("registerProcessObserver", iProcessObserver);
            registerPO.setAccessible(true);
            registerPO.invoke(amService, observer);
        } catch (Exception e) {
            Log.e(TAG, "cannot register activity monitoring", e);
        }
    }

    public static void unRegisterProcessObserver(ProcessObserver observer) {
        try {
            Class<?> activityManagerNative = Class.forName(ACTIVITY_MANAGER_MANAGER);
            Method amGetService = activityManagerNative.getMethod("getService");
            Object amService = amGetService.invoke(null);
            Class<?> iProcessObserver = Class.forName(PROCESS_OBSERVER);
            Method registerPO = amService.getClass().getDeclaredMethod("unregisterProcessObserver", iProcessObserver);
            registerPO.setAccessible(true);
            registerPO.invoke(amService, observer);
        } catch (Exception e) {
            Log.e(TAG, "cannot unregister activity monitoring", e);
        }
    }

    /**
     * Every callback is empty, so subclasses override only the events they need, as InputDialog
     * does for foreground changes.
     */
    public static class ProcessObserver extends IProcessObserver.Stub {

        @Override
        public void onProcessStarted(int pid, int processUid, int packageUid, String packageName, String processName) {

        }

        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {

        }

        @Override
        public void onProcessDied(int pid, int uid) {

        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {

        }
    }
}
