/*
 * Keeps the handoff service components and the launcher in step with two secure settings and with
 * nearby-device broadcasts. onReceive stores its context in a field and queues handleAction on a
 * computation scheduler. handleAction reads the settings through isHandoffEnabled, flips
 * components through setComponentEnabled, and reports through sendHandoffBroadcast.
 * sendHandoffBroadcast reads the stored context field rather than a parameter, so onReceive must
 * have run first. The static agreementClosed flag records the last full on or off decision and is
 * shared by every instance.
 */
package com.xiaomi.dist.handoff;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import app.handoff.Logger2;
import app.handoff.ServiceLocator;

import com.xiaomi.dist.utils.Schedulers;

/**
 * Receives handoff broadcasts and switches the three handoff services inside DRARIRO_PACKAGE on or
 * off to match the secure settings, then tells the launcher the new state. All work runs off the
 * main thread.
 */
public class HandoffSettingReceiver extends BroadcastReceiver {
    private static final String TAG = "ho_HandoffSettingReceiver";
    private static final String DRARIRO_PACKAGE = "com.drariro.service";
    private static final String MIUI_LAUNCHER_PACKAGE = "com.miui.home";
    /**
     * These two incoming actions get their own cases; any other action falls to the default branch
     * in handleAction.
     */
    private static final String NO_DEVICE_NEARBY = "com.xiaomi.dist.intent.action.NO_DEVICE_NEARBY";
    private static final String HAS_DEVICE_NEARBY = "com.xiaomi.dist.intent.action.HAS_DEVICE_NEARBY";
    /**
     * These actions are only sent to the launcher, never matched here, so a received
     * APP_HANDOFF_ON or APP_HANDOFF_OFF would take the default branch like any other action.
     */
    private static final String APP_HANDOFF_ON = "com.xiaomi.dist.intent.action.APP_HANDOFF_ON";
    private static final String APP_HANDOFF_OFF = "com.xiaomi.dist.intent.action.APP_HANDOFF_OFF";
    /**
     * A secure setting counts as on only when it holds exactly this value; any other stored
     * integer, such as 0 or 2, counts as off.
     */
    private static final int STATE_ENABLED = 1;

    /**
     * Static, so it outlives any one receiver instance. It becomes false when the default branch
     * turns handoff on and true when it turns handoff off, and the nearby-device actions leave it
     * alone.
     */
    public static boolean agreementClosed = false;
    /**
     * Written by onReceive before work is queued and read later by sendHandoffBroadcast on the
     * worker thread; a later broadcast to the same instance overwrites it.
     */
    public Context context;

    /**
     * The component is always looked up in DRARIRO_PACKAGE, whatever package the caller is in.
     * DONT_KILL_APP keeps the running process alive while the component state changes.
     */
    public final void setComponentEnabled(@NonNull PackageManager pm, int state, @NonNull String className) {
        ComponentName componentName = new ComponentName(DRARIRO_PACKAGE, className);
        pm.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
    }

    /**
     * Returns true only when both the relay setting and the master connectivity setting equal
     * STATE_ENABLED. For example, relay 1 with master 0 gives false, while relay 1 with master
     * missing gives true.
     */
    public final boolean isHandoffEnabled(@NonNull Context context) {
        boolean handoffEnabled;
        boolean masterEnabled;
        try {
            int handoffState = Settings.Secure.getInt(context.getContentResolver(), "pref_key_connectivity_relay_app_state");
            handoffEnabled = handoffState == STATE_ENABLED;
            Logger2.info(TAG, "handoffState : %d", handoffState);
        } catch (Settings.SettingNotFoundException ex) {
            Log.e(TAG, "Settings.Secure.getInt error", ex);
            // A missing setting counts as enabled
            handoffEnabled = true;
        }
        try {
            // The same missing-means-on rule applies here, so a device that has never written
            // either key reports handoff as enabled.
            int masterState = Settings.Secure.getInt(context.getContentResolver(), "pref_key_connectivity_service_state");
            masterEnabled = masterState == STATE_ENABLED;
            Logger2.info(TAG, "masterState : %d", masterState);
        } catch (Settings.SettingNotFoundException ex) {
            Log.e(TAG, "Settings.Secure.getInt error", ex);
            masterEnabled = true;
        }
        return handoffEnabled && masterEnabled;
    }

    /**
     * Runs on the scheduler thread. Holding this instance's lock makes actions queued to the same
     * receiver apply one after another, so their component changes and launcher broadcasts do not
     * interleave.
     */
    private void handleAction(Context context, Intent intent) {
        synchronized (this) {
            String action = intent.getAction();
            Logger2.info(TAG, "receive action : %s", action);
            switch (action) {
                // Any action other than the two nearby-device ones re-reads the settings and
                // switches all three services together. Listing default first does not change
                // matching, because Java still tries the named cases.
                default:
                    if (isHandoffEnabled(context)) {
                        PackageManager pm = context.getPackageManager();
                        if (pm == null) {
                            Log.e(TAG, "pm is null", null);
                            return;
                        }
                        Logger2.info(TAG, "openUserAgreement", (Object[]) null);
                        agreementClosed = false;
                        // All three components are enabled before the launcher broadcast and the
                        // observer call, so both hear of the on state only after the services are
                        // already enabled.
                        setComponentEnabled(pm, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                HandoffContinuityService.class.getName());
                        setComponentEnabled(pm, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                SysHandoffControlService.class.getName());
                        setComponentEnabled(pm, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                AppHandoffService.class.getName());
                        sendHandoffBroadcast(APP_HANDOFF_ON);
                        // The observer gets 1 here and 0 on the off path, matching the broadcast
                        // just sent.
                        ServiceLocator.get(context, SessionObserver.class).onStateChanged(1);
                    } else {
                        PackageManager pm = context.getPackageManager();
                        if (pm == null) {
                            Log.e(TAG, "pm is null", null);
                            return;
                        }
                        Logger2.info(TAG, "closeUserAgreement", (Object[]) null);
                        agreementClosed = true;
                        // This mirrors the on path with the disabled state; the launcher hears
                        // APP_HANDOFF_OFF only after every component is disabled.
                        setComponentEnabled(pm, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                HandoffContinuityService.class.getName());
                        setComponentEnabled(pm, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                SysHandoffControlService.class.getName());
                        setComponentEnabled(pm, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                AppHandoffService.class.getName());
                        sendHandoffBroadcast(APP_HANDOFF_OFF);
                        ServiceLocator.get(context, SessionObserver.class).onStateChanged(0);
                    }
                    break;
                // A nearby device re-enables only the control service and tells the launcher
                // handoff is on. The continuity and app services, agreementClosed and the session
                // observer stay as they were, and nothing changes when the settings say off.
                case HAS_DEVICE_NEARBY:
                    if (!isHandoffEnabled(context)) {
                        Log.e(TAG, "agreement not agree", null);
                    } else {
                        PackageManager pm = context.getPackageManager();
                        if (pm == null) {
                            Log.e(TAG, "pm is null", null);
                        } else {
                            Logger2.info(TAG, "onDeviceFind", (Object[]) null);
                            setComponentEnabled(pm, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                    SysHandoffControlService.class.getName());
                            sendHandoffBroadcast(APP_HANDOFF_ON);
                        }
                    }
                    break;
                // Losing nearby devices disables only the control service. It does not check the
                // settings and sends no launcher broadcast, so a later HAS_DEVICE_NEARBY or
                // default-branch run is what turns it back on.
                case NO_DEVICE_NEARBY:
                    PackageManager pm = context.getPackageManager();
                    if (pm == null) {
                        Log.e(TAG, "pm is null", null);
                        return;
                    }
                    Logger2.info(TAG, "onDeviceLost", (Object[]) null);
                    setComponentEnabled(pm, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            SysHandoffControlService.class.getName());
                    break;
            }
        }
    }

    /**
     * Only receivers in the launcher package that hold the named permission get this broadcast. It
     * uses the context field that onReceive set.
     */
    public final void sendHandoffBroadcast(@NonNull final String action) {
        if (context == null) {
            Log.e(TAG, "context is null", null);
        }
        Logger2.info(TAG, "send broadcast %s", action);
        Intent intent = new Intent(action);
        intent.setPackage(MIUI_LAUNCHER_PACKAGE);
        context.sendBroadcast(intent, "miui.permission.USE_INTERNAL_GENERAL_API");
    }

    @Override
    public final void onReceive(Context context, final Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "context or intent is null", null);
            return;
        }
        // Stored before queuing, so sendHandoffBroadcast, called later from handleAction, has a
        // context to send with.
        this.context = context;
        // onReceive returns before handleAction runs. The lambda captures this call's context and
        // intent, so a later broadcast changes what this run sees only through the shared context
        // field.
        Schedulers.computation().execute(() -> handleAction(context, intent));
    }
}
