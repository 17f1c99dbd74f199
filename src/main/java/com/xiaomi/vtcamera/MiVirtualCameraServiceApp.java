/*
 * Sets up the virtual camera process once at application start. init runs only in the process
 * named com.xiaomi.vtcamera and only on its first call there, then installs file logging, stores
 * the app context, registers an activity lifecycle tracker, starts the server channel listener and
 * initializes display utilities. A death callback on the continuity channel manager clears
 * ChannelManager's channels and listeners under its lock, unregisters the three camera service
 * listeners and starts the server listener again. The nested tracker counts created and visible
 * CameraServerActivity instances, and the static queries read those counts, so they need init to
 * have run first.
 */
package com.xiaomi.vtcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.channel.ChannelManager;
import app.startup.DisplayUtils;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.activities.CameraServerActivity;
import com.xiaomi.vtcamera.utils.FileLogger;
import com.xiaomi.vtcamera.utils.LogLevelController;
import com.xiaomi.vtcamera.utils.VcsLog;

import miuix.util.Log;

public class MiVirtualCameraServiceApp extends Application {

    private static final String TAG = "MiVirtualCamera";
    private static final String PROCESS_NAME = "com.xiaomi.vtcamera";
    /**
     * Read and written only inside the class lock in init, so one caller per process gets past the
     * check.
     */
    private static volatile boolean mInit = false;
    private static ServerActivityLifecycleCallback mServerActivityLifeCycleCallback;

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    /**
     * Returns null until init or setAppContext has stored a context, which includes any process
     * where init returns early.
     */
    public static Context getAppContext() {
        return sContext;
    }

    /**
     * Dereferences the tracker assigned in init, so calling this before init in this process
     * throws a NullPointerException.
     */
    public static boolean iServerActivityAlive() {
        return mServerActivityLifeCycleCallback.isServerActivityCreated();
    }

    public static void init(Application application) {
        String process = Application.getProcessName();
        // Any other process of the app returns here with no logger, context, tracker or listeners
        // set up.
        if (!PROCESS_NAME.equals(process)) {
            return;
        }

        // The flag is set before the setup work runs, so a failure later in init is not retried by
        // a second call.
        synchronized (MiVirtualCameraServiceApp.class) {
            if (mInit) {
                return;
            }

            mInit = true;
        }
        // Reading these static fields makes sure the logging classes are initialized first.
        int logLevel = LogLevelController.logLevel;
        Log.Facade logger = FileLogger.facade;
        // The file logger is installed only for phone or tablet UI modes; otherwise the existing
        // facade stays and only a warning is logged.
        if (UIModeUtils.isPhone(application) || UIModeUtils.isTablet(application)) {
            FileLogger.facade = Log.getFileLogger(application);
        } else {
            android.util.Log.w("FileLogger", "not support file log");
        }
        sContext = application;
        mServerActivityLifeCycleCallback = new ServerActivityLifecycleCallback();
        application.registerActivityLifecycleCallbacks(mServerActivityLifeCycleCallback);
        ChannelManager.getInstance().startServerChannelListener();
        DisplayUtils.initialize(application);
        // Runs when the continuity service dies, throwing away all channel state and listeners and
        // then listening for server channels again.
        ContinuityChannelManager.getInstance(application).registerDeathCallback(() -> {
            VcsLog.error(TAG, "warning!!!: lyra death");
            ChannelManager manager = ChannelManager.getInstance();
            // Holding the manager's monitor keeps the six clears together as one step for code
            // that also locks the manager.
            synchronized (manager) {
                manager.serverChannels.clear();
                manager.clientChannels.clear();
                manager.clearServerListeners();
                manager.clearClientListeners();
                manager.clearSecondaryListeners();
                manager.clearReleaseListeners();
            }
            ChannelManager channelManager = ChannelManager.getInstance();
            VcsLog.debug("ChannelManager", "unInitServerChannelListener:");
            // These lookups go through getAppContext, so they rely on sContext having been set
            // earlier in init.
            ContinuityChannelManager.getInstance(getAppContext())
                    .unregisterChannelListener(channelManager.buildServiceName("cameraP2P"));
            ContinuityChannelManager.getInstance(getAppContext())
                    .unregisterChannelListener(channelManager.buildServiceName("cameraCar"));
            ContinuityChannelManager.getInstance(getAppContext())
                    .unregisterChannelListener(channelManager.buildServiceName("cameraFile"));
            // Re-registers the server listener only after the three old listeners have been
            // unregistered above.
            ChannelManager.getInstance().startServerChannelListener();
        });

    }

    public static boolean isServerActivityVisible() {
        return mServerActivityLifeCycleCallback.isServerActivityVisible2();
    }

    public static void setAppContext(Application application) {
        sContext = application;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    /**
     * Both counts are guarded by this object's monitor; they are matched by class name, so only
     * CameraServerActivity is counted.
     */
    public static final class ServerActivityLifecycleCallback implements ActivityLifecycleCallbacks {
        public int mVisibleCount = 0;
        public int mCreatedCount = 0;

        public final boolean isServerActivityCreated() {
            synchronized (this) {
                return mCreatedCount > 0;
            }
        }

        public final boolean isServerActivityVisible2() {
            boolean z = false;
            synchronized (this) {
                if (this.mVisibleCount > 0) {
                    z = true;
                }
            }
            return z;
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.getComponentName().getClassName().equals("com.xiaomi.vtcamera.activities.CameraServerActivity")) {
                synchronized (this) {
                    this.mCreatedCount += 1;
                }
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            if (activity.getComponentName().getClassName().equals("com.xiaomi.vtcamera.activities.CameraServerActivity")) {
                synchronized (this) {
                    // Clamps at zero so a destroy with no matching create never drives the count
                    // negative.
                    if (this.mCreatedCount > 0) {
                        this.mCreatedCount = this.mCreatedCount - 1;
                    } else {
                        this.mCreatedCount = 0;
                    }
                }
            }
        }

        /**
         * Decrements the visible count, clamped at zero, and sets enabled so the activity's next
         * resume is counted again.
         */
        public final void releaseVisible(CameraServerActivity activity) {
            synchronized (this) {
                if (this.mVisibleCount > 0) {
                    this.mVisibleCount -= 1;
                } else {
                    this.mVisibleCount = 0;
                }
                activity.enabled = true;
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            if (activity.getComponentName().getClassName().equals("com.xiaomi.vtcamera.activities.CameraServerActivity")) {
                CameraServerActivity serverActivity = (CameraServerActivity) activity;
                synchronized (this) {
                    // A resume counts only when active or enabled is set, and both are cleared
                    // here, so a second resume without a pause adds nothing.
                    if (serverActivity.active || serverActivity.enabled) {
                        if (serverActivity.active) {
                            serverActivity.active = false;
                        }
                        this.mVisibleCount += 1;
                        serverActivity.enabled = false;
                        VcsLog.debug(TAG, "onActivityResumed: visible " + this.mVisibleCount);
                    }
                }
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            if (activity.getComponentName().getClassName().equals("com.xiaomi.vtcamera.activities.CameraServerActivity")) {
                CameraServerActivity serverActivity = (CameraServerActivity) activity;
                VcsLog.debug(TAG, "onActivityPaused");
                // For example, a resume with enabled true takes the count from 0 to 1 and clears
                // enabled; this pause takes it back to 0 and sets enabled again.
                releaseVisible(serverActivity);
                StringBuilder sb = new StringBuilder();
                sb.append("onActivityPaused: visible ");
                sb.append(mVisibleCount);
                VcsLog.debug(TAG, sb.toString());
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            if (activity.getComponentName().getClassName().equals("com.xiaomi.vtcamera.activities.CameraServerActivity")) {
                CameraServerActivity serverActivity = (CameraServerActivity) activity;
                VcsLog.debug(TAG, "onActivityStopped");
                // If a pause already set enabled, the stop is skipped, so a pause followed by a
                // stop decrements the count only once.
                if (!serverActivity.enabled) {
                    releaseVisible(serverActivity);
                    StringBuilder sb = new StringBuilder();
                    sb.append("onActivityStopped: visible ");
                    sb.append(mVisibleCount);
                    VcsLog.debug(TAG, sb.toString());
                }
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }
}
