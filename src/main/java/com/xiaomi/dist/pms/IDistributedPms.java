/*
 * Defines how callers read application info for a terminal and learn when it changes. getAppInfo
 * delivers a list of AppInfo through onResult or reports failure through onError. Change listeners
 * receive one AppInfo plus a Type code per change. AppInfo is a value object whose equality covers
 * all five fields; NotInstallAppInfo stands for a package that the package manager could not find.
 */
package com.xiaomi.dist.pms;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

public interface IDistributedPms {
    /**
     * 获取应用信息
     * @param packageNames  需要获取的packageName list
     */
    void getAppInfo(@NonNull String terminalId, @NonNull List<String> packageNames, @NonNull OnResultCallback<List<AppInfo>> callback);

    /**
     * 增加应用信息变化监听器
     */
    void addAppInfoChangeListener(@NonNull IAppInfoChangeListener listener);

    /**
     * 删除应用信息变化监听器
     */
    void removeAppInfoChangeListener(@NonNull IAppInfoChangeListener listener);

    interface OnResultCallback<T> {
        /**
         * 调用Callback返回结果
         * @param result 返回结果
         */
        void onResult(T result);

        /**
         * 调用Callback返回错误
         */
        void onError(int errorCode, String errorStr);
    }

    interface IAppInfoChangeListener {
        @Deprecated
        int TYPE_ADD = 1;
        int TYPE_UPDATE = 2;
        int TYPE_DELETE = 3;

        /**
         * open = true lets values other than these three constants pass lint checks. Source
         * retention means the annotation does not survive into compiled code.
         */
        @IntDef(open = true, value = {
                TYPE_ADD,
                TYPE_UPDATE,
                TYPE_DELETE
        })
        @Retention(RetentionPolicy.SOURCE)
        @interface Type {
        }

        void onAppInfoChange(@NonNull AppInfo info, @Type int type);
    }

    class AppInfo {
        String name;
        String packageName;
        String versionName;
        long versionCode;
        String icon;

        /**
         * Because the classes are compared with getClass(), an AppInfo never equals a
         * NotInstallAppInfo, even when every field matches. PkgInfoCollector.onPackageChange
         * relies on this to detect a package that was removed.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AppInfo appInfo = (AppInfo) o;
            return versionCode == appInfo.versionCode && Objects.equals(name, appInfo.name) && Objects.equals(packageName, appInfo.packageName) && Objects.equals(versionName, appInfo.versionName) && Objects.equals(icon, appInfo.icon);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, packageName, versionName, versionCode, icon);
        }

        @NonNull
        @Override
        public String toString() {
            // Only the icon's length is printed, so log lines don't carry the whole encoded icon.
            return "AppInfo{" +
                    "name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", icon.length='" + (icon == null ? "null" : icon.length()) + '\'' +
                    '}';
        }
    }

    /**
     * Adds no fields; only its type marks it. PkgInfoCollector fills in just packageName and
     * stores it as an empty string.
     */
    class NotInstallAppInfo extends AppInfo {
    }
}
