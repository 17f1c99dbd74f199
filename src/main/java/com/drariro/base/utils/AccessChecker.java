package com.drariro.base.utils;

import android.content.Context;
import android.os.Binder;
import android.os.Process;

import java.util.Objects;

/**
 * Access check for incoming IPC: must run on the binder thread of the call.
 */
public abstract class AccessChecker {

    /**
     * Passes this process's own uid and the system uid (app id 1000 in any user); otherwise the
     * calling package must be signed like this app.
     */
    public static boolean hasAccessPermission(Context context) {
        int uid = Binder.getCallingUid();
        if (uid == Process.myUid() || uid % 100000 == 1000) {
            return true;
        }
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            return false;
        }
        String localHash = SignatureUtil.getSignatureHash(context, context.getPackageName());
        return localHash != null
                && Objects.equals(localHash, SignatureUtil.getSignatureHash(context, packages[0]));
    }
}
