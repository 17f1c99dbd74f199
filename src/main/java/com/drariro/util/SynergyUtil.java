/*
 * Decides whether casting may start, based on whether a mirroring session is active.
 * isSynergyCasting asks the mirror call provider first and falls back to MirrorManager when that
 * call throws. requireCast hands the decision to DrariRoLockManager when the installed mirror
 * package is new enough. Otherwise it refuses while a session is active and shows a toast.
 */
package com.drariro.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.xiaomi.mirror.IMirrorManager;
import com.xiaomi.mirror.MirrorManager;

public abstract class SynergyUtil {

    /**
     * Any exception from the provider path switches to the legacy check. This includes the
     * IllegalArgumentException raised for a null bundle.
     */
    public static boolean isSynergyCasting(Context context) {
        boolean isCasting;
        try {
            isCasting = SynergyUtil.isSynergyCastingWithProvider(context.getContentResolver());
        } catch (Exception e) {
            isCasting = SynergyUtil.isSynergyCastingLegacy();
        }
        DrariRoLog.logInfoWithTag("SynergyUtil", "isSynergyCasting: " + isCasting);
        return isCasting;
    }

    /**
     * LinkageError is caught too, so missing MirrorManager classes give false rather than a crash.
     * A null manager also gives false.
     */
    private static boolean isSynergyCastingLegacy() {
        DrariRoLog.logInfoWithTag("SynergyUtil", "isSynergyCastingOld");
        try {
            IMirrorManager mirrorManager = MirrorManager.get(DrariRoApplication.getSharedAppContext());
            if (mirrorManager != null) {
                return mirrorManager.isWorking();
            }
            DrariRoLog.logDebug("SynergyUtil", "has no MirrorManager");
        } catch (Exception | LinkageError th) {
            DrariRoLog.logErrorWithTag("SynergyUtil", "catch isSynergyCasting error: " + th.getMessage());
        }
        return false;
    }

    private static boolean isSynergyCastingWithProvider(ContentResolver contentResolver) {
        DrariRoLog.logInfoWithTag("SynergyUtil", "isSynergyCastingWithProvider");
        android.os.Bundle callBundle;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callBundle = contentResolver.call("com.xiaomi.mirror.callprovider", "isP2PWorking", (String) null, (android.os.Bundle) null);
        } else {
            Uri.Builder scheme = new Uri.Builder().scheme("content");
            callBundle = contentResolver.call(scheme.authority("com.xiaomi.mirror.callprovider").build(), "isP2PWorking", (String) null, (android.os.Bundle) null);
        }
        if (callBundle == null) {
            throw new IllegalArgumentException("Unknown authority com.xiaomi.mirror.callprovider");
        }
        return callBundle.getBoolean("enable");
    }

    private static void showCastingToastOnMain() {
        showSynergyToast();
    }

    public static void stopSynergyCasting() {
        if (isDrariRoLockSupported()) {
            DrariRoLockManager.getInstance().requestUnlockAsync();
        }
    }

    /**
     * Returns whether the caller may cast. Without lock support, the answer is true only when no
     * session is active. In that case the toast is posted to the main looper, so it can be shown
     * from any calling thread.
     */
    public static boolean requireCast() {
        DrariRoLog.logInfoWithTag("SynergyUtil", "requireCast: " + isDrariRoLockSupported());
        if (isDrariRoLockSupported()) {
            return DrariRoLockManager.getInstance().requireLock();
        }
        boolean castingAlready = isSynergyCasting(DrariRoApplication.getSharedAppContext());
        if (castingAlready) {
            new Handler(Looper.getMainLooper()).post(()->showCastingToastOnMain());
        }
        return !castingAlready;
    }

    public static void showSynergyToast() {
        Toast.makeText(DrariRoApplication.getSharedAppContext(), R.string.synergy_casting, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the installed version code on every call, so requireCast queries it twice. A value of
     * 30602 or more enables the lock path.
     */
    public static boolean isDrariRoLockSupported() {
        int versionCode = CommonUtil2.getVersionCode(DrariRoApplication.getSharedAppContext(), "com.xiaomi.mirror");
        boolean result = versionCode >= 30602;
        DrariRoLog.logInfoWithTag("SynergyUtil", "supportDrariRoLock: " + result);
        return result;
    }
}
