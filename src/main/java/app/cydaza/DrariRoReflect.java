/*
 * Wraps hidden or vendor-specific Android framework calls in static helpers. Each helper finds
 * classes, fields, methods or constructors by name through reflection and calls them on system
 * services, display, device-state, media and activity-task objects. Most helpers branch on
 * Build.VERSION.SDK_INT to pick which name to look up. They catch failures, log them under one tag
 * and return a fallback such as false, null, 0, -1 or "Unknown", while getDisplayManager and
 * invokeMethod catch nothing. The class keeps no state, so callers must pass the same
 * DeviceStateManager and callback to the register and unregister helpers, and pass a
 * getDisplayTopology result back into setDisplayTopology.
 */
package app.cydaza;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.devicestate.DeviceStateManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManagerGlobal;
import android.window.ScreenCapture;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Abstract and made only of static members, so it acts as a namespace and is never instantiated;
 * nearly all logging uses the "ML::DrariRoReflect" tag, the one exception being the debug line in
 * getScreenShot.
 */
public abstract class DrariRoReflect {
    /**
     * Works only when SDK_INT is above Q. It reads the static SERVICE_NAME constant to fetch the
     * service, then calls setWifiSlaveEnabled(b) and returns its Boolean. On Q or below, or when
     * any lookup, cast or call fails, b2 stays false, so false does not tell "disabled" apart from
     * "not attempted".
     */
    public static boolean setSlaveWifiEnabled(final Context context, final boolean b) {
        boolean b2 = false;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                final Class<?> forName = Class.forName("android.net.wifi.SlaveWifiManager");
                final Object systemService = context.getSystemService((String) forName.getField("SERVICE_NAME").get(null));
                // If the hidden method returns null, unboxing into the boolean throws
                // NullPointerException, which the catch turns into a false result.
                b2 = (Boolean) forName.getDeclaredMethod("setWifiSlaveEnabled", Boolean.TYPE).invoke(systemService, b);
            }
        } catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch isSlaveWifiEnabled error: ", ex);
        }
        Log.i("ML::DrariRoReflect", "setSlaveWifiEnabled Result: " + b2);
        return b2;
    }

    /**
     * Returns silently below Q. Otherwise it calls the hidden StatusBarManager.setStatus with a
     * fixed first argument of 1 plus the caller's string and bundle, and it only logs failures.
     * The method is fire-and-forget, so callers get no signal of success.
     */
    public static void setStatusBarStatus(final Context context, final String s, final Bundle bundle) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // If no status bar service comes back, the null receiver makes the later invoke throw, and
        // the catch logs that instead of crashing.
        final StatusBarManager statusBarManager = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        try {
            final Method declaredMethod = StatusBarManager.class.getDeclaredMethod("setStatus", Integer.TYPE, String.class, Bundle.class);
            // setAccessible lets the call go through even when setStatus is not public.
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(statusBarManager, 1, s, bundle);
        } catch (Exception ex) {
            Log.e("ML::DrariRoReflect", "catch setIconStatus Exception: ", ex);
        }
    }

    /**
     * Both arguments must be non-null, or the method only logs an error and returns. Pass the same
     * callback instance that registerDeviceStateCallback used on the same manager. It catches
     * Throwable, so linkage errors from the hidden method stay inside as well.
     */
    public static void unregisterDeviceStateCallback(final DeviceStateManager deviceStateManager, final DeviceStateManager.DeviceStateCallback deviceStateCallback) {
        if (deviceStateManager != null && deviceStateCallback != null) {
            try {
                final Class[] array = new Class[] { DeviceStateManager.DeviceStateCallback.class };
                DeviceStateManager.class.getDeclaredMethod("unregisterCallback", (Class<?>[]) array).invoke(deviceStateManager, deviceStateCallback);
            }
            catch (Throwable t) {
                Log.e("ML::DrariRoReflect", "catch unregisterDeviceStateCallback throwable", t);
            }
            return;
        }
        Log.e("ML::DrariRoReflect", "unregisterDeviceStateCallback params is null, error");
    }

    /**
     * Unlike the other helpers, this one lets reflection exceptions reach the caller. getMethod
     * finds only public methods of clazz, inherited ones included, that match the types in array.
     * The values in array2 are passed as arguments, and o may be null for a static method. An
     * exception thrown by the target comes back wrapped in InvocationTargetException.
     */
    public static Object invokeMethod(final Object o, final String s, final Class clazz, final Class[] array, final Object... array2) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Method method = clazz.getMethod(s, array);
        method.setAccessible(true);
        return method.invoke(o, array2);
    }

    /**
     * Calls setLatencyLevel(1) on one of two vendor Wi-Fi managers, chosen by SDK level and build
     * flag. For example, SDK 36 on an international build tries "MiuiWifiService" first and falls
     * back to "AmlMiuiWifiService". SDK 33, or 36 on any other build, takes the second branch, and
     * SDK 29 takes the static getInstance path.
     */
    public static void closeLowLatency(final Context context) {
        try {
            final int sdk_INT = Build.VERSION.SDK_INT;
            Log.i("ML::DrariRoReflect", "closeLowLatency, SDK_INT: " + sdk_INT);
            // Each service object must be called through its own manager class, so the class name
            // chosen in each inner branch matches the service that was found non-null.
            if (sdk_INT >= 36 && miui.os.Build.IS_INTERNATIONAL_BUILD) {
                final Object systemService = context.getSystemService("MiuiWifiService");
                final Object systemService2 = context.getSystemService("AmlMiuiWifiService");
                if (systemService != null) {
                    Class.forName("android.net.wifi.MiuiWifiManager").getMethod("setLatencyLevel", Integer.TYPE).invoke(systemService, 1);
                }
                else if (systemService2 != null) {
                    Class.forName("android.net.wifi.AmlMiuiWifiManager").getMethod("setLatencyLevel", Integer.TYPE).invoke(systemService2, 1);
                }
                else {
                    Log.i("ML::DrariRoReflect", "Get Service failed");
                }
            }
            else if (sdk_INT >= 30) {
                // Unlike the first branch, this path does not null-check the service, so a missing
                // service makes invoke throw and lands in the catch.
                final Object systemService3 = context.getSystemService("MiuiWifiService");
                Class.forName("android.net.wifi.MiuiWifiManager").getMethod("setLatencyLevel", Integer.TYPE).invoke(systemService3, 1);
            }
            else {
                final Class<?> forName = Class.forName("android.net.wifi.MiuiWifiManager");
                // Below SDK 30 the manager is not fetched from getSystemService. It comes from its
                // static getInstance(Context), which is invoked with a null receiver.
                final Method method = forName.getDeclaredMethod("getInstance", Context.class);
                forName.getMethod("setLatencyLevel", Integer.TYPE).invoke(method.invoke(null, context), 1);
            }
        }
        catch (Throwable t) {
            Log.e("ML::DrariRoReflect", "catch closeLowLatency error: " + t.getMessage());
        }
        // This line also runs after the catch, so "success" is logged in every case, and only the
        // preceding error log marks a failure.
        Log.i("ML::DrariRoReflect", "closeLowLatency: success");
    }

    /**
     * Builds a DeviceStateManager through its no-argument constructor and returns null if
     * construction throws. The result is what the register, unregister and getCurrentState helpers
     * expect as their manager argument.
     */
    public static DeviceStateManager createDeviceStateManager() {
        try {
            final Object o = DeviceStateManager.class.getConstructor(new Class[0]).newInstance(new Object[0]);
            Object o2;
            // The instanceof check turns any non-matching object into null instead of letting the
            // cast throw.
            if (o instanceof DeviceStateManager) {
                o2 = o;
            }
            else {
                o2 = null;
            }
            return (DeviceStateManager)o2;
        }
        catch (Exception ex) {
            Log.e("ML::DrariRoReflect", "catch createDeviceStateManager error", ex);
            return null;
        }
    }

    /**
     * Looks up the FoldStateListener constructor that takes (Context, Consumer) and passes the
     * caller's consumer straight through. Any Throwable leaves o null, and because
     * foldStateListener is never assigned, the method then returns null.
     */
    public static DeviceStateManager.FoldStateListener createFoldStateListener(final Context context, final Consumer foldStateChangeCallback) {
        DeviceStateManager.FoldStateListener foldStateListener = null;
        Object o;
        try {
            final Class[] array = { Context.class, Consumer.class };
            o = DeviceStateManager.FoldStateListener.class.getConstructor(array).newInstance(context, foldStateChangeCallback);
        }
        catch (Throwable t) {
            Log.e("ML::DrariRoReflect", "catch createFoldStateListener throwable", t);
            o = null;
        }
        return o != null ? (DeviceStateManager.FoldStateListener) o : foldStateListener;
    }

    /**
     * Opens the media at path s with MediaMetadataRetriever through reflection and returns a frame
     * at time 0 scaled to width n and height n2. It returns null if any step fails.
     */
    public static Bitmap createVideoFrame(final String s, int n, int n2) {
        Class<?> class1 = null;
        Object retriever = null;
        Bitmap scaledFrameAtTime = null;
        try {
            class1 = Class.forName("android.media.MediaMetadataRetriever");
            retriever = class1.newInstance();
            class1.getMethod("setDataSource", String.class).invoke(retriever, s);
            // 24 is the metadata key for the video rotation
            final int rotation = Integer.parseInt((String) class1.getMethod("extractMetadata", Integer.TYPE).invoke(retriever, Integer.valueOf(24)));
            // Rotated video swaps the requested size. For example, n=1920 and n2=1080 with
            // rotation 90 become n=1080 and n2=1920, so the frame keeps the requested aspect after
            // rotation.
            if (rotation == 90 || rotation == 270) {
                final int swap = n2;
                n2 = n;
                n = swap;
            }
            scaledFrameAtTime = (Bitmap) class1.getMethod("getScaledFrameAtTime", Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE).invoke(retriever, 0, 0, n, n2);
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch createVideoFrame error: " + ex.getMessage());
        }
        finally {
            // The retriever is released on every path, success or failure. class1 is always set
            // before retriever, so it cannot be null here, and failures during release are
            // swallowed.
            if (retriever != null) {
                try {
                    class1.getMethod("release", new Class[0]).invoke(retriever, new Object[0]);
                }
                catch (Exception ex2) {}
            }
        }
        Log.i("ML::DrariRoReflect", "createVideoFrame: " + scaledFrameAtTime);
        return scaledFrameAtTime;
    }

    /**
     * Resolves the user-visible label of package s through the application context's
     * PackageManager. It returns null if the package is not found or the label lookup throws.
     */
    public static String getAppName(final Context context, final String s) {
        final Context applicationContext = context.getApplicationContext();
        final PackageManager packageManager = applicationContext.getPackageManager();
        String s2 = null;
        try {
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(s, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                s2 = packageManager.getApplicationLabel(applicationInfo).toString();
            }
        }
        catch (Throwable t) {
            Log.e("ML::DrariRoReflect", "catch getAppName error: " + t.getMessage());
        }
        return s2;
    }

    /**
     * Calls getCurWfdErrorCode on the DisplayManager's runtime class. It returns 0 on any failure,
     * so callers cannot tell a real code of 0 apart from a lookup failure.
     */
    public static int getWfdErrorCode(final Context context) {
        try {
            final DisplayManager displayManager = getDisplayManager(context);
            // Taking getClass() of a null DisplayManager throws NullPointerException, which is
            // caught below and gives 0.
            final Class<?> class1 = displayManager.getClass();
            return (Integer) class1.getMethod("getCurWfdErrorCode", new Class[0]).invoke(displayManager, new Object[0]);
        }
        catch (Exception ex) {
            Log.e("ML::DrariRoReflect", "catch getCurWfdErrorCode error: ", ex);
            return 0;
        }
    }

    /**
     * Returns -1 when the manager is null, when the hidden getCurrentState call throws, or when it
     * returns something that is not an Integer. Any other value is returned exactly as the
     * framework gave it.
     */
    public static int getCurrentState(final DeviceStateManager deviceStateManager) {
        int intValue = -1;
        if (deviceStateManager == null) {
            return -1;
        }
        try {
            final Object invoke = DeviceStateManager.class.getDeclaredMethod("getCurrentState", new Class[0]).invoke(deviceStateManager, new Object[0]);
            if (invoke instanceof Integer) {
                intValue = (Integer) invoke;
            }
        }
        catch (Throwable t) {
            Log.e("ML::DrariRoReflect", "catch getCurrentState throwable", t);
        }
        Log.i("ML::DrariRoReflect", "get current state: " + intValue);
        return intValue;
    }

    /**
     * This helper does no error handling of its own. A null result surfaces as a caught exception
     * in getWfdErrorCode and getWifiDisplayType.
     */
    public static DisplayManager getDisplayManager(final Context context) {
        return (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * Returns the hidden display topology as an opaque Object that can be passed unchanged to
     * setDisplayTopology. It returns null if the lookup or call fails.
     */
    public static Object getDisplayTopology(final DisplayManager displayManager) {
        Object invoke = null;
        try {
            final Method declaredMethod = Class.forName("android.hardware.display.DisplayManager").getDeclaredMethod("getDisplayTopology", new Class[0]);
            declaredMethod.setAccessible(true);
            invoke = declaredMethod.invoke(displayManager, new Object[0]);
            Log.i("ML::DrariRoReflect", "getDisplayTopology successfully");
            return invoke;
        }
        catch (Exception e) {
            Log.e("ML::DrariRoReflect", "catch getDisplayTopology error: ", e);
            return invoke;
        }
    }

    /**
     * Captures the screen as a Bitmap of width i and height j, using three different capture paths
     * chosen by SDK level. Rotation is used only on the oldest path. Any failure, or a result that
     * is not a Bitmap, gives null.
     */
    public static Bitmap getScreenShot(final int i, final int j, final int rotation) {
        Log.d("imageSize", "screenshot " + i + "/" + j);
        Bitmap bitmap = null;
        try {
            final Class<?> forName = Class.forName("android.view.SurfaceControl");
            final int sdk_INT = Build.VERSION.SDK_INT;
            Log.i("ML::DrariRoReflect", "SDK_INT" + sdk_INT);
            Object result;
            if (sdk_INT >= 34) {
                // For example, getScreenShot(1080, 2400, 0) on SDK 34 crops the source to Rect(0,
                // 0, 1080, 2400).
                final Object[] array4 = { new Rect(0, 0, i, j) };
                final Class<?> forName2 = Class.forName("android.window.ScreenCapture$CaptureArgs$Builder");
                final Object newInstance = forName2.newInstance();
                final Object invoke = forName2.getMethod("setSourceCrop", Rect.class).invoke(newInstance, array4);
                final Object invoke2 = forName2.getMethod("build", new Class[0]).invoke(invoke, new Object[0]);
                final Object invoke3 = ScreenCapture.class.getMethod("createSyncCaptureListener", new Class[0]).invoke(null, new Object[0]);
                // Display 0 is captured into the synchronous listener, and the buffer is read from
                // that listener on the next step.
                WindowManagerGlobal.getWindowManagerService().captureDisplay(0, (ScreenCapture.CaptureArgs)invoke2, (ScreenCapture.ScreenCaptureListener)invoke3);
                final Object invoke4 = invoke3.getClass().getMethod("getBuffer", new Class[0]).invoke(invoke3, new Object[0]);
                final Method method = Class.forName("android.window.ScreenCapture$ScreenshotHardwareBuffer").getMethod("asBitmap", new Class[0]);
                // A null buffer means no image was produced, so asBitmap is skipped rather than
                // invoked on null.
                if (invoke4 != null) {
                    result = method.invoke(invoke4, new Object[0]);
                }
                else {
                    Log.i("ML::DrariRoReflect", "result is null");
                    result = null;
                }
            }
            else if (sdk_INT >= 31) {
                // SDK 31 to 33 builds DisplayCaptureArgs from the internal display token and the
                // requested size, then uses the static SurfaceControl.captureDisplay.
                final Object[] array13 = { forName.getMethod("getInternalDisplayToken", new Class[0]).invoke(null, new Object[0]) };
                final Class<?> builderClass = Class.forName("android.view.SurfaceControl$DisplayCaptureArgs$Builder");
                final Object instance = builderClass.getConstructor(IBinder.class).newInstance(array13);
                final Class[] array16 = { Integer.TYPE, Integer.TYPE };
                builderClass.getMethod("setSize", array16).invoke(instance, i, j);
                final Object[] array18 = { builderClass.getMethod("build", new Class[0]).invoke(instance, new Object[0]) };
                final Method method2 = forName.getMethod("captureDisplay", Class.forName("android.view.SurfaceControl$DisplayCaptureArgs"));
                final Object invoke5 = method2.invoke(null, array18);
                final Method method3 = Class.forName("android.view.SurfaceControl$ScreenshotHardwareBuffer").getMethod("asBitmap", new Class[0]);
                // If captureDisplay returns null, asBitmap is invoked on null and throws
                // NullPointerException, which the catch handles.
                result = method3.invoke(invoke5, new Object[0]);
            }
            else {
                final Class[] array26 = { Rect.class, Integer.TYPE, Integer.TYPE, Integer.TYPE };
                final Object[] array27 = { new Rect(), i, j, rotation };
                // Below SDK 31 the static SurfaceControl.screenshot(Rect, int, int, int) is used,
                // with an empty Rect as the crop and the caller's size and rotation.
                result = forName.getMethod("screenshot", (Class<?>[])array26).invoke(null, array27);
            }
            if (result != null && result instanceof Bitmap) {
                bitmap = (Bitmap)result;
            }
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch getScreenShot error: " + ex.getMessage());
            ex.printStackTrace();
        }
        Log.i("ML::DrariRoReflect", "getScreenShot: " + bitmap);
        return bitmap;
    }

    /**
     * Reads the internal status_bar_height dimension id from com.android.internal.R$dimen and
     * converts it to pixels with this context's resources. It returns 0 on any failure. The field
     * is static, so the instance passed to get is not needed to read it.
     */
    public static int getStatusBarHeight(final Context context) {
        int n = 0;
        try {
            final Class<?> forName = Class.forName("com.android.internal.R$dimen");
            final Object instance = forName.newInstance();
            n = context.getResources().getDimensionPixelSize(Integer.parseInt(forName.getField("status_bar_height").get(instance).toString()));
            return n;
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch getStatusBarHeight error: " + ex.getMessage());
            return n;
        }
    }

    /**
     * Returns the package name of the top visible activity, or null. SDK 29 and up use
     * ActivityTaskManager.getService and SDK 28 uses ActivityManager.getService. Below 28 nothing
     * is tried, so the result is always null there.
     */
    public static String getTopRunningApp(Context applicationContext) {
        applicationContext = applicationContext.getApplicationContext();
        String packageName = null;
        try {
            final int sdk_INT = Build.VERSION.SDK_INT;
            if (sdk_INT >= 29) {
                final Object invoke = ActivityTaskManager.class.getMethod("getService", new Class[0]).invoke(null, new Object[0]);
                final Intent intent = (Intent)invoke.getClass().getMethod("getTopVisibleActivity", new Class[0]).invoke(invoke, new Object[0]);
                if (intent != null && intent.getComponent() != null) {
                    packageName = intent.getComponent().getPackageName();
                }
            }
            else if (sdk_INT == 28) {
                // getService is static, so it is looked up on the ActivityManager class and
                // invoked with a null receiver.
                final Object invoke2 = ((ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE)).getClass().getMethod("getService", new Class[0]).invoke(null, new Object[0]);
                final Intent intent2 = (Intent)invoke2.getClass().getMethod("getTopVisibleActivity", new Class[0]).invoke(invoke2, new Object[0]);
                if (intent2 != null && intent2.getComponent() != null) {
                    packageName = intent2.getComponent().getPackageName();
                }
            }
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch getTopRunningApp error: " + ex.getMessage());
        }
        Log.i("ML::DrariRoReflect", "getTopRunningApp: " + packageName);
        return packageName;
    }

    /**
     * Returns "Unknown" only when the lookup or call throws. A null returned by the hidden method
     * is passed through unchanged.
     */
    public static String getWifiDisplayType(final Context context) {
        try {
            final DisplayManager displayManager = getDisplayManager(context);
            return (String) displayManager.getClass().getMethod("getWifiDisplayTypeOfConnected", new Class[0]).invoke(displayManager, new Object[0]);
        }
        catch (Exception ex) {
            Log.e("ML::DrariRoReflect", "catch getWifiDisplayTypeOfConnected error: ", ex);
            return "Unknown";
        }
    }

    /**
     * Both manager classes and both SERVICE_NAME fields must resolve. If the second class is
     * missing, the exception makes the result false even when the first service supports dual
     * Wi-Fi.
     */
    public static boolean isAmlSlaveWifiSupported(final Context context) {
        boolean equals = false;
        boolean equals2 = false;
        try {
            final Class<?> forName = Class.forName("android.net.wifi.AmlSlaveWifiManager");
            final Object systemService = context.getSystemService((String) forName.getDeclaredField("SERVICE_NAME").get(null));
            final Method declaredMethod = forName.getDeclaredMethod("isSupportDualWifi", new Class[0]);
            final Class<?> forName2 = Class.forName("android.net.wifi.MiuiWifiManager");
            final Object systemService2 = context.getSystemService((String) forName2.getDeclaredField("SERVICE_NAME").get(null));
            // Dual Wi-Fi through the Aml manager only counts when no MIUI Wi-Fi service is present
            if (systemService2 == null && systemService != null) {
                // Boolean.TRUE.equals also treats a null or non-Boolean return as false.
                if (Boolean.TRUE.equals(declaredMethod.invoke(systemService, new Object[0]))) {
                    equals2 = true;
                }
            }
            equals = equals2;
        }
        catch (Exception ex) {
            Log.e("ML::DrariRoReflect", "catch isAmlSlaveWifiSupported exception: ", ex);
        }
        Log.i("ML::DrariRoReflect", "isAmlSlaveWifiSupported result: " + equals);
        return equals;
    }

    /**
     * Calls the static isFlipDevice with a null receiver. Any failure, or any return other than
     * Boolean.TRUE, gives false.
     */
    public static boolean isFlipDevice() {
        boolean equals = false;
        try {
            final Method method = Class.forName("miui.util.MiuiMultiDisplayTypeInfo").getMethod("isFlipDevice", new Class[0]);
            method.setAccessible(true);
            equals = Boolean.TRUE.equals(method.invoke(null, new Object[0]));
        }
        catch (Exception ex) {
            Log.e("ML::DrariRoReflect", "catch isFlipDevice error: ", ex);
        }
        Log.i("ML::DrariRoReflect", "isFlipDevice: " + equals);
        return equals;
    }

    /**
     * Mirrors isFlipDevice, but calls the static isFoldDevice query with the same false fallback.
     */
    public static boolean isFoldDevice() {
        boolean equals = false;
        try {
            final Method method = Class.forName("miui.util.MiuiMultiDisplayTypeInfo").getMethod("isFoldDevice", new Class[0]);
            method.setAccessible(true);
            equals = Boolean.TRUE.equals(method.invoke(null, new Object[0]));
        }
        catch (Exception ex) {
            Log.e("ML::DrariRoReflect", "catch isFoldDevice error", ex);
        }
        Log.i("ML::DrariRoReflect", "isFoldDevice: " + equals);
        return equals;
    }

    /**
     * Returns false below SDK 30. SDK 30 calls isInMagicWindowingMode, and higher levels call
     * isActivityInEmbedded, so SDK 33 uses the second name. A null return fails during unboxing
     * and gives false through the catch.
     */
    public static boolean isInMagicWindowMode() {
        boolean booleanValue = false;
        try {
            final int sdk_INT = Build.VERSION.SDK_INT;
            if (sdk_INT >= 30) {
                String s;
                if (sdk_INT > 30) {
                    s = "isActivityInEmbedded";
                }
                else {
                    s = "isInMagicWindowingMode";
                }
                final Object invoke = ActivityTaskManager.class.getMethod("getService", new Class[0]).invoke(null, new Object[0]);
                booleanValue = (Boolean) invoke.getClass().getMethod(s, new Class[0]).invoke(invoke, new Object[0]);
            }
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch isInMagicWindowMode error: " + ex.getMessage());
        }
        Log.i("ML::DrariRoReflect", "isInMagicWindowMode: " + booleanValue);
        return booleanValue;
    }

    /**
     * Gets the PC manager singleton from its static getInstance and calls isOnPcMode on it. A
     * missing class, a missing method or a null result all give false.
     */
    public static boolean isInPcMode() {
        boolean booleanValue = false;
        try {
            final Object invoke = Class.forName("android.pc.MiuiPcManager").getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            booleanValue = (Boolean) invoke.getClass().getMethod("isOnPcMode", new Class[0]).invoke(invoke, new Object[0]);
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch isInPcMode error: " + ex.getMessage());
        }
        Log.i("ML::DrariRoReflect", "isInPcMode: " + booleanValue);
        return booleanValue;
    }

    /**
     * SDK 30 and up ask the task service directly. SDK 29 and older releases instead treat a
     * non-null getStackInfo(3, 0) result as split mode, using ActivityTaskManager on 29 and
     * ActivityManagerNative.getDefault below that.
     */
    public static boolean isInSplitMode() {
        boolean b = false;
        try {
            final int sdk_INT = Build.VERSION.SDK_INT;
            if (sdk_INT >= 30) {
                final Object invoke = ActivityTaskManager.class.getMethod("getService", new Class[0]).invoke(null, new Object[0]);
                b = (Boolean) invoke.getClass().getMethod("isInSplitScreenWindowingMode", new Class[0]).invoke(invoke, new Object[0]);
            }
            else if (sdk_INT >= 29) {
                final Object invoke2 = ActivityTaskManager.class.getMethod("getService", new Class[0]).invoke(null, new Object[0]);
                if (invoke2.getClass().getMethod("getStackInfo", Integer.TYPE, Integer.TYPE).invoke(invoke2, 3, 0) != null) {
                    b = true;
                }
            }
            else {
                final Object invoke3 = Class.forName("android.app.ActivityManagerNative").getMethod("getDefault", new Class[0]).invoke(null, new Object[0]);
                if (invoke3.getClass().getMethod("getStackInfo", Integer.TYPE, Integer.TYPE).invoke(invoke3, 3, 0) != null) {
                    b = true;
                }
            }
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch isInSplitMode error: " + ex.getMessage());
        }
        Log.i("ML::DrariRoReflect", "isInSplitMode: " + b);
        return b;
    }

    /**
     * Returns true when SurfaceControl declares a FLAG_CAST field whose value is non-null. A
     * missing field throws NoSuchFieldException and gives false.
     */
    public static boolean isMiuiCastSupport() {
        boolean b2 = false;
        try {
            final Field declaredField = Class.forName("android.view.SurfaceControl").getDeclaredField("FLAG_CAST");
            declaredField.setAccessible(true);
            // For a static field the argument to get is ignored, so the string passed here has no
            // effect on the value read.
            if (declaredField.get("FLAG_CAST") != null) {
                b2 = true;
            }
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch isMiuiCastSupport error: " + ex.getMessage());
        }
        Log.i("ML::DrariRoReflect", "isMiuiCastSupport: " + b2);
        return b2;
    }

    /**
     * The lookup differs by SDK level. Above Q the manager comes from getSystemService using
     * SERVICE_NAME, and at Q or below from the static getInstance(Context). Both paths then call
     * isSlaveWifiEnabled, and any failure gives false.
     */
    public static boolean isSlaveWifiEnabled(final Context context) {
        boolean booleanValue = false;
        try {
            Object invoke;
            Class<?> forName;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                forName = Class.forName("android.net.wifi.SlaveWifiManager");
                invoke = context.getSystemService((String) forName.getField("SERVICE_NAME").get(null));
            }
            else {
                forName = Class.forName("android.net.wifi.SlaveWifiManager");
                invoke = forName.getDeclaredMethod("getInstance", Context.class).invoke(null, context);
            }
            booleanValue = (Boolean) forName.getDeclaredMethod("isSlaveWifiEnabled", new Class[0]).invoke(invoke, new Object[0]);
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch isSlaveWifiEnabled error: ", ex);
        }
        Log.i("ML::DrariRoReflect", "isSlaveWifiEnabled:" + booleanValue);
        return booleanValue;
    }

    /**
     * Asks the activity task service whether the top activity of package s is in freeform. Any
     * lookup failure or null result gives false.
     */
    public static boolean isTopActivityInFreeform(final String s) {
        Log.i("ML::DrariRoReflect", "input package: " + s);
        boolean booleanValue = false;
        try {
            final Object invoke = ActivityTaskManager.class.getMethod("getService", new Class[0]).invoke(null, new Object[0]);
            booleanValue = (Boolean) invoke.getClass().getMethod("isTopActivityInFreeform", String.class).invoke(invoke, s);
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch isTopActivityInFreeform error: " + ex.getMessage());
        }
        Log.i("ML::DrariRoReflect", "isTopActivityInFreeform: " + booleanValue);
        return booleanValue;
    }

    /**
     * Requires all three arguments to be non-null. The executor and callback are handed together
     * to the hidden registerCallback. Keep the callback so the same instance can later be passed
     * to unregisterDeviceStateCallback.
     */
    public static void registerDeviceStateCallback(final DeviceStateManager deviceStateManager, final Executor executor, final DeviceStateManager.DeviceStateCallback deviceStateCallback) {
        if (deviceStateManager != null && executor != null && deviceStateCallback != null) {
            try {
                final Class[] array = new Class[] { Executor.class, DeviceStateManager.DeviceStateCallback.class };
                DeviceStateManager.class.getDeclaredMethod("registerCallback", (Class<?>[]) array).invoke(deviceStateManager, executor, deviceStateCallback);
            }
            catch (Throwable t) {
                Log.e("ML::DrariRoReflect", "catch registerDeviceStateCallback throwable", t);
            }
            return;
        }
        Log.e("ML::DrariRoReflect", "registerDeviceStateCallback params is null, error");
    }

    /**
     * Maps b to the integer argument, 2 when true and 0 when false. The call is made only on
     * TIRAMISU (33) and above, so b=true on SDK 34 invokes the method with 2. On lower levels the
     * class and service lookups still run, but the result stays false.
     */
    public static boolean setAmlSlaveWifiEnabled(final Context context, final boolean b) {
        boolean equals = false;
        try {
            final Class<?> forName = Class.forName("android.net.wifi.AmlSlaveWifiManager");
            final Object systemService = context.getSystemService((String) forName.getDeclaredField("SERVICE_NAME").get(null));
            final Method declaredMethod = forName.getDeclaredMethod("setAmlSlaveWifiEnabled", Integer.TYPE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                equals = Boolean.TRUE.equals(declaredMethod.invoke(systemService, b ? 2 : 0));
            }
        }
        catch (Exception | LinkageError ex) {
            Log.e("ML::DrariRoReflect", "catch isSlaveWifiEnbaled error: ", ex);
        }
        Log.i("ML::DrariRoReflect", "setAmlSlaveWifiEnabled result: " + equals);
        return equals;
    }

    /**
     * o must be an instance of android.hardware.display.DisplayTopology, such as a value from
     * getDisplayTopology. Any other type makes invoke throw IllegalArgumentException, which is
     * only logged.
     */
    public static void setDisplayTopology(final DisplayManager displayManager, final Object o) {
        try {
            final Method method = DisplayManager.class.getDeclaredMethod("setDisplayTopology", Class.forName("android.hardware.display.DisplayTopology"));
            method.setAccessible(true);
            method.invoke(displayManager, o);
            Log.i("ML::DrariRoReflect", "setDisplayTopology successfully");
        }
        catch (Exception ex) {
            Log.e("ML::DrariRoReflect", "catch setDisplayTopology error: ", ex);
        }
    }
}
