/*
 * Turns three of the app's components on or off in response to two broadcast actions. One action
 * enables StaticConfigService, VirtualCameraService and DistCameraProvider, and the other disables
 * all three. Any other action is logged and ignored. Every change goes through
 * PackageManager.setComponentEnabledSetting with DONT_KILL_APP, so the running process is left
 * alive.
 */
package com.xiaomi.vtcamera;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.xiaomi.vtcamera.dist.DistCameraProvider;
import com.xiaomi.vtcamera.rpc.jsonrpc.StaticConfigService;
import com.xiaomi.vtcamera.utils.VcsLog;

public class PrivacyBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "PrivacyBroadcastReceiver";

    private static final String CONNECTION_SERVICE_CHANGED_ON_ACTION =
            "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";

    private static final String REVOKE_PRIVACY = "com.drariro.service.interconnection.REVOKE_PRIVACY";

    private static void changeComponentState(Context context, Class<?> component, boolean enable) {
        VcsLog.info(TAG, "changeComponentState, enable:" + enable + ",component:" + component.getSimpleName());
        // Maps to ENABLED or DISABLED and never to DEFAULT, so the manifest's setting stays
        // overridden until the next change.
        int vtcameraState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // The component name is built from this app's own package, so only components inside this
        // app are switched.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), component.getName()), vtcameraState, PackageManager.DONT_KILL_APP);
    }

    private static void changeDistCameraProviderState(Context context, boolean enable) {
        VcsLog.info(TAG, "changeDistCameraProviderState, enable:" + enable);
        changeComponentState(context, DistCameraProvider.class, enable);
    }

    private static void changeStaticConfigServiceState(Context context, boolean enable) {
        VcsLog.info(TAG, "changeStaticConfigServiceState, enable:" + enable);
        changeComponentState(context, StaticConfigService.class, enable);
    }

    private static void changeVirtualCameraServiceState(Context context, boolean enable) {
        VcsLog.info(TAG, "changeVirtualCameraServiceState, enable:" + enable);
        changeComponentState(context, VirtualCameraService.class, enable);
    }


    /**
     * The three components are switched one after another in a fixed order. If an earlier call
     * throws, the later ones are not changed.
     */
    private void ctaGranted(Context context) {
        VcsLog.debug(TAG, "ctaGranted");
        changeStaticConfigServiceState(context, true);
        changeVirtualCameraServiceState(context, true);
        changeDistCameraProviderState(context, true);
    }

    private void ctaRevoked(Context context) {
        VcsLog.debug(TAG, "ctaRevoked");
        changeStaticConfigServiceState(context, false);
        changeVirtualCameraServiceState(context, false);
        changeDistCameraProviderState(context, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        VcsLog.debug(TAG, "onReceive: action=" + action);
        // Calling equals on the constant keeps a null action safe; it falls through to the ignore
        // branch.
        if (CONNECTION_SERVICE_CHANGED_ON_ACTION.equals(action)) {
            ctaGranted(context);
        } else if (REVOKE_PRIVACY.equals(action)) {
            ctaRevoked(context);
        } else {
            VcsLog.debug(TAG, "ignore action");
        }
    }
}
