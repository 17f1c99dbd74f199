/*
 * Decides whether a peer described by a ConfirmInfo counts as this same app or as an allowed app.
 * Both checks first require the same-account trust level. The same-app check then requires the
 * peer's signature and package to match this app's own and its platform to be Android. The
 * allow-list check matches the peer's package name and, optionally, its signature against the map
 * entries.
 */
package com.xiaomi.continuity.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.netbus.appinfo.PackageUtil;

import java.util.Map;

public class SameAccountConfirmUtils {
    public static boolean isConfirmForAndroidSameApp(@NonNull Context context,
        @NonNull ConfirmInfo confirmInfo) {
        // The checks short-circuit in this order, so the signature lookup is skipped whenever the
        // account check fails.
        return isSameAccountWithSelf(confirmInfo)
            && isSameSignatureWithSelf(context, confirmInfo)
            && isSamePackageWithSelf(context, confirmInfo)
            && isSamePlatformWithSelf(confirmInfo);
    }

    /**
     * 应用间连接判断
     *
     * @param info          判断信息
     * @param allowPackages 允许的包名与签名数据
     * @return true 为应用间连接， false为自动连接
     */
    public static boolean isConfirmForApp(@NonNull ConfirmInfo info,
        @NonNull Map<String, String> allowPackages) {
        if (allowPackages.size() == 0) {
            return false;
        }

        if (!isSameAccountWithSelf(info)) {
            return false;
        }

        // Entries whose key differs from the peer package are skipped. A null value acts as a
        // wildcard signature; for example, {com.a: null} accepts any signature from com.a. If no
        // entry matches, the result is false.
        for (Map.Entry<String, String> packageInfo : allowPackages.entrySet()) {
            if (packageInfo.getKey() == null || !packageInfo.getKey()
                .equals(info.getAppPackage())) {
                continue;
            }

            if (packageInfo.getValue() == null || packageInfo.getValue()
                .equals(info.getAppSignature())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSameAccountWithSelf(@NonNull ConfirmInfo confirmInfo) {
        // 16: same account trust level
        return confirmInfo.getTrustLevel() == 16;
    }

    private static boolean isSamePackageWithSelf(@NonNull Context context,
        @NonNull ConfirmInfo confirmInfo) {
        return !TextUtils.isEmpty(context.getPackageName()) && confirmInfo.getAppPackage()
            .equals(context.getPackageName());
    }

    private static boolean isSamePlatformWithSelf(ConfirmInfo confirmInfo) {
        // 1: Android platform
        return confirmInfo.getDevicePlatformType() == 1;
    }

    private static boolean isSameSignatureWithSelf(@NonNull Context context,
        @NonNull ConfirmInfo confirmInfo) {
        String pkgName = context.getPackageName();
        // The peer's signature is compared with the one PackageUtil reports for this app's own
        // package name.
        return !TextUtils.isEmpty(pkgName) && confirmInfo.getAppSignature()
            .equals(PackageUtil.getSignature(context, pkgName));
    }
}
