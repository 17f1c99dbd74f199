// Stand-in for the vendor account SDK: holds the application context it is given.
package com.xiaomi.accountsdk.account;

import android.content.Context;

public class AppContextHolder {
    private static volatile Context sContext;

    private AppContextHolder() {
    }

    public static void setApplicationContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
