/*
 * Queries window, task, network and media state, and takes screenshots, by reaching framework and
 * vendor classes through reflection that the public SDK does not expose. Most public methods look
 * up a class by the names held in the constants below and choose a call path by
 * `Build.VERSION.SDK_INT`. They catch `Exception` and `LinkageError`, so a missing class, method
 * or field gives a default of false, null or 0 instead of propagating. Every method is static, and
 * no state is shared between calls beyond these constant class names.
 */
package com.drariro.compat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DrariRoReflect {
    private static final String TAG = "ML::DrariRoReflect";

    /**
     * Each class name is resolved with `Class.forName` at call time, so a name that does not exist
     * on a device surfaces as `ClassNotFoundException` inside the caller's catch.
     */
    private static final String Activity_Task_Manager = "android.app.ActivityTaskManager";
    private static final String Activity_Manager_Native = "android.app.ActivityManagerNative";
    private static final String Slave_Wifi_Manager = "android.net.wifi.SlaveWifiManager";
    private static final String Miui_Wifi_Manager = "android.net.wifi.MiuiWifiManager";
    private static final String Surface_Control = "android.view.SurfaceControl";
    /**
     * The `$` separators are the binary form of nested class names, which `Class.forName` needs
     * for inner classes such as the capture arguments and their builder.
     */
    private static final String Surface_Control_DisplayCapture = "android.view.SurfaceControl$DisplayCaptureArgs";
    private static final String Surface_Control_DisplayCapture_Builder =
            "android.view.SurfaceControl$DisplayCaptureArgs$Builder";
    private static final String Surface_Control_ScreenshotHardwareBuffer =
            "android.view.SurfaceControl$ScreenshotHardwareBuffer";
    private static final String Package_Constants = "com.miui.internal.util.PackageConstants";
    private static final String Miui_Pc_Manager = "android.pc.MiuiPcManager";
    private static final String Media_Metadata_Retriever = "android.media.MediaMetadataRetriever";
    private static final String R_dimen = "com.android.internal.R$dimen";

    /**
     * Runs several probes in sequence and discards their results; its only effect is the log line
     * each probe writes.
     */
    public static void test(Context context) {
        getTopRunningApp(context);
        isSlaveWifiEnabled(context);
        closeLowLatency(context);
        isInSplitMode();
        isMiuiCastSupport();
        getMiuiSdkVersion();
        isInPcMode();
        isInMagicWindowMode();
        getStatusBarHeight(context);
    }

    /**
     * Returns false when the task manager class, its service, or the method is absent, or when the
     * call returns null, since unboxing null throws inside the try.
     */
    public static boolean isTopActivityInFreeform(String pkgName) {
        Log.i(TAG, "input package: " + pkgName);

        boolean ret = false;
        try {
            Class atmClz = Class.forName(Activity_Task_Manager);
            Method method = atmClz.getMethod("getService");
            Object iatm = method.invoke(null);
            // The method is looked up on the runtime class of the service object, not on
            // `ActivityTaskManager`, because `getService` returns the service interface
            // implementation.
            method = iatm.getClass().getMethod("isTopActivityInFreeform", String.class);
            ret = (boolean) method.invoke(iatm, pkgName);
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch isTopActivityInFreeform error: " + e.getMessage());
        }

        Log.i(TAG, "isTopActivityInFreeform: " + ret);

        return ret;
    }

    /**
     * Resolves the user-visible label of an installed package through the application context's
     * `PackageManager`. It returns null when the package is not found, because
     * `NameNotFoundException` is caught along with any other `Throwable`.
     */
    public static String getAppNameByPackageName(Context context, String packageName) {
        Context applicationContext = context.getApplicationContext();
        PackageManager pm = applicationContext.getPackageManager();

        String appName = null;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                appName = pm.getApplicationLabel(applicationInfo).toString();
            }
        } catch (Throwable tr) {
            Log.e(TAG, "catch getAppName error: " + tr.getMessage());
        }
        return appName;
    }

    /**
     * Picks one of three lookups by API level and returns the package name of the top activity, or
     * null if no branch yields one or any reflective step fails.
     */
    public static String getTopRunningApp(Context activity) {
        Context applicationContext = activity.getApplicationContext();
        String topPackageName = null;
        try {
            // On Q and above, the top visible activity is read from the `ActivityTaskManager`
            // service as an `Intent`, and its component supplies the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Class atmClz = Class.forName(Activity_Task_Manager);
                Method method = atmClz.getMethod("getService");
                Object iatm = method.invoke(null);
                method = iatm.getClass().getMethod("getTopVisibleActivity");
                Intent intent = (Intent) method.invoke(iatm);
                if ((intent != null) && (intent.getComponent() != null)) {
                    topPackageName = intent.getComponent().getPackageName();
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                Method method = am.getClass().getMethod("getService");
                Object anm = method.invoke(null);
                method = anm.getClass().getMethod("getTopVisibleActivity");
                Intent intent = (Intent) method.invoke(anm);
                if ((intent != null) && (intent.getComponent() != null)) {
                    topPackageName = intent.getComponent().getPackageName();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Class anmClz = Class.forName(Activity_Manager_Native);
                Method method = anmClz.getMethod("getDefault");
                Object anm = method.invoke(null);
                method = anm.getClass().getMethod("getTasks", new Class[] {int.class, int.class});
                List<ActivityManager.RunningTaskInfo> tasks = (List) method.invoke(anm, new Object[] {15, 0});
                if ((tasks != null) && (!tasks.isEmpty())) {
                    // A null `topActivity` would throw `NullPointerException` here, which the
                    // catch turns into a null result.
                    topPackageName = tasks.get(0).topActivity.getPackageName();
                }
            }
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch getTopRunningApp error: " + e.getMessage());
        }

        Log.i(TAG, "getTopRunningApp: " + topPackageName);

        return topPackageName;
    }

    /**
     * Returns false on any failure, and logs the full exception with its stack trace rather than
     * only the message.
     */
    public static boolean isSlaveWifiEnabled(Context context) {
        boolean slaveWifiEnabled = false;
        try {
            // Above Q, the service name is read from the static `SERVICE_NAME` field, and the
            // manager is fetched with `getSystemService` under that name.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Class slaveWifiManagerClz = Class.forName(Slave_Wifi_Manager);
                Object slaveWifiService =
                        context.getSystemService((String) slaveWifiManagerClz.getField("SERVICE_NAME").get(null));
                Method method = slaveWifiManagerClz.getDeclaredMethod("isSlaveWifiEnabled");
                slaveWifiEnabled = (boolean) method.invoke(slaveWifiService);
            } else {
                Class slaveWifiManagerClz = Class.forName(Slave_Wifi_Manager);
                Method method = slaveWifiManagerClz.getDeclaredMethod("getInstance", Context.class);
                Object slaveWifiService = method.invoke(null, context);
                method = slaveWifiManagerClz.getDeclaredMethod("isSlaveWifiEnabled");
                slaveWifiEnabled = (boolean) method.invoke(slaveWifiService);
            }
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch isSlaveWifiEnabled error: ", e);
        }

        Log.i(TAG, "isSlaveWifiEnabled:" + slaveWifiEnabled);

        return slaveWifiEnabled;
    }

    /**
     * Calls `setLatencyLevel(1)` on the wifi manager object. Below P neither branch runs, so
     * nothing is called, and the success line is logged on every path.
     */
    public static void closeLowLatency(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // If no service is registered under this name, `getSystemService` yields null, and
                // invoking an instance method on null throws `NullPointerException`, which the
                // catch absorbs.
                Object miuiWifiService = context.getSystemService("MiuiWifiService");
                Class miuiWifiManagerClz = Class.forName(Miui_Wifi_Manager);
                Method method = miuiWifiManagerClz.getMethod("setLatencyLevel", new Class[] {int.class});
                method.invoke(miuiWifiService, new Object[] {1});
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                Class miuiWifiManagerClz = Class.forName(Miui_Wifi_Manager);
                Method method = miuiWifiManagerClz.getDeclaredMethod("getInstance", new Class[] {Context.class});
                Object miuiWifiManager = method.invoke(null, new Object[] {context});
                method = miuiWifiManagerClz.getMethod("setLatencyLevel", new Class[] {int.class});
                method.invoke(miuiWifiManager, new Object[] {1});
            }
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch closeLowLatency error: " + e.getMessage());
        }

        Log.i(TAG, "closeLowLatency: success");
    }

    /**
     * Checks split-screen state with a different call for each API range and returns false below N
     * or on any failure.
     */
    public static boolean isInSplitMode() {
        boolean inSplitMode = false;
        try {
            // From R, a direct boolean query exists, and its boxed result is unboxed; a null
            // return would throw and be caught.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Class atmClz = Class.forName(Activity_Task_Manager);
                Method method = atmClz.getMethod("getService");
                Object iatm = method.invoke(null);
                method = iatm.getClass().getMethod("isInSplitScreenWindowingMode");
                inSplitMode = ((Boolean) method.invoke(iatm)).booleanValue();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Class atmClz = Class.forName(Activity_Task_Manager);
                Method method = atmClz.getMethod("getService");
                Object iatm = method.invoke(null);
                method = iatm.getClass().getMethod("getStackInfo", new Class[] {int.class, int.class});
                Object info = method.invoke(iatm, new Object[] {Integer.valueOf(3), Integer.valueOf(0)});
                if (info != null) {
                    inSplitMode = true;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Class anmClz = Class.forName(Activity_Manager_Native);
                Method method = anmClz.getMethod("getDefault");
                Object anm = method.invoke(null);
                method = anm.getClass().getMethod("getStackInfo", new Class[] {int.class, int.class});
                Object info = method.invoke(anm, new Object[] {Integer.valueOf(3), Integer.valueOf(0)});
                if (info != null) {
                    inSplitMode = true;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Class anmClz = Class.forName(Activity_Manager_Native);
                Method method = anmClz.getMethod("getDefault");
                Object anm = method.invoke(null);
                method = anm.getClass().getMethod("getStackInfo", new Class[] {int.class});
                Object info = method.invoke(anm, new Object[] {Integer.valueOf(3)});
                if (info != null) {
                    inSplitMode = true;
                }
            }
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch isInSplitMode error: " + e.getMessage());
        }

        Log.i(TAG, "isInSplitMode: " + inSplitMode);

        return inSplitMode;
    }

    /**
     * Captures the display as a `Bitmap` at the requested size through `SurfaceControl`, with
     * three call shapes chosen by API level. It returns null when the result is not a `Bitmap` or
     * any step throws.
     */
    public static Bitmap getScreenShot(int width, int height, int rotation) {
        Log.d("imageSize", "screenshot " + width + "/" + height);
        Bitmap bitmap = null;
        try {
            Class surfaceControlClz = Class.forName(Surface_Control);
            Object obj = null;
            // From S, the capture is built in steps: the internal display token goes into a
            // `DisplayCaptureArgs.Builder`, then the size is set, `build()` produces the args,
            // `captureDisplay` returns a hardware buffer, and `asBitmap()` converts it. The
            // `rotation` argument is not used on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Method method = surfaceControlClz.getMethod("getInternalDisplayToken", new Class[0]);
                Object displayToken = method.invoke(null);

                Class captureClz = Class.forName(Surface_Control_DisplayCapture_Builder);
                Constructor captureBuilderConstructor = captureClz.getConstructor(new Class[] {IBinder.class});
                Object captureBuilder = captureBuilderConstructor.newInstance(new Object[] {displayToken});

                method = captureClz.getMethod("setSize", new Class[] {int.class, int.class});
                method.invoke(captureBuilder, new Object[] {width, height});

                method = captureClz.getMethod("build");
                Object displayCaptureArgs = method.invoke(captureBuilder);

                method = surfaceControlClz.getMethod(
                        "captureDisplay", new Class[] {Class.forName(Surface_Control_DisplayCapture)});
                Object screenshotBuffer = method.invoke(null, new Object[] {displayCaptureArgs});

                Class bufferClz = Class.forName(Surface_Control_ScreenshotHardwareBuffer);
                method = bufferClz.getMethod("asBitmap");
                obj = method.invoke(screenshotBuffer);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Method method = surfaceControlClz.getMethod(
                        "screenshot", new Class[] {Rect.class, int.class, int.class, int.class});
                obj = method.invoke(null, new Object[] {new Rect(), width, height, Integer.valueOf(rotation)});
            } else {
                Method method = surfaceControlClz.getMethod("screenshot",
                        new Class[] {Rect.class, int.class, int.class, int.class, int.class, boolean.class, int.class});
                obj = method.invoke(null, new Object[] {
                        new Rect(), width, height, Integer.valueOf(0), Integer.valueOf(0), Boolean.valueOf(false), Integer.valueOf(rotation)});
            }
            // The `instanceof` check also rejects null, so any non-`Bitmap` return leaves the
            // result null rather than causing a `ClassCastException`.
            if ((obj != null) && ((obj instanceof Bitmap))) {
                bitmap = (Bitmap) obj;
            }
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch getScreenShot error: " + e.getMessage());
        }

        Log.i(TAG, "getScreenShot: " + bitmap);

        return bitmap;
    }

    /**
     * Reports support as true only if `SurfaceControl` declares a field named `FLAG_CAST` whose
     * value reads as non-null.
     */
    public static boolean isMiuiCastSupport() {
        boolean isSupported = false;
        try {
            Class surfaceControlClz = Class.forName(Surface_Control);
            Field field = surfaceControlClz.getDeclaredField("FLAG_CAST");
            field.setAccessible(true);
            // For a static field, `Field.get` ignores its argument, so the string passed here
            // plays no role in that case.
            if (field.get("FLAG_CAST") != null) {
                isSupported = true;
            }
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch isMiuiCastSupport error: " + e.getMessage());
        }

        Log.i(TAG, "isMiuiCastSupport: " + isSupported);

        return isSupported;
    }

    /**
     * Reads the integer `CURRENT_SDK_LEVEL` field from `PackageConstants` and returns 0 when the
     * class or field is missing or the value is null.
     */
    public static int getMiuiSdkVersion() {
        int version = 0;
        try {
            Class packageConstantsClz = Class.forName(Package_Constants);
            Field field = packageConstantsClz.getDeclaredField("CURRENT_SDK_LEVEL");
            field.setAccessible(true);
            // `getDeclaredField` plus `setAccessible` lets a non-public field be read; the string
            // argument is ignored if the field is static.
            version = ((Integer) field.get("CURRENT_SDK_LEVEL")).intValue();
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "getMiuiSdkVersion error: " + e.getMessage());
        }

        Log.i(TAG, "getMiuiSdkVersion: " + version);

        return version;
    }

    /**
     * Obtains the singleton via static `getInstance()` and then calls `isOnPcMode` on its runtime
     * class; any failure, including a null instance or a null result, yields false.
     */
    public static boolean isInPcMode() {
        boolean inPcMode = false;
        try {
            Class miuiPcManagerClz = Class.forName(Miui_Pc_Manager);
            Method method = miuiPcManagerClz.getDeclaredMethod("getInstance");
            Object miuiPcManager = method.invoke(null, new Object[0]);
            method = miuiPcManager.getClass().getMethod("isOnPcMode");
            inPcMode = ((Boolean) method.invoke(miuiPcManager)).booleanValue();
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch isInPcMode error: " + e.getMessage());
        }

        Log.i(TAG, "isInPcMode: " + inPcMode);

        return inPcMode;
    }

    /**
     * Below R, no call is made and false is returned.
     */
    public static boolean isInMagicWindowMode() {
        boolean isInMagicWindow = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On exactly R, the method queried is `isInMagicWindowingMode`; above R it is
                // `isActivityInEmbedded`. Both are invoked on the `ActivityTaskManager` service.
                String methodName =
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "isActivityInEmbedded" : "isInMagicWindowingMode";
                Class atmClz = Class.forName(Activity_Task_Manager);
                Method method = atmClz.getMethod("getService");
                Object activityTaskManager = method.invoke(null, new Object[0]);
                method = activityTaskManager.getClass().getMethod(methodName, new Class[0]);
                isInMagicWindow = ((Boolean) method.invoke(activityTaskManager, new Object[0])).booleanValue();
            }
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch isInMagicWindowMode error: " + e.getMessage());
        }

        Log.i(TAG, "isInMagicWindowMode: " + isInMagicWindow);

        return isInMagicWindow;
    }

    /**
     * Produces a thumbnail `Bitmap` for a local video path using a `MediaMetadataRetriever`
     * created reflectively. The retriever is always released in `finally` once it has been
     * created, and null is returned on any failure.
     */
    public static Bitmap createVideoFrame(String videoPath, int width, int height) {
        Bitmap bitmap = null;

        Class retrieverClz = null;
        Object retriever = null;
        try {
            retrieverClz = Class.forName(Media_Metadata_Retriever);
            retriever = retrieverClz.newInstance();
            Method method = retrieverClz.getMethod("setDataSource", new Class[] {String.class});
            method.invoke(retriever, new Object[] {videoPath});
            // From P, the frame is scaled to the requested size, and the size is first adjusted
            // for the rotation read from metadata.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                method = retrieverClz.getMethod("extractMetadata", new Class[] {int.class});
                // If the metadata value is absent, `parseInt(null)` throws
                // `NumberFormatException`, which sends control to the catch and yields null.
                int rotation = Integer.parseInt((String) method.invoke(retriever, new Object[] {Integer.valueOf(24)}));
                // For a quarter-turn rotation, width and height are swapped before the request.
                // For example, 320×180 with rotation 90 asks for a 180×320 frame.
                if ((rotation == 90) || (rotation == 270)) {
                    int tmp = height;
                    height = width;
                    width = tmp;
                }

                method = retrieverClz.getMethod(
                        "getScaledFrameAtTime", new Class[] {long.class, int.class, int.class, int.class});
                bitmap = (Bitmap) method.invoke(
                        retriever, new Object[] {Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(width), Integer.valueOf(height)});
            } else {
                // Below P, the embedded picture is tried first and decoded; the requested width
                // and height are ignored on this path.
                method = retrieverClz.getMethod("getEmbeddedPicture");
                byte[] picture = (byte[]) method.invoke(retriever);
                if (picture != null) {
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                }
                // This fallback runs both when there is no embedded picture and when
                // `BitmapFactory` cannot decode it, since either case leaves `bitmap` null.
                if (bitmap == null) {
                    method = retrieverClz.getMethod("getFrameAtTime");
                    bitmap = (Bitmap) method.invoke(retriever);
                }
            }

        } catch (Exception | LinkageError e) {
            // Reset here so a bitmap assigned before a later step failed is not returned.
            bitmap = null;
            Log.e(TAG, "catch createVideoFrame error: " + e.getMessage());
        } finally {
            // A failure in `release` is swallowed, so cleanup can never replace the method's
            // result or its logged error.
            if (null != retriever) {
                try {
                    Method method = retrieverClz.getMethod("release");
                    method.invoke(retriever);
                } catch (Exception e) {
                }
            }
        }

        Log.i(TAG, "createVideoFrame: " + bitmap);
        return bitmap;
    }

    /**
     * Resolves the resource id of the framework dimension `status_bar_height` via
     * `com.android.internal.R$dimen` and converts it to pixels with the given context's resources.
     * It returns 0 on any failure.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class configurationClz = Class.forName(R_dimen);
            // An instance is created only to pass to `Field.get`; if the class cannot be
            // instantiated, the method falls through to the catch and returns 0.
            Object dimenInstance = configurationClz.newInstance();
            // `getField` requires the field to be public; its value, an integer resource id, is
            // read through `toString` and parsed back to an `int`.
            int result = Integer.parseInt(
                    configurationClz.getField("status_bar_height").get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(result);
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "catch getStatusBarHeight error: " + e.getMessage());
        }

        Log.i(TAG, "getStatusBarHeight: " + statusBarHeight);

        return statusBarHeight;
    }

    /**
     * Invokes a public method, declared on `className` or inherited, on `object`, or on nothing
     * when the target is static and `object` is null. Unlike the other helpers, it propagates
     * every reflection exception, and a failure inside the target method arrives wrapped in
     * `InvocationTargetException`.
     */
    public static Object callObjectMethod(
            Object object, String methodName, Class<?> className, Class<?>[] parameterTypes, Object... arguments)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
                   InvocationTargetException {
        // `getMethod` finds only public members, so `setAccessible` below only lifts access checks
        // on a method that is already public, such as one declared in a non-public class.
        Method method = className.getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(object, arguments);
    }
}
