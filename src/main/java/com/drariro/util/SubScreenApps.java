package com.drariro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import app.task.RootTaskInfo;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility class for managing sub screen app whitelist.
 * This class provides functionality to check if apps support sub screen mode.
 */
public abstract class SubScreenApps {
    
    /**
     * Keys are package names; the 0L values are unused. Both maps are filled only while the class
     * is initialised.
     */
    private static final HashMap subScreenApps = new HashMap();
    private static ConcurrentHashMap subScreenAppsOs2 = new ConcurrentHashMap<>();
    
    private static final String TAG = "ML::SubScreenApps";
    
    static {
        // Load configuration from XML resources
        loadSubScreenApps();
    }
    
    /**
     * Load sub screen apps configuration from XML resources
     */
    private static void loadSubScreenApps() {
        // The shared app context must exist before this class is first used. Any failure leaves
        // the lists empty or partial, and missing entries check as false.
        try {
            Context context = DrariRoApplication.getSharedAppContext();
            Resources res = context.getResources();
            
            // Load regular app list
            String[] regularApps = res.getStringArray(R.array.support_sub_screen_app_list);
            // Empty entries are skipped, and duplicates collapse into one key.
            for (String app : regularApps) {
                if (!TextUtils.isEmpty(app)) {
                    subScreenApps.put(app, 0L);
                }
            }
            
            // Load OS2 app list
            String[] os2Apps = res.getStringArray(R.array.support_sub_screen_app_list_os2);
            for (String app : os2Apps) {
                if (!TextUtils.isEmpty(app)) {
                    subScreenAppsOs2.put(app, 0L);
                }
            }
            
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to load sub screen apps from XML: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Check if current top app supports sub screen
     * 
     * @return true if current app supports sub screen, false otherwise
     */
    public static boolean supportSubScreen() {
        // Below API 29 the result is always false.
        boolean isSupported = false;
        
        // Check Android version compatibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Get top task information
            RootTaskInfo topTaskInfo = SystemUtils2.getTopTaskInfo(0);
            // No top task or top activity means false.
            if (topTaskInfo == null) {
                LogUtil.e(TAG, "onVirtualDisplayReady topTaskInfo == null!!!");
                return false;
            }
            
            // Get top activity and package name
            ComponentName topActivity = topTaskInfo.topActivity;
            if (topActivity == null) {
                return false;
            }
            
            String packageName = topActivity.getPackageName();
            isSupported = isSubScreenApp(packageName);
        } else {
            isSupported = false;
            LogUtil.e(TAG, "supportSubScreen return false:" + null);
        }
        
        return isSupported;
    }
    
    /**
     * Check if a specific package supports sub screen
     * 
     * @param packageName The package name to check
     * @return true if the package supports sub screen, false otherwise
     */
    public static boolean isSubScreenApp(String packageName) {
        // Which list applies depends on isOS2Plus at call time. A null or empty name gives false.
        if (!TextUtils.isEmpty(packageName)) {
            if (SystemUtils2.isOS2Plus()) {
                return subScreenAppsOs2.containsKey(packageName);
            } else {
                return subScreenApps.containsKey(packageName);
            }
        }
        return false;
    }
}
