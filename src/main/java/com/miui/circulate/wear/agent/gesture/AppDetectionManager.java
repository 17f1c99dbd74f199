/*
 * Tracks which package owns the top visible activity and answers whether it is on one of four
 * package lists, which are loaded once from string-array resources. startDetection reads the pad
 * flag and loads the lists once per process. It then reads the top activity at once and registers
 * an observer whose resume and stop callbacks read it again; stopDetection unregisters that
 * observer. The lookup uses reflection on ActivityTaskManager.getService and
 * getTopVisibleActivity, and the last package found is kept in currentApp. isSupportedApp and
 * isShortVideoApp only check currentApp against the static sets, so both return false until a
 * lookup has succeeded.
 */
package com.miui.circulate.wear.agent.gesture;

import android.app.ActivityTaskManager;
import android.app.IMiuiActivityObserver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.drariro.util.DrariroUtil;
import com.miui.circulate.wear.agent.R;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import circulate.logutil.CirculateLog;

/**
 * 全程不关心和保存view，提供单例，统一从XML文件加载支持的APP detection列表，单次加载。
 */
public class AppDetectionManager {
    private static final String TAG = "WearAgent_Gesture_AppDetectionManager";
    private static volatile AppDetectionManager instance;
    /**
     * The four sets are static and filled once by loadSupportAppsFromXml, so every instance and
     * every call sees the same lists. Empty strings are never added, which keeps the initial empty
     * currentApp from matching any list.
     */
    private static final Set<String> phoneApps = new HashSet<>();
    private static final Set<String> padApps = new HashSet<>();
    private static final Set<String> shortVideoApps = new HashSet<>();
    private static final Set<String> pageApps = new HashSet<>();
    /**
     * Set only inside the class lock after a load attempt, so an attempt that hits a null context
     * or an exception still marks the lists as loaded, and it is not run again.
     */
    private static volatile boolean initialized = false;

    private boolean tablet = false;
    /**
     * Package name of the last top visible activity found; it keeps its old value when a lookup
     * fails or returns no component.
     */
    private String currentApp = "";
    /**
     * Both callbacks use the intent they receive only for logging, and read the top activity again
     * by reflection.
     */
    private final IMiuiActivityObserver observer = new MiuiActivityObserver() {
        @Override
        public void activityResumed(Intent intent) {
            CirculateLog.logDebug(TAG, "activityResumed," + intent);
            updateCurrentApp();
        }

        @Override
        public void activityStopped(Intent intent) {
            CirculateLog.logDebug(TAG, "activityStopped" + intent);
            updateCurrentApp();
        }
    };

    private AppDetectionManager() {
    }

    /**
     * Copies only non-null, non-empty entries. A null set or a null array makes this do nothing,
     * and duplicate entries collapse in the set.
     */
    private static void addNonEmptyApps(Set<String> set, String[] arrays) {
        if (set == null || arrays == null) return;
        for (String s : arrays) {
            if (s != null && !s.isEmpty()) {
                set.add(s);
            }
        }
    }

    /**
     * 保证 loadSupportAppsFromXml 单次加载
     */
    private static void loadSupportAppsOnce(Context context) {
        synchronized (AppDetectionManager.class) {
            if (!initialized) {
                loadSupportAppsFromXml(context);
                initialized = true;
            }
        }
    }

    /**
     * 单例获取接口
     */
    public static AppDetectionManager getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating an instance, and volatile
        // makes the published instance visible to other threads.
        if (instance == null) {
            synchronized (AppDetectionManager.class) {
                if (instance == null) {
                    instance = new AppDetectionManager();
                }
            }
        }
        return instance;
    }

    private static void loadSupportAppsFromXml(Context context) {
        if (context == null) {
            CirculateLog.logWarning(TAG, "loadSupportAppsFromXml: context is null");
            return;
        }
        try {
            // Resources come from the application context. Any exception while reading the four
            // arrays is caught, so arrays read before the failure stay in their sets and the rest
            // stay empty.
            Resources res = context.getApplicationContext().getResources();
            // phone 列表
            String[] phoneArray = res.getStringArray(R.array.support_app_detection_phone_list);
            addNonEmptyApps(phoneApps, phoneArray);
            // pad 列表
            String[] padArray = res.getStringArray(R.array.support_app_detection_pad_list);
            addNonEmptyApps(padApps, padArray);
            // short_video 列表
            String[] shortVideoArray = res.getStringArray(R.array.support_app_detection_short_video_list);
            addNonEmptyApps(shortVideoApps, shortVideoArray);
            // page 列表
            String[] pageArray = res.getStringArray(R.array.support_app_detection_page_list);
            addNonEmptyApps(pageApps, pageArray);
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "Failed to load app detection config from XML: " + e.getMessage());
        }
    }

    /**
     * 判断包名是否支持
     */
    public boolean isSupportedApp(Boolean isHorizontalLayout) {
        CirculateLog.logDebug(TAG, "currentApp: " + currentApp);
        boolean isSupportApp;
        // Example: on a tablet in horizontal layout, a package that is only on the page list is
        // supported, but in vertical layout it is not. On a phone only the phone list counts, and
        // the layout flag is not read.
        if (tablet) {
            if (isHorizontalLayout) {
                isSupportApp = padApps.contains(currentApp) || pageApps.contains(currentApp);
            } else {
                isSupportApp = padApps.contains(currentApp);
            }
        } else {
            isSupportApp = phoneApps.contains(currentApp);
        }
        return isSupportApp;
    }

    /**
     * 是否支持的小视频类型app白名单
     */
    public boolean isShortVideoApp() {
        CirculateLog.logDebug(TAG, "currentApp: " + currentApp);
        return shortVideoApps.contains(currentApp);
    }

    public void startDetection(Context context) {
        // The device type is read again on each start, before the lists load and before the first
        // lookup, so queries made after start use it.
        tablet = DrariroUtil.isPad;
        CirculateLog.logDebug(TAG, "tablet: " + tablet);
        loadSupportAppsOnce(context);//单次加载
        // Reads the top app at once, so queries give the right answer before the first observer
        // callback arrives.
        updateCurrentApp();
        AppDetectionManager2.INSTANCE.registerObserver(observer);
    }

    public void stopDetection() {
        AppDetectionManager2.INSTANCE.unregisterObserver(observer);
    }

    public void updateCurrentApp() {
        long start = System.currentTimeMillis();
        try {
            // 获取包名
            Method getServiceMethod = ActivityTaskManager.class.getMethod("getService");
            Object iActivityTaskManager = getServiceMethod.invoke(null);
            if (iActivityTaskManager == null) {
                CirculateLog.logWarning(TAG, "get ActivityTaskManagerService failed");
                return;
            }
            Method getTopVisibleActivityMethod = iActivityTaskManager.getClass()
                    .getMethod("getTopVisibleActivity");
            Intent intent = (Intent) getTopVisibleActivityMethod.invoke(iActivityTaskManager);
            // Only an intent with a component updates currentApp.
            if (intent != null && intent.getComponent() != null) {
                currentApp = intent.getComponent().getPackageName();
            }
        } catch (Exception | LinkageError e) {
            CirculateLog.logWarning(TAG, "catch getTopVisibleActivity error: " + e.getMessage());
        }
        CirculateLog.logDebug(TAG, "getTopVisibleActivity cost: " + (System.currentTimeMillis() - start));
        CirculateLog.logDebug(TAG, "Top running app : " + currentApp);
    }
}
