/*
 * Turns the app's keep-alive setup on or off in one step: it writes 1 or 0 under the KeepAliveXntc
 * key in Settings.Global and enables or disables the XntcBootReceiver component to match. A single
 * instance is created lazily through a holder class. isExistAliveKey tells whether the key has
 * ever been written.
 */
package com.xiaomi.dist.xntc.core.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.miui.perm.autostart.AutoStartManager;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.xntc.core.XntcBootReceiver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AutoStartController {
    private static final String TAG = "AutoStartController";
    private static final String KEY_KEEP_ALIVE_XNTC = "KeepAliveXntc";

    /**
     * Source-only retention makes these constants compile-time markers for int values, with no
     * trace left at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int UNKNOWN = -1;
        int DISABLE = 0;
        int ENABLE = 1;
    }

    public static AutoStartController getInstance() {
        return InstancesHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives a lazy,
     * thread-safe singleton without locking.
     */
    private static final class InstancesHolder {
        private static final AutoStartController INSTANCE = new AutoStartController();
    }

    private AutoStartController() {

    }

    private void openLyraAutoStart(@NonNull Context context) {
        // Writing Settings.Global needs the WRITE_SECURE_SETTINGS permission; without it, putInt
        // throws SecurityException.
        Settings.Global.putInt(context.getContentResolver(), KEY_KEEP_ALIVE_XNTC, 1);
    }

    private void closeLyraAutoStart(@NonNull Context context) {
        Settings.Global.putInt(context.getContentResolver(), KEY_KEEP_ALIVE_XNTC, 0);
    }

    public boolean isExistAliveKey(@NonNull Context context) {
        // Returns true once either 0 or 1 has been stored. The fallback is -1 when the key is
        // absent, so a missing key gives false.
        return Settings.Global.getInt(context.getContentResolver(), KEY_KEEP_ALIVE_XNTC, -1) != -1;
    }

    private void checkAndSwitchAutoStart(@NonNull Context context, boolean isOpen) {
        AutoStartManager.a(context, state -> {
            Log.d(TAG, "onStateReceived: " + state);
            if (state != (isOpen ? 0 : 1)) {
                AutoStartManager.b(isOpen, context, result -> {
                    Log.d(TAG, "onAutoStartSwitched: " + result);
                });
            }
        });
    }

    private static void enableBootReceiver(@NonNull Context context) {
        ComponentName bootReceiver = new ComponentName(context, XntcBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(bootReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private static void disableBootReceiver(@NonNull Context context) {
        ComponentName bootReceiver = new ComponentName(context, XntcBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(bootReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void openAutoStart(@NonNull Context context) {
        // The settings flag is written before the receiver is enabled. If the write throws, the
        // receiver keeps its earlier state.
        openLyraAutoStart(context);
        enableBootReceiver(context);
    }

    public void closeAutoStart(@NonNull Context context) {
        closeLyraAutoStart(context);
        disableBootReceiver(context);
    }
}
