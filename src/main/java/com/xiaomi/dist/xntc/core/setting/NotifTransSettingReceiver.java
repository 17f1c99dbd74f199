/*
 * Turns setting broadcasts into subscription changes on the shared XntcController. The two "on"
 * actions resume subscriptions through restoreSubscribe. The two "off" actions and the privacy
 * revoke stop them through stopSubscribe. The receiver keeps no state of its own.
 */
package com.xiaomi.dist.xntc.core.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.xntc.core.controller.XntcController;

/**
 * Receiver for notification setting changed
 * <p>
 * for process AncserviceMainSwitchChanged/AncsNotificationSwitchChanged/AncsServiceProvisionRevoke
 */
public final class NotifTransSettingReceiver extends BroadcastReceiver {
    public static final String TAG = "NotifTransSettingReceiver";

    private static final String ACTION_CONNECTIVITY_MAIN_ON = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";
    private static final String ACTION_CONNECTIVITY_MAIN_OFF = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";

    private static final String SHARE_NOTIFICATION_LOCAL_STATE_ON = "com.drariro.service.connectivity.SHARE_NOTIFICATION_LOCAL_STATE_CHANGED_ON";
    private static final String SHARE_NOTIFICATION_LOCAL_STATE_OFF = "com.drariro.service.connectivity.SHARE_NOTIFICATION_LOCAL_STATE_CHANGED_OFF";

    private static final String ACTION_PROVISION_REVOKE = "com.drariro.service.interconnection.REVOKE_PRIVACY";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action cannot be matched, so the broadcast is logged and dropped rather than
        // reaching the switch.
        if (intent == null || intent.getAction() == null) {
            Log.e(TAG, "Received null intent or action");
            return;
        }

        String action = intent.getAction();
        Log.i(TAG, "Received broadcast, action: " + action);

        switch (action) {
            case ACTION_CONNECTIVITY_MAIN_ON -> handleConnectivityMainOn(context);
            // Revoking the privacy grant is handled exactly like switching the main service off.
            case ACTION_CONNECTIVITY_MAIN_OFF, ACTION_PROVISION_REVOKE -> handleConnectivityMainOff(context);
            case SHARE_NOTIFICATION_LOCAL_STATE_ON -> handleNotificationSwitchOn(context);
            case SHARE_NOTIFICATION_LOCAL_STATE_OFF -> handleNotificationSwitchOff(context);
            // Unknown actions are only logged; nothing is thrown and no controller call is made.
            default -> Log.e(TAG, "Unexpected action: " + action);
        }
    }

    private void handleConnectivityMainOn(@NonNull Context context) {
        // The controller is looked up again on each broadcast using the receiving context.
        XntcController.getInstance(context).restoreSubscribe();
    }

    private void handleConnectivityMainOff(@NonNull Context context) {
        XntcController.getInstance(context).stopSubscribe();
    }

    private void handleNotificationSwitchOn(@NonNull Context context) {
        XntcController.getInstance(context).restoreSubscribe();
    }

    private void handleNotificationSwitchOff(@NonNull Context context) {
        XntcController.getInstance(context).stopSubscribe();
    }
}
