/*
 * Maps known app identities to package names stored as string resources, and maps names back to
 * identities. Each constant except UNKNOWN carries a resource id. getPackageName resolves that id
 * through a Context the first time and caches the string in the constant, so later calls ignore
 * the Context they are given. fromPackageName compares a name against those resolved names, and
 * getMiPackageList collects the seven MI_ names in declaration order.
 */
package com.xiaomi.dist.notification.handler.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.xiaomi.dist.notification.handler.R;

import java.util.ArrayList;
import java.util.List;

public enum AppPkgId {

    MI_CALL(R.string.pkg_com_android_incallui),
    MI_MMS(R.string.pkg_com_android_mms),
    MI_WECHAT(R.string.pkg_com_tencent_mm),
    MI_QQ(R.string.pkg_com_tencent_mobileqq),
    MI_LARK(R.string.pkg_com_ss_android_lark),
    MI_DINGTALK(R.string.pkg_com_alibaba_android_rimet),
    MI_WEWORK(R.string.pkg_com_tencent_wework),
    APPLE_CALL(R.string.pkg_com_apple_mobilephone),
    APPLE_IMESSAGE(R.string.pkg_com_apple_mobilesms),
    APPLE_WECHAT(R.string.pkg_com_tencent_xin),
    APPLE_QQ(R.string.pkg_com_tencent_mqq),

    /**
     * Resource id 0 means no package: getPackageName returns null for it and fromPackageName skips
     * it, so UNKNOWN is only reached as the fallback result.
     */
    UNKNOWN(0),
    ;

    private static final int INVALID_PKG_RES_ID = 0;

    @StringRes
    private final int mPkgResId;

    /**
     * Filled lazily by getPackageName and null until the first call; it lives as long as the enum
     * constant itself.
     */
    private String mCachedPkg;

    AppPkgId(@StringRes int pkgResId) {
        mPkgResId = pkgResId;
    }

    @NonNull
    public static AppPkgId fromPackageName(@NonNull Context context, @NonNull String pkg) {
        // Linear scan in declaration order where the first match wins, so if two resources
        // resolved to the same string the earlier constant would be returned.
        for (AppPkgId appPkgId : values()) {
            if (appPkgId == AppPkgId.UNKNOWN) {
                continue;
            }
            if (TextUtils.equals(pkg, appPkgId.getPackageName(context))) {
                return appPkgId;
            }
        }
        return UNKNOWN;
    }

    @NonNull
    public static List<String> getMiPackageList(@NonNull Context context) {
        List<String> packages = new ArrayList<>();
        packages.add(MI_CALL.getPackageName(context));
        packages.add(MI_MMS.getPackageName(context));
        packages.add(MI_WECHAT.getPackageName(context));
        packages.add(MI_QQ.getPackageName(context));
        packages.add(MI_LARK.getPackageName(context));
        packages.add(MI_DINGTALK.getPackageName(context));
        packages.add(MI_WEWORK.getPackageName(context));
        return packages;
    }

    @Nullable
    public String getPackageName(@NonNull Context context) {
        if (mPkgResId == INVALID_PKG_RES_ID) {
            return null;
        }
        // Resolved only once, so a later call with a different Context or locale still returns the
        // first string.
        if (mCachedPkg == null) {
            mCachedPkg = context.getString(mPkgResId);
        }
        return mCachedPkg;
    }
}
