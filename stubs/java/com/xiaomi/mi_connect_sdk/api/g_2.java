// Stand-in for the MiConnect SDK's app factory under its short name: b creates the app for a
// context and callback, a destroys it.
package com.xiaomi.mi_connect_sdk.api;

import android.content.Context;

public class g_2 {

    public static MiApp b(Context context, f_2 callback, int appType) {
        return new DefaultMiApp(callback);
    }

    public static void a(MiApp app, int appType) {
        if (app instanceof DefaultMiApp) {
            ((DefaultMiApp) app).destroy();
        }
    }
}
