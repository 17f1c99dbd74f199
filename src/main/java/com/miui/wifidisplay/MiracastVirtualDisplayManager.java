/*
 * Owns one shared virtual display that serves as the wifi display mirroring target, and drives the
 * display framework through reflected DisplayManager methods and a raw binder call.
 * createVirtualDisplay sizes the display from the real panel and backs it with an off-screen
 * surface. It then reports the id to SubScreenManager, points mirroring at the display, registers
 * a screen-state receiver and turns wifi display state off. A display listener watches the display
 * named by persist.sys.miracast.displayid. When that display turns on, the callback gets the
 * virtual display id; 200 ms after it turns off, wifi display state is turned back on.
 */
package com.miui.wifidisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.hardware.display.VirtualDisplayConfig;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import app.display.ServiceManagerHelper;
import com.drariro.server.SubScreenManager;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.SystemUtils2;
import com.drariro.util.ThreadUtil;
import com.xiaomi.melmeza.utils.LogUtil;
import com.xiaomi.melmeza.utils.SystemUtils;

import java.lang.reflect.Method;

/**
 * Miracast Virtual Display Manager
 *
 * Manages virtual display lifecycle for Miracast mirroring.
 */
public class MiracastVirtualDisplayManager {

    // Constants
    private static final String LOG_TAG = "ML::MiracastVirtualDisplayManager";
    /**
     * Transaction code passed to displayService.transact in setRefreshRateLimit; it must match
     * what the service behind that binder expects for this request.
     */
    private static final int DISPLAY_SERVICE_CODE = 16777204;

    // Core Components
    private static Context appContext;
    /**
     * Static, so every caller and the static accessors see the same display. Null means it is not
     * yet created or has been released, and createVirtualDisplay only builds a new one while it is
     * null.
     */
    private static VirtualDisplay virtualDisplay;
    /**
     * Set first by both load methods in the constructor from the shared app context;
     * createVirtualDisplay only fills it if it is still null. The reflected methods are invoked on
     * this instance.
     */
    private DisplayManager displayManager;
    /**
     * Main-looper handler, so display listener callbacks and the delayed wifi-display-state task
     * both run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Surface Management
    private static SurfaceTexture dummyTexture;
    /**
     * Off-screen surface over dummyTexture that the virtual display renders into. It is created
     * once at the display size and reused until releaseDummySurfaces clears it; handleScreenOn
     * reattaches it.
     */
    private static Surface dummySurface;

    // Screen State Management
    private ScreenStateReceiver screenStateReceiver;
    /**
     * Guarded by lock so that register and unregister see one consistent flag; it prevents
     * registering the same receiver twice.
     */
    private boolean receiverRegistered = false;
    private final Object lock = new Object();

    // Reflection Methods
    private Method setWifiDisplayIdToMirrorMethod;
    /**
     * Each stays null if its lookup fails. isVirtualDisplaySupported requires both, and each
     * setter just logs and returns when its method is null.
     */
    private Method setWifiDisplayStateMethod;

    // Callback
    private VirtualDisplayCallback callback;

    // System Service
    private final ServiceManagerHelper serviceHelper = new ServiceManagerHelper();
    /**
     * Only obtained when isQualcommPlatform() is true; while it is null, setRefreshRateLimit skips
     * the transaction and logs a false result.
     */
    private IBinder displayService;
    /**
     * Written into every refresh-limit parcel ahead of the boolean flag.
     */
    private Binder binder = new Binder();

    /**
     * Virtual Display Callback Interface
     */
    public interface VirtualDisplayCallback {
        /**
         * Invoked on the main thread once the mirrored display reports STATE_ON. It receives the
         * id of this manager's virtual display, not the id of the mirrored display.
         */
        void onVirtualDisplayReady(int displayId);
    }

    /**
     * Screen State Receiver
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(LOG_TAG, "Screen state changed: " + action);

            // Screen events are ignored until a virtual display exists, since the handlers would
            // have no surface to detach or reattach.
            if (virtualDisplay == null) {
                Log.w(LOG_TAG, "Virtual display not available, skip screen state handling");
                return;
            }

            // Screen off detaches the surface. The surface is only reattached on USER_PRESENT,
            // which follows unlock, so SCREEN_ON by itself only logs.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                handleScreenOff();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.w(LOG_TAG, "(Intent.ACTION_SCREEN_ON");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                handleScreenOn();
            }
        }
    }

    /**
     * Singleton getter
     */
    public static MiracastVirtualDisplayManager getInstance() {
        // The holder defers construction, and with it the reflection lookups, to the first call;
        // DrariRoApplication's shared context must be available by then.
        return InstanceHolder.get();
    }

    /**
     * Initialize and load reflection methods
     */
    private MiracastVirtualDisplayManager() {
        // Load reflection methods
        loadSetWifiDisplayIdToMirror(DrariRoApplication.getSharedAppContext());
        // Both load calls overwrite displayManager with the one from the shared app context, so it
        // is non-null before createVirtualDisplay runs.
        loadSetWifiDisplayState(DrariRoApplication.getSharedAppContext());

        // Initialize system service
        if (SystemUtils2.isQualcommPlatform()) {
            // On any other platform displayService stays null, so each lockRefresh call only logs.
            displayService = serviceHelper.getService(Context.DISPLAY_SERVICE);
        } else {
            Log.e(LOG_TAG, "only qcom support setMultiDisplaysLowRefreshRate");
        }
    }

    /**
     * Create virtual display for Miracast mirroring
     */
    public boolean createVirtualDisplay(Context context) {
        // Returns false only when reflection lookup failed. It returns true even when creation
        // yields a null display, so the display itself must be checked.
        LogUtil.i(LOG_TAG, "start createVirtualDisplay");

        // 检查虚拟显示支持 - 直接在这里检查
        if (!isVirtualDisplaySupported()) {
            LogUtil.e(LOG_TAG, "CreateVirtualDisplay failed! no support virtualDisplay!!!");
            return false;
        }

        // 获取设备分辨率并计算虚拟显示目标尺寸
        Size realSize = serviceHelper.getDisplayProxy().getDisplayInfo().getSize();
        int realWidth = realSize.getWidth();
        int realHeight = realSize.getHeight();

        int width,height;
        // Tablets get a landscape display with the long side as width, other devices a portrait
        // one. For example, a 1080x2400 panel gives 1080x2400 on a phone and 2400x1080 on a
        // tablet, whichever way the panel size is reported.
        final boolean isPad = SystemProperties.get("ro.build.characteristics").contains("tablet");
        if(isPad) {
            width = Math.max(realWidth, realHeight);
            height = Math.min(realWidth, realHeight);
        } else {
            width = Math.min(realWidth, realHeight);
            height = Math.max(realWidth, realHeight);
        }

        LogUtil.i(LOG_TAG, "virtual display size:width = %d,height = %d",width,height);

        // Initialize display manager
        if (appContext == null) {
            // Kept from the first call only; later contexts do not replace it. The receiver, the
            // metrics lookup and the listener all use this context.
            appContext = context;
        }
        if (displayManager == null) {
            displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        }

        // Registered on every call, including when the display already exists; events are
        // delivered through the main-looper handler.
        displayManager.registerDisplayListener(mDisplayListener, handler);

        if (virtualDisplay == null) {
            // The flags are built by OR-ing fixed values, and more bits are added on API 33 and
            // up; both creation paths pass the result unchanged.
            int flags = 409604;
            flags |= 1419;

            // Extra flags for Android 13+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                flags |= 6144;
            }

            // Create dummy surface only if not exists
            if (dummyTexture == null || dummySurface == null) {
                dummyTexture = new SurfaceTexture(0);
                dummyTexture.setDefaultBufferSize(width, height);
                LogUtil.i(LOG_TAG, "mDummyTexture size:width = %d,height = %d",width,height);
                dummySurface = new Surface(dummyTexture);
            }

            // Get target DPI
            int targetDpi = getMainDisplayMetrics().densityDpi;
            LogUtil.i(LOG_TAG, "targetDpi=" + targetDpi);

            // Create virtual display
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                LogUtil.i(LOG_TAG,"createVirtualDisplay with params");
                virtualDisplay = displayManager.createVirtualDisplay(
                        "com.miui.miracast_extended_screen",
                        width,
                        height,
                        Math.round(targetDpi),
                        dummySurface,
                        flags);
            } else {
                // Android 14+ (API 34) - use VirtualDisplayConfig
                VirtualDisplayHelper.prepare();
                VirtualDisplayConfig config = VirtualDisplayConfigFactory
                        .createBuilder("com.miui.miracast_extended_screen",
                                width,
                                height,
                                Math.round(targetDpi))
                        .setSurface(dummySurface)
                        .setFlags(flags)
                        .setRequestedRefreshRate(1.0f)
                        .build();
                LogUtil.i(LOG_TAG,"createVirtualDisplay with VirtualDisplayConfig start ");
                virtualDisplay = displayManager.createVirtualDisplay(config);
                LogUtil.i(LOG_TAG,"createVirtualDisplay with VirtualDisplayConfig end");
            }


            // Notify the sub screen manager of the new virtual display
            if (virtualDisplay != null) {
                // Only a newly created display is reported here; a call that finds an existing
                // display skips this notification.
                SubScreenManager.getInstance().onVirtualDisplayReady(
                        4,
                        virtualDisplay.getDisplay().getDisplayId());
            } else {
                LogUtil.e(LOG_TAG, "mVirtualDisplayOfMirrorAppWindow == null!");
            }
        }


        // Complete setup if virtual display exists
        if (virtualDisplay != null) {
            // Runs on every call that has a live display. Mirroring is pointed at its id, the
            // receiver is registered unless it already is, and wifi display state is switched off.
            setWifiDisplayIdToMirror(virtualDisplay.getDisplay().getDisplayId());
            registerScreenStateReceiver();
            setWifiDisplayState(false);
        }
        return true;
    }

    /**
     * Load setWifiDisplayIdToMirror method via reflection
     */
    public void loadSetWifiDisplayIdToMirror(Context context) {
        LogUtil.i(LOG_TAG, "getSetWifiDisplayIdToMirror");
        // Replaces displayManager with the one from this context before the lookup.
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

        try {
            // Looks up the public setWifiDisplayIdToMirror(int) on DisplayManager; if the lookup
            // throws, the field stays null and createVirtualDisplay reports no support.
            setWifiDisplayIdToMirrorMethod = DisplayManager.class
                    .getMethod("setWifiDisplayIdToMirror", new Class[]{int.class});
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSetWifiDisplayIdToMirror failed=" + e.getLocalizedMessage());
        }
        LogUtil.i(LOG_TAG, "mSetWifiDisplayIdToMirror=" + setWifiDisplayIdToMirrorMethod);
    }

    /**
     * Load setWifiDisplayState method via reflection
     */
    public void loadSetWifiDisplayState(Context context) {
        LogUtil.i(LOG_TAG, "getSetWifiDisplayState");
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

        try {
            // Same lookup pattern for setWifiDisplayState(boolean); a failure leaves the field
            // null and disables support the same way.
            setWifiDisplayStateMethod = DisplayManager.class
                    .getMethod("setWifiDisplayState", new Class[]{boolean.class});
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSetWifiDisplayState failed=" + e.getLocalizedMessage());
        }
        LogUtil.i(LOG_TAG, "mSetWifiDisplayState=" + setWifiDisplayStateMethod);
    }

    /**
     * Release all display-related assets
     */
    public void releaseDisplayAssets() {
        LogUtil.i(LOG_TAG, "releaseDisplayAssets");
        // Clearing the callback first means that any later STATE_ON event, until the listener is
        // removed below, calls releaseDisplayAssets again instead of handing out an id.
        setCallback(null);

        // Release dummy surfaces
        releaseDummySurfaces();

        // Unregister screen state receiver
        unregisterScreenStateReceiver();

        // Unregister display listener
        if (this.displayManager != null) {
            // Stops further onDisplayChanged events until createVirtualDisplay registers the
            // listener again.
            this.displayManager.unregisterDisplayListener(mDisplayListener);
        }

        // Release virtual display
        if (virtualDisplay != null) {
            virtualDisplay.release();
            // Nulling the static field lets the next createVirtualDisplay build a fresh display,
            // and makes the receiver ignore screen events.
            virtualDisplay = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Lifts the refresh limit that the listener sets when the mirrored display turns on;
            // the transaction runs asynchronously.
            lockRefresh(false);
        }
    }

    /**
     * Resume mirror - cleanup without full release
     */
    public void resumeMirror() {
        LogUtil.i(LOG_TAG, "start resumeMirror");
        // Unlike releaseDisplayAssets, this keeps the virtual display, the surfaces and the
        // display listener. It points mirroring at id 0 and clears the callback, so the next
        // STATE_ON of the mirrored display triggers releaseDisplayAssets.
        setWifiDisplayIdToMirror(0);
        setCallback(null);
        setWifiDisplayState(false);
        unregisterScreenStateReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            lockRefresh(false);
        }
    }

    /**
     * Lock or unlock refresh rate
     */
    public void lockRefresh(boolean limit) {
        // The binder transaction runs off the calling thread through ThreadUtil, so callers on the
        // main thread do not wait for it. The result is only logged.
        ThreadUtil.executeAsync(() -> setRefreshRateLimit(limit));
    }

    /**
     * Set callback for virtual display events
     */
    public void setCallback(VirtualDisplayCallback callback) {
        this.callback = callback;
    }

    /**
     * Set WiFi display ID to mirror
     */
    public void setWifiDisplayIdToMirror(int displayId) {
        LogUtil.i(LOG_TAG, "setWfiDisplayIdToMirror displayId=" + displayId);
        if (this.displayManager == null || this.setWifiDisplayIdToMirrorMethod == null) {
            LogUtil.e(LOG_TAG, "mSetWifiDisplayIdToMirror is null");
            return;
        }
        try {
            // Invoked reflectively on displayManager. Any exception, including one thrown by the
            // target method, is logged and swallowed, so callers get no failure signal.
            this.setWifiDisplayIdToMirrorMethod.invoke(this.displayManager, displayId);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setWfiDisplayIdToMirror error", e);
        }
    }

    /**
     * Set WiFi display state
     */
    public void setWifiDisplayState(boolean isOn) {
        LogUtil.i(LOG_TAG, "setWifiDisplayState isOn=" + isOn);
        if (this.displayManager == null || this.setWifiDisplayStateMethod == null) {
            LogUtil.e(LOG_TAG, "mSetWifiDisplayState is null");
            return;
        }
        try {
            // Same reflective call pattern as setWifiDisplayIdToMirror; failures are only logged.
            this.setWifiDisplayStateMethod.invoke(this.displayManager, isOn);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setWifiDisplayState error", e.getLocalizedMessage());
        }
    }

    /**
     * Check if virtual display is supported
     */
    public boolean isVirtualDisplaySupported() {
        // True only when both reflected methods were found; displayService and the listener are
        // not considered.
        return setWifiDisplayIdToMirrorMethod != null && setWifiDisplayStateMethod != null;
    }

    // ========== Private Methods ==========

    /**
     * Register screen state receiver
     */
    private void registerScreenStateReceiver() {
        Log.d(LOG_TAG, "registerScreenStateReceiver");
        synchronized (lock) {
            if (!receiverRegistered) {
                if (screenStateReceiver == null) {
                    screenStateReceiver = new ScreenStateReceiver();
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                // Uses appContext, which createVirtualDisplay stores before calling this.
                appContext.registerReceiver(screenStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                receiverRegistered = true;
                Log.d(LOG_TAG, "Screen state receiver registered");
            } else {
                Log.w(LOG_TAG, "Screen state receiver is already registered.");
            }
        }
    }

    /**
     * Unregister screen state receiver
     */
    private void unregisterScreenStateReceiver() {
        synchronized (lock) {
            // Does nothing when the receiver is not registered, so a second call, such as
            // releaseDisplayAssets after resumeMirror, has no effect.
            if (receiverRegistered && screenStateReceiver != null) {
                appContext.unregisterReceiver(screenStateReceiver);
                receiverRegistered = false;
                Log.d(LOG_TAG, "Screen state receiver unregistered");
            }
        }
    }

    /**
     * Release dummy surfaces
     */
    private void releaseDummySurfaces() {
        if (dummyTexture != null) {
            // Each release sits in its own try, so a texture failure does not skip the surface
            // release. Both fields are nulled regardless, so createVirtualDisplay builds new ones.
            try {
                dummyTexture.release();
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "dummy texture release failed", e);
            }
            dummyTexture = null;
        }
        if (dummySurface != null) {
            try {
                dummySurface.release();
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "dummy surface release failed", e);
            }
            dummySurface = null;
        }
    }

    /**
     * Get main display metrics
     */
    public static DisplayMetrics getMainDisplayMetrics() {
        // Requires appContext to have been set by createVirtualDisplay. getRealMetrics reports the
        // full panel size and density of the default display.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        LogUtil.i(LOG_TAG, "main-displayMetrics=" + metrics.toString() + "," +
                ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).
                        getDefaultDisplay().
                        getDisplayId());
        return metrics;
    }

    /**
     * Set refresh rate limit
     */
    private void setRefreshRateLimit(boolean limit) {
        Log.d(LOG_TAG, "LockRefresh .limit:" + limit);
        boolean result = false;
        if (this.displayService != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // Parcel layout: interface token, this manager's binder, then the boolean flag.
            data.writeInterfaceToken("android.view.android.hardware.display.IDisplayManager");
            data.writeStrongBinder(this.binder);
            data.writeBoolean(limit);

            try {
                // Synchronous call with flags 0, which blocks this worker thread until the service
                // replies.
                this.displayService.transact(DISPLAY_SERVICE_CODE, data, reply, 0);
                // The reply is read as an exception header followed by an int; only the value 1
                // counts as success.
                reply.readException();
                if (reply.readInt() == 1) {
                    result = true;
                }
            } catch (RemoteException | SecurityException e) {
                Log.e(LOG_TAG, "Failed to set multi-displays refresh rate limit" + e.getLocalizedMessage());
            } finally {
                Log.d(LOG_TAG, "finally : data and replay recycle");
                // Both parcels go back to the pool in finally, whether the call returns or throws
                // a caught exception.
                data.recycle();
                reply.recycle();
            }
        }
        Log.d(LOG_TAG, "LockRefresh.result=" + result);
    }

    // ========== Screen State Handlers ==========

    /**
     * Handle screen off event
     */
    private void handleScreenOff() {
        Log.d(LOG_TAG, "Handling screen off - setting surface to null");
        if (virtualDisplay != null) {
            // Detaching the surface leaves the virtual display with no buffer to render into while
            // the screen is off.
            virtualDisplay.setSurface(null);
        }
    }

    /**
     * Handle screen on event
     */
    private void handleScreenOn() {
        Log.d(LOG_TAG, "Handling screen on - restoring surface");
        if (virtualDisplay != null) {
            // Reattaches the shared dummySurface; if releaseDummySurfaces has already run, this
            // passes null and the display stays detached.
            virtualDisplay.setSurface(dummySurface);
        }
    }

    // ========== Singleton Holder ==========

    private abstract static class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialised, on the first getInstance call; class
         * initialisation runs this only once, even with concurrent callers.
         */
        private static final MiracastVirtualDisplayManager INSTANCE = new MiracastVirtualDisplayManager();

        static MiracastVirtualDisplayManager get() {
            return INSTANCE;
        }
    }

    // ========== Static Accessors ==========

    static Context getAppContext() {
        // These static accessors give the anonymous display listener access to static and instance
        // state of the enclosing manager.
        return appContext;
    }

    static VirtualDisplay getVirtualDisplay() {
        return virtualDisplay;
    }

    static Handler getHandler(MiracastVirtualDisplayManager manager) {
        return manager.handler;
    }

    static VirtualDisplayCallback getCallback(MiracastVirtualDisplayManager manager) {
        return manager.callback;
    }

    static void onScreenOff(MiracastVirtualDisplayManager manager) {
        manager.handleScreenOff();
    }

    static void onUserPresent(MiracastVirtualDisplayManager manager) {
        manager.handleScreenOn();
    }

    private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            LogUtil.i(LOG_TAG, "onDisplayChanged displayId= %d", displayId);
            // The mirrored display id comes from a system property that defaults to -1, so all
            // events are ignored until it is set. For example, with the property at 5, only events
            // for display 5 pass. A non-numeric value makes parseInt throw.
            int miracastDisplayId = Integer.parseInt(SystemUtils.getSystemProperty("persist.sys.miracast.displayid", "-1"));
            LogUtil.i(LOG_TAG, "miracast.displayId= %d", miracastDisplayId);
            if (miracastDisplayId != displayId) {
                return;
            }
            // The display is looked up through appContext, which createVirtualDisplay sets before
            // it registers this listener.
            DisplayManager displayManager = (DisplayManager) getAppContext().getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(displayId);

            if (display == null) {
                LogUtil.e(LOG_TAG, "display is null");
                return;
            }
            LogUtil.i(LOG_TAG, "displayId=" + displayId + ",miracast displayState=" + display.getState());
            // On STATE_ON with a callback, the refresh limit is applied and the callback gets the
            // virtual display's own id. On STATE_ON without a callback, for example after
            // resumeMirror cleared it, everything is torn down.
            if (display.getState() == Display.STATE_ON) {
                if (getCallback(MiracastVirtualDisplayManager.this) != null) {
                    if (getVirtualDisplay() != null) {
                        int targetDisplayId = getVirtualDisplay().getDisplay().getDisplayId();
                        LogUtil.i(LOG_TAG, "mVirtualDisplayCallback.onVirtualDisplayReady displayId = %d", targetDisplayId);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            lockRefresh(true);
                        }
                        getCallback(MiracastVirtualDisplayManager.this).onVirtualDisplayReady(targetDisplayId);
                    }
                } else {
                    releaseDisplayAssets();
                }
            } else if (display.getState() == Display.STATE_OFF) {
                // States other than ON and OFF are ignored. On STATE_OFF, wifi display state is
                // turned back on 200 ms later on the main handler, through the same singleton.
                Runnable task = () -> {
                    getInstance().setWifiDisplayState(true);
                };
                getHandler(MiracastVirtualDisplayManager.this).postDelayed(task, 200);
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }
    };
}
