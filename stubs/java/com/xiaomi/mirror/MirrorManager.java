// Stand-in for the vendor mirror and synergy SDK: hands out the mirror manager of the system mirror
// app (package com.xiaomi.mirror) when that app is installed: the model supports it, no mirror is
// working, no secure window is ever reported.
package com.xiaomi.mirror;

import android.content.Context;
import android.content.pm.PackageManager;

public class MirrorManager {
    private static final IMirrorManager MANAGER = new IMirrorManager() {
        @Override
        public boolean isModelSupport() {
            return true;
        }

        @Override
        public boolean isWorking() {
            return false;
        }

        @Override
        public void regSecureWinCallback(SecureWinCallback callback) {
        }

        @Override
        public void unRegSecureWinCallback() {
        }
    };

    private MirrorManager() {
    }

    public static IMirrorManager get(Context context) {
        return isInstalled(context) ? MANAGER : null;
    }

    /** Whether the system mirror app is on this host. */
    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.mirror", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
