// Stand-in for the vendor push SDK (MiPush) client. No push service is reachable here, so each
// command does nothing and no result comes back.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
    }
}
