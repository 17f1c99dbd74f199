/*
 * Decides which calling apps get special clipboard handling and identifies the current Binder
 * caller. One fixed package list marks apps that only support MediaStore, and another enables
 * certain third-party apps outright. Any other app counts as supported only if its manifest
 * meta-data sets the super-clipboard flag to true. getCallingAppInfo combines the Binder caller's
 * pid and uid with the package name from PackageUtil into an AppInfo.
 */
package com.xiaomi.dist.universalclipboardservice.identity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Binder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.PackageUtil;

import java.util.ArrayList;

/**
 * 该类用于管理应用的一些特殊配置
 */
public class AppHelper {
    public static final String TAG = "AppHelper";

    // 只支持MediaStore的应用
    public static final ArrayList<String> QUERY_SYNC_LIST = new ArrayList<>();

    // 特殊三方应用，需要额外特殊处理
    public static final ArrayList<String> ENABLED_THIRD_PARTY_LIST = new ArrayList<>();

    /**
     * Boolean manifest meta-data key through which an unlisted app opts in; read by
     * isAvailableApplication.
     */
    public static final String KEY_SUPPORT_SUPER_CLIPBOARD = "is_support_miui_super_clipboard";

    static {
        QUERY_SYNC_LIST.add("com.tencent.mm");

        ENABLED_THIRD_PARTY_LIST.add("com.tencent.mm");
        ENABLED_THIRD_PARTY_LIST.add("com.android.email");
        ENABLED_THIRD_PARTY_LIST.add("com.tencent.mobileqq");
    }

    public static boolean isAppOnlySupportMediaStore(@NonNull String packageName) {
        return QUERY_SYNC_LIST.contains(packageName);
    }

    public static boolean isAvailableApplication(@NonNull Context context, @NonNull String packageName) {
        // Listed apps are accepted without consulting PackageManager, even if they lack the
        // meta-data flag.
        if (ENABLED_THIRD_PARTY_LIST.contains(packageName)) {
            return true;
        }
        // 其余应用通过meta-data声明是否支持
        PackageManager manager = context.getPackageManager();
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the bundle below is
            // null and every unlisted app would be rejected.
            ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return false;
            }
            BaseBundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return false;
            }
            // A missing key or a non-boolean value under it yields false.
            return bundle.getBoolean(KEY_SUPPORT_SUPER_CLIPBOARD, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Nullable
    public static AppInfo getCallingAppInfo(@NonNull Context context) {
        // Pid and uid describe the remote caller only while an incoming Binder call is being
        // served on this thread; otherwise they describe this process itself.
        int pid = Binder.getCallingPid();
        int uid = Binder.getCallingUid();
        String packageName = PackageUtil.getCallingPackage(context, uid, pid);
        // Both a null and an empty package name yield null, so callers must handle a missing
        // AppInfo.
        if (null == packageName) {
            Logger.e(TAG, "can not get packageName");
            return null;
        }
        if (packageName.isEmpty()) {
            Logger.e(TAG, "package name is empty");
            return null;
        }
        return new AppInfo.Builder()
                .setPid(pid)
                .setUid(uid)
                .setPackageName(packageName)
                .build();
    }
}
