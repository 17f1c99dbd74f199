/*
 * Casts to a wired external display. setPlugged(true) starts a worker thread that finds the first
 * display of type 2, binds it as a WIRED_HDMI device, then on the main thread sets up the
 * sub-screen and starts cast mode. startCast registers a display listener on the worker handler
 * and turns on the connected display by reflection. When the bound display is added while plugged,
 * the projection service starts and the display's size and density are forced. Unplugging, or
 * removal of the bound display, runs tearDown, which ends the worker thread, releases cast mode
 * and notifies the callback if a cast had started.
 */
package com.drariro.server;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.feature.CastModeManager;
import com.drariro.ui.service.ProjectionService;
import com.drariro.util.DrariRoLog;
import com.miui.circulate.world.utils.ReflectionUtils;

import device3.DeviceType2;
import device3.DeviceWrap;
import app.display.ServiceManagerHelper;
import displayinfo.DisplayInfo2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

public class WiredScreenManager {

    private static final String TAG = "ML::WiredScreenManager";
    private final ServiceManagerHelper sessionManager = new ServiceManagerHelper();
    /**
     * Set by the first startCast and cleared only by tearDown. Together with plugged, it decides
     * isCasting.
     */
    private volatile boolean castStarted = false;
    private final AtomicBoolean plugged = new AtomicBoolean(false);

    public static WiredScreenManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Written by bindDisplay on the worker thread and read on other threads, hence volatile.
     */
    private volatile int displayId;
    private MirrorCastManager.CastStateListener castCallback;
    private HandlerThread handlerThread;
    private Handler workHandler;
    private DeviceWrap castDevice;
    private DisplayManager displayManager;
    private WindowManager windowManager;
    /**
     * Registered with workHandler in registerDisplay, so its callbacks run on the worker thread.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            DrariRoLog.logRemote(TAG, "onDisplayAdded displayId = " + displayId);

            // Events that arrive after unplugging are ignored, even for the bound display.
            if (!plugged.get()) {
                DrariRoLog.logRemote(TAG, "is not plugged, no need handle displayAdd");
                return;
            }

            // Only the display bound by enumerateDisplays triggers projection; other displays are
            // ignored.
            if (displayId == WiredScreenManager.this.displayId) {
                ProjectionService.start(DrariRoApplication.getSharedAppContext(), castDevice.getName(), MirrorType.Mirror, "wired.hdmi.add");
                CastModeManager.getInstance().onMirrorStart();
                setExternalDisplaySize(displayId);
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            if (displayId == WiredScreenManager.this.displayId) {
                // Removing the bound display runs the same cleanup as unplugging.
                tearDown();
            }
        }

        @Override
        public void onDisplayChanged(int displayId) {
        }
    };

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private CastModeManager castModeManager = CastModeManager.getInstance();

    private WiredScreenManager() {
    }

    private void enumerateDisplays() {
        if (displayManager == null) {
            displayManager = (DisplayManager) DrariRoApplication.getSharedAppContext().getSystemService(Context.DISPLAY_SERVICE);
        }
        // The category string is passed to getDisplays so that disabled displays are included in
        // the list.
        Display[] displays = displayManager.getDisplays("android.hardware.display.category.ALL_INCLUDING_DISABLED");
        DrariRoLog.logInfoWithTag(TAG, "displays size: " + displays.length);
        Display wiredDisplay = null;
        for (Display display : displays) {
            int type = (int) ReflectionUtils.invokeNoArgs(display, "getType");
            DrariRoLog.logDebug(TAG, "type: " + type);
            DrariRoLog.logDebug(TAG, "Display ID: " + display.getDisplayId());
            DrariRoLog.logDebug(TAG, "Name: " + display.getName());

            // 2: 外接显示器类型
            if (type == 2) {
                wiredDisplay  = display;
                // Only the first display of that type is used.
                break;
            }
        }

        // If no display matches, nothing is bound and cast mode does not start.
        if (wiredDisplay != null) {
            bindDisplay(wiredDisplay);
        }
    }

    /**
     * Posted to the main thread by bindDisplay. The 8 passed here matches
     * SubScreenManager.unInit(8) in tearDown.
     */
    private void onDisplayReady() {
        SubScreenManager.getInstance().init();
        SubScreenManager.getInstance().onVirtualDisplayReady(8, displayId);
        castModeManager.startCastMode("wired_screen", castDevice, "wired.hdmi.add");
    }

    /**
     * The thread and handler are reused while they exist, but each call posts a new enumeration.
     */
    private void startHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("drariro_wired");
            handlerThread.start();
        }
        if (workHandler == null) {
            workHandler = new Handler(handlerThread.getLooper());
        }
        workHandler.post(this::enumerateDisplays);
    }

    private void tearDown() {
        if (workHandler != null) {
            // Drops any queued enumeration before the thread quits.
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }

        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }

        // Cast mode is released whenever it is active, even if no cast started. The callback fires
        // only when startCast had run.
        if (CastModeManager.getInstance().isStatusActive()) {
            CastModeManager.getInstance().release();
        }
        if (castStarted) {
            castStarted = false;
            SubScreenManager.getInstance().unInit(8);
            CastModeManager.getInstance().release();

            if (castCallback != null) {
                castCallback.onStop(castDevice);
            }
        }

        // Only the listener is removed. displayManager is kept for later registerDisplay calls.
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(displayListener);
        }
    }

    /**
     * The size is read from the proxy's display info, but the density comes from the phone's
     * default display.
     */
    private void setExternalDisplaySize(int displayId) {
        DisplayInfo2 displayInfo = sessionManager.getDisplayProxy().getDisplayInfo();
        int targetDpi = getDisplayMetrics(DrariRoApplication.getSharedAppContext()).densityDpi;
        int width = displayInfo.getSize().getWidth();
        int height = displayInfo.getSize().getHeight();

        // 保证宽度不小于高度
        if (width < height) {
            // XOR swap. Example: 1080 by 1920 becomes width 1920 and height 1080.
            width = width ^ height;
            height = width ^ height;
            width = width ^ height;
        }

        DrariRoLog.logRemote(TAG, "setExternalDisplaySize width = " + width + " height = " + height + " targetDpi = " + targetDpi);
        sessionManager.getWindowProxy().applyForcedDisplaySize(displayId, width, height);
        sessionManager.getWindowProxy().applyForcedDensity(displayId, targetDpi, -2);
    }

    /**
     * The device name is taken from the display, and onDisplayReady is posted to the main thread.
     */
    private void bindDisplay(Display display) {
        this.displayId = display.getDisplayId();
        this.castDevice = new DeviceWrap();
        this.castDevice.setName(display.getName());
        this.castDevice.setDeviceType(DeviceType2.WIRED_HDMI);
        mainHandler.post(this::onDisplayReady);
    }

    public void setCastCallback(MirrorCastManager.CastStateListener castCallback) {
        this.castCallback = castCallback;
    }

    /**
     * Call this after setPlugged(true): that creates workHandler for the listener, and the bound
     * displayId is what enableConnectedDisplay receives. A failure in either call is logged and
     * not rethrown.
     */
    public void registerDisplay() {
        DrariRoLog.logRemote(TAG, "connectDevice");
        if (displayManager == null) {
            displayManager = (DisplayManager) DrariRoApplication.getSharedAppContext().getSystemService(Context.DISPLAY_SERVICE);
        }
        if (displayManager != null) {
            try {
                displayManager.registerDisplayListener(displayListener, workHandler);
                ReflectionUtils.invokeInstance(displayManager, "enableConnectedDisplay",  new Class[]{int.class},
                        displayId);
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable(TAG, "enableConnectedDisplay error", e);
            }
        }
    }

    /**
     * Only disables the display. The listener stays registered until tearDown.
     */
    public void unregisterDisplay() {
        if (displayManager != null) {
            try {
                ReflectionUtils.invokeInstance(displayManager, "disableConnectedDisplay", new Class[]{int.class},
                        displayId);
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable(TAG, "disableConnectedDisplay error", e);
            }
        }
    }

    public DeviceWrap getCastDevice() {
        return castDevice;
    }

    /**
     * The WindowManager from the first context is cached and reused for later contexts.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public int getDisplayId() {
        return displayId;
    }

    /**
     * Both conditions are needed: a cast started and the cable still reported as plugged.
     */
    public boolean isCasting() {
        return castStarted && plugged.get();
    }

    /**
     * Unplugging runs tearDown whether or not a cast had started.
     */
    public void setPlugged(boolean plugged) {
        if (plugged) {
            this.plugged.set(true);
            startHandlerThread();
        } else {
            this.plugged.set(false);
            tearDown();
        }
    }

    /**
     * Only the first call until tearDown takes effect. Cast mode switches to 2 only for SubScreen
     * on Android Q or later; Mirror goes straight to registerDisplay.
     */
    public void startCast(int type) {
        DrariRoLog.logRemote(TAG, "startCast");
        if (!castStarted) {
            castStarted = true;
            if (type == WiredScreenManager.MirrorType.SubScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                CastModeManager.getInstance().switchCastMode(2, true);
            }
            registerDisplay();
        } else {
            DrariRoLog.logRemote(TAG, "no need repeat startCast");
        }
    }


    /**
     * Source retention only: these are plain int constants, checked by equality in startCast and
     * passed to ProjectionService.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MirrorType {
        int Mirror = 1;
        int SubScreen = 2;
    }

    // 单例的静态内部类实现方式
    private static abstract class InstanceHolder {
        private static final WiredScreenManager INSTANCE = new WiredScreenManager();

        private static WiredScreenManager getInstance() {
            return INSTANCE;
        }
    }
}
