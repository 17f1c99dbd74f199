/*
 * Static helpers for a display-casting app. It reaches hidden IActivityTaskManager and
 * ActivityManager methods through reflection, checks the OS and platform from system properties
 * and the SDK level, sorts packages, starts activities on a chosen display and sets audio routing
 * parameters. The reflected methods are looked up once at class load and stay null if they are
 * absent. Task queries run getTopTaskInfo, then getTopTaskInfoOnDisplay, then
 * getAllRootTaskInfosOnDisplay, and finally the reflected call. Most wrappers swallow failures,
 * but getAllRootTaskInfosOnDisplay throws AssertionError and removeTask logs the error.
 * trustedPackages reads DrariRoApplication.getSharedAppContext() during class initialization, so
 * that context must be available the first time this class is used.
 */
package com.drariro.util;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.app.ITaskStackListener;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.Display;

import androidx.core.content.ContextCompat;

import app.task.RootTaskInfo;
import device3.DeviceType2;
import com.drariro.server.MirrorCastManager;
import com.drariro.ui.DrariRoApplication;
import com.xiaomi.melmeza.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class SystemUtils2 {

    /**
     * isOS35 matches API 35 exactly, while isOS36 covers 36 and above. On API 37, isOS35 is false
     * and isOS36 is true.
     */
    public static final boolean isOS35 = Build.VERSION.SDK_INT == 35; //AKA Vanilla Ice Cream
    public static final boolean isOS36 = Build.VERSION.SDK_INT >= 36;
    /**
     * Each reflected handle is null when getDeclaredMethod found no such method. getDeclaredMethod
     * looks only at methods declared on that exact class, not inherited ones.
     */
    private static final Method getAllRootTaskInfosOnDisplayMethod;
    private static final Method moveRootTaskToDisplayMethod;
    private static final Method moveRootTaskToDisplayToBottomMethod;
    private static final Method registerTaskStackListenerMethod;
    private static final Method unregisterTaskStackListenerMethod;
    private static final Method removeTaskMethod;
    private static final Method isInSplitScreenWindowingModeMethod;

    static {
        // Each lookup assigns a local first, because a static final field must be assigned exactly
        // once and cannot be set inside a try whose catch might also assign it. Only
        // NoSuchMethodException is caught, and it leaves the field null.
        Method getAllRootTasksMethod = null;
        try {
            getAllRootTasksMethod = IActivityTaskManager.class.getDeclaredMethod("getAllRootTaskInfosOnDisplay",
                    int.class);
        } catch (NoSuchMethodException e) {
            // Ignored
        }

        getAllRootTaskInfosOnDisplayMethod = getAllRootTasksMethod;

        Method moveToDisplay = null;
        try {
            moveToDisplay = IActivityTaskManager.class.getDeclaredMethod("moveRootTaskToDisplay",
                    int.class, int.class);
        } catch (NoSuchMethodException e) {
            // Ignored
        }

        moveRootTaskToDisplayMethod = moveToDisplay;

        Method moveToDisplayBottom = null;
        try {
            moveToDisplayBottom = IActivityTaskManager.class.getDeclaredMethod("moveRootTaskToDisplayToBottom",
                    int.class, int.class);
        } catch (NoSuchMethodException e) {
            // Ignored
        }

        moveRootTaskToDisplayToBottomMethod = moveToDisplayBottom;

        Method registerListener = null;
        try {
            registerListener = IActivityTaskManager.class.getDeclaredMethod("registerTaskStackListener",
                    ITaskStackListener.class);
        } catch (NoSuchMethodException e) {
            // Ignored
        }

        registerTaskStackListenerMethod = registerListener;

        Method unregisterListener = null;
        try {
            unregisterListener = IActivityTaskManager.class.getDeclaredMethod("unregisterTaskStackListener",
                    ITaskStackListener.class);
        } catch (NoSuchMethodException e) {
            // Ignored
        }
        unregisterTaskStackListenerMethod = unregisterListener;

        Method removeTaskLookup = null;
        try {
            removeTaskLookup = IActivityTaskManager.class.getDeclaredMethod("removeTask", int.class);
        } catch (NoSuchMethodException e) {
            // Ignored
        }
        removeTaskMethod = removeTaskLookup;

        Method splitScreenLookup = null;
        try {
            // This method takes no parameters and is later invoked with no receiver.
            splitScreenLookup = ActivityManager.class.getDeclaredMethod("isInSplitScreenWindowingMode");
        } catch (NoSuchMethodException e) {
            // Ignored
        }
        isInSplitScreenWindowingModeMethod = splitScreenLookup;
    }

    /**
     * An exact-match list holding this app's own package and one browser package, used by
     * isNotTrustedPackage.
     */
    private static final String[] trustedPackages = new String[]{
            DrariRoApplication.getSharedAppContext().getPackageName(),
            "com.android.chrome"
    };

    /**
     * A null handle or any invocation error is swallowed, so the call quietly does nothing.
     */
    public static void unregisterTaskStackListener(ITaskStackListener listener) {
        try {
            unregisterTaskStackListenerMethod.invoke(SystemUtils2.getActivityTaskService(), listener);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Only a VectorDrawable is rasterized, into an ARGB_8888 bitmap of its intrinsic size, so a
     * 24x24 vector gives a 24x24 bitmap. Any other drawable type, or a null result, returns null.
     */
    public static Bitmap createBitmapFromVector(Context context, int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable instanceof VectorDrawable) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Exact, case-sensitive match against two hard-coded launcher packages. Null or empty input
     * gives false.
     */
    public static boolean isLauncherPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        return "com.miui.home".equals(packageName)
                || "com.mi.android.globallauncher".equals(packageName);
    }

    private static IActivityTaskManager getActivityTaskService() {
        return ActivityTaskManager.getService();
    }

    /**
     * Wraps each raw task object through RootTaskInfo.fromTaskInfo and skips null raw entries and
     * failed conversions. It keeps the order the system returns, which getTopTaskInfoOnDisplay
     * relies on.
     */
    public static List<RootTaskInfo> getAllRootTaskInfosOnDisplay(int displayId, boolean excludeSelf) {
        List result = new ArrayList();

        try {
            List infos = (List) SystemUtils2.getAllRootTaskInfosOnDisplayMethod.invoke(
                    SystemUtils2.getActivityTaskService(), displayId);
            for (Object info : infos) {
                if (info == null) {
                    continue;
                }

                RootTaskInfo rootTaskInfo = RootTaskInfo.fromTaskInfo(info);
                if (rootTaskInfo != null) {
                    // With excludeSelf set, tasks whose top activity belongs to this app are
                    // dropped. Tasks with a null topActivity are always kept.
                    if (excludeSelf
                            && rootTaskInfo.topActivity != null
                            && DrariRoApplication.getSharedAppContext().getPackageName().equals(
                            rootTaskInfo.topActivity.getPackageName())) {
                        DrariRoLog.logErrorWithTag("ML::SystemUtils",
                                "getAllRootTaskInfosOnDisplay self package no need add...");
                        continue;
                    }

                    result.add(rootTaskInfo);
                }
            }
        } catch (Exception e) {
            // Any failure here is rethrown as an AssertionError instead of giving an empty list.
            // That includes a null handle, which causes a NullPointerException, and a null list
            // from the call. Callers therefore see an Error.
            throw new AssertionError(e);
        }

        return result;
    }

    /**
     * On API 30 and above, this uses the display the context is attached to. Below that it always
     * returns the default display, whatever display the context is on.
     */
    public static Display getDisplayFromContext(Context context) {
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return context.getDisplay();
        } else {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            return dm.getDisplay(Display.DEFAULT_DISPLAY);
        }
    }

    //是否是岛分支
    public static boolean isIslandFeatureEnabled() {
        try {
            // Any exception while reading the property is printed and gives false.
            return SystemProperties.getBoolean("persist.sys.feature.island", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A missing, empty or non-numeric property gives -1, which makes isOS2Plus and isOS3Plus
     * false. A value of "3" gives 3, so both checks are true. The property is read again on every
     * call.
     */
    public static int getOsVersionCode() {
        String osVersionCodeValue = SystemProperties.get("ro.mi.os.version.code");
        try {
            return Integer.parseInt(osVersionCodeValue);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * This variant always excludes this app's own tasks.
     */
    public static RootTaskInfo getTopTaskInfo(int displayId) {
        return getTopTaskInfoOnDisplay(displayId, true);
    }

    public static RootTaskInfo getTopTaskInfoOnDisplay(int displayId, boolean ignoreSelf) {
        List<RootTaskInfo> allTasks = getAllRootTaskInfosOnDisplay(displayId, ignoreSelf);
        // The element at index 0 is treated as the top task. An empty list, including one emptied
        // by excludeSelf, gives null.
        if (allTasks.isEmpty()) {
            return null;
        }

        RootTaskInfo topTaskInfo = allTasks.get(0);
        if (topTaskInfo != null) {
            return topTaskInfo;
        }

        LogUtil.e("ML::SystemUtils", "getTopTaskInfo fail!");
        return null;
    }

    /**
     * Also true whenever MiuiSdkHelper.isVendorMediatek() is. Any error, such as an unreadable
     * property, leaves the result false.
     */
    public static boolean isQualcommPlatform() {
        boolean isQualcommPlatform = false;
        try {
            // The hardware name is lowercased first, so "QCOM" and "qcom" both match.
            isQualcommPlatform =
                    SystemProperties.get("ro.hardware").toLowerCase().contains("qcom")
                            || MiuiSdkHelper.isVendorMediatek();
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::SystemUtils", "isQComPlatform error:" + e.getLocalizedMessage());
        }
        return isQualcommPlatform;
    }

    public static boolean isInSplitScreenMode() {
        if (isInSplitScreenWindowingModeMethod == null) {
            return false;
        }
        try {
            // Any invocation error, including a non-boolean or null result that fails the unboxing
            // cast, gives false.
            return (boolean) isInSplitScreenWindowingModeMethod.invoke(null, null);
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isOS2Plus() {
        return getOsVersionCode() >= 2;
    }

    public static boolean isOS3Plus() {
        return getOsVersionCode() >= 3;
    }

    public static boolean isOS3PlusAndV() {
        // The log line recomputes the same checks it then returns, so the property is read several
        // times per call.
        DrariRoLog.logInfoWithTag("ML::SystemUtils", "isOS3PlusAndV: OS3 + V" + (isOS3Plus() && isOS35) + "is os3" + isOS3Plus() + "is V :" + isOS35);

        return isOS3Plus() && isOS35;
    }

    public static boolean isOS3PlusAndW() {
        DrariRoLog.logInfoWithTag("ML::SystemUtils", "isOS3PlusAndW: OS3 + W" + (isOS3Plus() && isOS36) + "is os3" + isOS3Plus() + "is W :" + isOS36);

        return isOS3Plus() && isOS36;
    }


    public static boolean isOS2PlusAndV() {
        return isOS2Plus() && SystemUtils2.isOS35;
    }

    /**
     * Requires OS version code 3 or above and API 35 or 36 and above. For example, version code 3
     * on API 34 gives false.
     */
    public static boolean isSupportCastMode() {
        DrariRoLog.logInfoWithTag("ML::SystemUtils", "isSupportCastMode: OS3 + W/V" + (isOS3Plus() && (isOS36 || isOS35)) + "is os3" + isOS3Plus() + "is W :" + isOS36 + "is V :" + isOS35);

        return isOS3Plus() && (isOS36 || isOS35);
    }

    public static boolean isSupportIsland() {
        DrariRoLog.logInfoWithTag("ML::SystemUtils", "isSupportIsland getIslandProperty() " + isIslandFeatureEnabled());

        return isIslandFeatureEnabled();
    }

    /**
     * A package counts only when all three conditions hold: it is not a launcher,
     * SystemPropertyUtil.checkPackageAvailable returns false for it, and it is not in
     * trustedPackages. Null or empty input gives false.
     */
    public static boolean isRoutableApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        return !isLauncherPackage(packageName)
                && !SystemPropertyUtil.checkPackageAvailable(packageName)
                && isNotTrustedPackage(packageName);
    }

    /**
     * Linear scan with TextUtils.equals, so a null name matches no entry and returns true.
     */
    public static boolean isNotTrustedPackage(String packageName) {
        //判断是否是非白名单
        for (String pkg : trustedPackages) {
            if (TextUtils.equals(pkg, packageName)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null handle or any invocation error is swallowed, so the task may simply stay where it is.
     */
    public static void moveRootTaskToDisplay(int taskId, int displayId) {
        try {
            moveRootTaskToDisplayMethod.invoke(SystemUtils2.getActivityTaskService(), taskId, displayId);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Callers can check isMoveToBottomSupported first, since this silently does nothing when the
     * method was not found.
     */
    public static void moveRootTaskToDisplayToBottom(int taskId, int displayId) {
        try {
            SystemUtils2.moveRootTaskToDisplayToBottomMethod.invoke(SystemUtils2.getActivityTaskService(), taskId,
                    displayId);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * A failed registration is silent, so the listener may never get callbacks.
     */
    public static void registerTaskStackListener(ITaskStackListener listener) {
        try {
            SystemUtils2.registerTaskStackListenerMethod.invoke(SystemUtils2.getActivityTaskService(), listener);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Unlike the other wrappers, a failure here is logged with its exception rather than ignored.
     */
    public static void removeTask(int taskId) {
        LogUtil.i("ML::SystemUtils", "removeTask:" + taskId);
        try {
            removeTaskMethod.invoke(SystemUtils2.getActivityTaskService(), taskId);
        } catch (Exception e) {
            LogUtil.e("ML::SystemUtils", "removeTask error!", e);
        }
    }

    /**
     * Builds one semicolon-separated parameter string for AudioManager. For uid 10123, enable true
     * and a non-Miracast protocol, it gives "routecast=on;uid=10123;device=remote_submix". If uid
     * is -1 or enable is false, it gives just "routecast=off". Nothing is sent when independent
     * audio is unsupported.
     */
    public static void setIndependentAudio(String pkg, boolean enable) {
        if (MiuiSdkHelper.isIndependentAudioSupported()) {
            Context context = DrariRoApplication.getSharedAppContext();
            DeviceType2 protocolType = MirrorCastManager.getInstance().getCurrentProtocol();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int uid = SystemPropertyUtil.getPackageUid(context, pkg);
            StringBuilder uids = new StringBuilder().append(uid);

            // For this one player package, a second package's uid is appended when it is not -1,
            // giving for example "uid=10123,10200".
            if ("com.miui.player".equals(pkg)) {
                int uidMigu = SystemPropertyUtil.getPackageUid(context, "com.migu.music.mini");
                DrariRoLog.logInfoWithTag("ML::SystemUtils", "add migu music uid with com.miui.player");
                if (uidMigu != -1) {
                    uids.append(",").append(uidMigu);
                }
            }

            StringBuilder stringBuilder = new StringBuilder();
            if (uid == -1 || !enable) {
                stringBuilder.append("routecast=").append("off");
            } else {
                stringBuilder.append("routecast=").append("on").append(";");
                stringBuilder.append("uid=").append(uids.toString()).append(";");
                stringBuilder.append("device=");
                // The hardware check comes first, so that hardware always uses remote_submix even
                // under Miracast. Only Miracast on other hardware uses proxy.
                if (MiuiSdkHelper.isFranklinHardware()) {
                    stringBuilder.append("remote_submix");
                } else if (protocolType == DeviceType2.MIRACAST) {
                    stringBuilder.append("proxy");
                } else {
                    stringBuilder.append("remote_submix");
                }
            }

            String param = stringBuilder.toString();
            audioManager.setParameters(param);
            DrariRoLog.logInfoWithTag("ML::SystemUtils", "setIndependentAudio: " + param);
        } else {
            DrariRoLog.logInfoWithTag("ML::SystemUtils", "not support independent audio");
        }
    }

    /**
     * There are two launch paths. With seamless scroll, the exact component is started on the
     * target display, hidden from recents. Otherwise the package's default launch intent is
     * started there with zero-duration animations. If the package has no launch intent, nothing is
     * started.
     */
    public static void startActivityOnDisplay(Context context, ComponentName topActivity, int displayId, boolean supportSeamlessScroll) {
        if (supportSeamlessScroll) {
            LogUtil.i("ML::SystemUtils", "startActivity with ComponentName topActivity:" + topActivity + " displayId:" + displayId);
            ActivityOptions activityOption = ActivityOptions.makeBasic();
            activityOption.setLaunchDisplayId(displayId);
            Intent intent = new Intent();
            intent.setComponent(topActivity);

            // On OS 2 and above with API 35, RESET_TASK_IF_NEEDED is also set.
            if (isOS2PlusAndV()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("android.intent.extra.xspace_userid_selected", false);

            context.startActivity(intent, activityOption.toBundle());
        } else {
            final Intent fusionIntent = context.getPackageManager().getLaunchIntentForPackage(topActivity.getPackageName());
            if (fusionIntent != null) {
                // setFlags replaces every flag the launch intent came with, leaving only NEW_TASK.
                fusionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(context, 0, 0);
                activityOptions.setLaunchDisplayId(displayId);
                LogUtil.i("ML::SystemUtils", "startActivity with fusionIntent topActivity" + topActivity + " displayId:" + displayId);
                context.startActivity(fusionIntent, activityOptions.toBundle());
            }
        }
    }

    /**
     * True only when moveRootTaskToDisplayToBottom was found at class load.
     */
    public static boolean isMoveToBottomSupported() {
        return moveRootTaskToDisplayToBottomMethod != null;
    }

    /**
     * True when System UI carries the multitasking state service that MultiTaskingStateClient
     * binds to.
     */
    public static boolean isMultiTaskingSupported() {
        Intent intent = new Intent();
        intent.setClassName("com.android.systemui", "com.android.wm.shell.multitasking.common.MultiTaskingStateManager$OutMultiTaskingStateManagerService");
        // Resolves the explicit service with flags 0. A null result, meaning no matching service,
        // gives false.
        return DrariRoApplication.getSharedAppContext().getPackageManager().resolveService(intent, 0) != null;
    }
}
