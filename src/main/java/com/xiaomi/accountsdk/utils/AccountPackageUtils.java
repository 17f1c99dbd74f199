/*
 * Asks AccountManager for every registered authenticator, collects the package names of those
 * whose account type is "com.xiaomi", and returns one of two known package names by fixed
 * priority.
 */
package com.xiaomi.accountsdk.utils;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 用于获取小米账号认证的真实包名
 */
public abstract class AccountPackageUtils {

    /**
     * 从系统server注册的AuthenticatorTypes中获取小米账号真实的包名
     * @param context Context，一般调用者提供ApplicationContext
     * @return 返回小米账号真正的包名
     */
    public static String getAccountPackageName(Context context) {
        Set<String> packageNames = new HashSet<>();
        AuthenticatorDescription[] descriptions = AccountManager.get(context).getAuthenticatorTypes();
        for (AuthenticatorDescription rawDescription : descriptions) {
            if (TextUtils.equals(rawDescription.type, "com.xiaomi")) {
                packageNames.add(rawDescription.packageName);
            }
        }

        // 返回packageNames中存在的那一个
        if (packageNames.contains("com.xiaomi.account")) {
            // The first package wins when both are registered; the second is returned only when
            // the first is absent.
            return "com.xiaomi.account";
        } else if (packageNames.contains("com.xiaomi.controlscreen.account")) {
            return "com.xiaomi.controlscreen.account";
        } else {
            // Reached when no "com.xiaomi" authenticator is registered, or only under some other
            // package, so callers must handle null.
            return null;
        }
    }

}
