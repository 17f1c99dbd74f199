/*
 * Identifies a process by its package name and its process name, both non-null. Instances come
 * from the current Context, from a pkg/process string, or from a Uri with the package as authority
 * and the process as last path segment. toString and toUri give the matching forms back, and
 * equality uses both names.
 */
package com.drariro.base.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;

import java.util.Objects;

/**
 * 一个进程的唯一身份标识类。
 *
 * <p>在一部手机上，一个进程的唯一身份一定是由包名和进程名决定的。就算有分身软件，这两个只是多了个userId，也就是多了一个
 * Android分配的UserID。总之，加上包名和进程名就够了。</p>
 */
@SuppressWarnings("UnusedReturnValue")
public final class ProcessIdentify {

    private static final String TAG = "ProcessIdentify";

    /**
     * ProcessIdentify Uri scheme
     */
    public static final String SCHEME_PROCESS = "process";

    public final String packageName;
    public final String processName;

    private ProcessIdentify(String pkgName, String pName) {
        this.packageName = Objects.requireNonNull(pkgName);
        this.processName = Objects.requireNonNull(pName);
    }

    public static ProcessIdentify parse(String ins) {
        // Splits at the first slash, so "com.a/com.a:remote" gives package "com.a" and process
        // "com.a:remote". A leading slash gives an empty package name, while no slash or a
        // trailing one throws.
        int idx = ins.indexOf('/');
        if (idx < 0 || idx == ins.length() - 1) {
            throw new IllegalStateException("not a processIdentify: " + ins);
        }

        String pkg = ins.substring(0, idx);
        String pName = ins.substring(idx + 1);

        return new ProcessIdentify(pkg, pName);
    }

    /**
     * 获取当前进程的 ProcessIdentify 实例。
     *
     * @param context Context
     * @return ProcessIdentify实例
     */
    public static ProcessIdentify get(Context context) {
        String packageName = context.getPackageName();
        String processName = AndroidContextUtil.getCurrentProcessName(context);
        return new ProcessIdentify(packageName, processName);
    }

    /**
     * 尝试将一个Uri的实例转换为 ProcessIdentify，不合法时返回 null。
     *
     * @param u 用于转换的Uri
     * @return 转换成功返回一个 ProcessIdentify，否则返回null。
     */
    public static ProcessIdentify tryParse(Uri u) {
        if (u == null) {
            Logger2.debug(TAG, "not a valid process uri, is null");
            return null;
        }
        try {
            String packageName = u.getAuthority();
            // A missing authority or path gives null here, which the constructor rejects, so the
            // catch returns null.
            String processName = u.getLastPathSegment();
            return new ProcessIdentify(packageName, processName);
        } catch (Exception e) {
            Logger2.errorWithCause(TAG, e, "not a valid process uri %s", u);
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return packageName + '/' + processName;
    }

    public boolean isMainProcess() {
        return packageName.equals(processName);
    }

    /**
     * Builds a Uri with scheme process, the package as authority and the process name as path,
     * which tryParse reads back.
     */
    public Uri toUri() {
        return new Uri.Builder()
                .scheme(SCHEME_PROCESS)
                .authority(packageName)
                .path(processName)
                .build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ProcessIdentify that = (ProcessIdentify) o;

        return packageName.equals(that.packageName)
                && processName.equals(that.processName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return ObjectsCompat.hash(packageName, processName);
    }

}
