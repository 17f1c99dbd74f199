/*
 * Gathers the label, version and icon of local packages and writes them into DistDataManager,
 * keyed by package name. collect and onPackageChange both queue jobs on one single-thread
 * executor, so resolve-and-write jobs run one at a time, in the order submitted, off the caller's
 * thread. resolveAppInfo turns each name into an AppInfo, or into a NotInstallAppInfo when the
 * package is unknown. write2DistData serializes each entry to JSON, or to an empty string for an
 * uninstalled package, and stores them all in one put call. onPackageChange rewrites only an entry
 * that is already stored and whose freshly resolved info differs.
 */
package com.xiaomi.dist.pms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.dist.pms.IDistributedPms.AppInfo;
import com.xiaomi.dist.pms.IDistributedPms.NotInstallAppInfo;
import com.xiaomi.dist.pms.distdata.DistDataManager;
import com.xiaomi.dist.pms.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 北向PMS上报 本地应用信息
 */
public class PkgInfoCollector {
    public static final String TAG = "PMS-" + PkgInfoCollector.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    public static volatile PkgInfoCollector sInstance = null;
    private final ExecutorService mExecutor;
    private final Context mContext;
    private final DistDataManager mDistDataManager;


    private PkgInfoCollector(Context context) {
        mContext = context;
        // A single worker thread, named after TAG, keeps the DistDataManager writes from
        // overlapping.
        mExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, TAG));
        mDistDataManager = new DistDataManager(context);
    }

    public static PkgInfoCollector getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PkgInfoCollector.class) {
                if (sInstance == null) {
                    sInstance = new PkgInfoCollector(context);
                }
            }
        }
        return sInstance;
    }

    private String appInfo2Str(@NonNull AppInfo info) {
        // An uninstalled package is stored as an empty string, so its key stays present but
        // carries no data.
        if (info instanceof NotInstallAppInfo) {
            return "";
        }
        return Utils.toJsonStr(info);
    }

    private void post(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    @NonNull
    private List<AppInfo> resolveAppInfo(@NonNull List<String> packageNames) {
        Log.i(TAG, "resolveAppInfo");
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        for (String packageName : packageNames) {
            PackageInfo packageInfo;
            AppInfo distAppInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
                distAppInfo = new AppInfo();
                distAppInfo.name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                distAppInfo.packageName = packageInfo.packageName;
                distAppInfo.versionCode = packageInfo.getLongVersionCode();
                distAppInfo.versionName = packageInfo.versionName;
                distAppInfo.icon = Utils.bitmap2Base64(Utils.drawable2Bitmap(pm.getApplicationIcon(packageInfo.applicationInfo)), Bitmap.CompressFormat.PNG);
                Log.d(TAG, "resolve find distAppInfo:" + distAppInfo);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "resolve failed:" + e.getMessage());
                // Each requested name yields exactly one entry, in the same order as the input.
                // For example, ["a","missing"] gives [AppInfo a, NotInstallAppInfo missing], which
                // is why onPackageChange can take element 0.
                distAppInfo = new NotInstallAppInfo();
                distAppInfo.packageName = packageName;
            }
            appInfos.add(distAppInfo);
        }
        return appInfos;
    }

    private void write2DistData(@NonNull List<AppInfo> infoList) {
        Log.i(TAG, "write2DistData, infoList.size:" + infoList.size());
        // A duplicate package name in infoList collapses into one key, and the last entry wins.
        Map<String, String> m = new HashMap<>();
        for (AppInfo info : infoList) {
            m.put(info.packageName, appInfo2Str(info));
        }
        mDistDataManager.put(m);
    }

    /**
     * 上报应用上下文信息
     *
     * @param packageList 需要上报的应用列表
     */
    public void collect(@NonNull List<String> packageList) {
        post(() -> {
            write2DistData(resolveAppInfo(packageList));
        });
    }

    /**
     * 应用变化时更新DB
     *
     * @param packageNames 发生变化的packageName
     */
    public void onPackageChange(@NonNull String packageNames) {
        Log.d(TAG, "onPackageChange");
        post(() -> {
            // A package that was never collected has no stored entry, so this path only refreshes
            // packages that are already tracked.
            AppInfo old = mDistDataManager.get(packageNames);
            if (old == null) {
                Log.d(TAG, "get appInfo not found, return.");
                return;
            }
            List<AppInfo> ll = resolveAppInfo(Collections.singletonList(packageNames));
            AppInfo cur = ll.get(0);
            // equals also compares classes, so a package that moves from installed to uninstalled
            // counts as a change and is rewritten as an empty string.
            if (old.equals(cur)) {
                Log.d(TAG, "appInfo not change, return.");
                return;
            }
            write2DistData(ll);
        });
    }
}
