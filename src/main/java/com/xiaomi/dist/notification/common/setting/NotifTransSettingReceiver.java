/*
 * Turns connectivity broadcasts into component and switch changes for notification sharing.
 * onReceive matches the action to a handler. The main connectivity switch enables or disables the
 * transfer service, its receiver and the notification listener, and the privacy revoke action
 * takes the same path as switching off. The share-notification actions toggle only the listener,
 * and the local-state actions write the per-device switch of every device subscribed under
 * notification_xntc_feature. Component state goes through NotificationTransSetting, which skips
 * writes that would change nothing.
 */
package com.xiaomi.dist.notification.common.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.sub.SubscriptionManager;

import java.util.List;

/**
 * 通知传输设置广播接收器
 * 负责接收并处理与通知传输相关的系统广播
 */
public final class NotifTransSettingReceiver extends BroadcastReceiver {
    public static final String TAG = "NotifTransSettingReceiver";

    private static final String ACTION_CONNECTIVITY_MAIN_ON =
            "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";
    private static final String ACTION_CONNECTIVITY_MAIN_OFF =
            "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";

    private static final String ACTION_SHARE_NOTIFICATION_OFF =
            "com.drariro.service.connectivity.SHARE_NOTIFICATION_IPHONE_STATE_CHANGED_OFF";
    private static final String ACTION_SHARE_NOTIFICATION_ON =
            "com.drariro.service.connectivity.SHARE_NOTIFICATION_IPHONE_STATE_CHANGED_ON";

    private static final String ACTION_PROVISION_REVOKE =
            "com.drariro.service.interconnection.REVOKE_PRIVACY";

    private static final String SHARE_NOTIFICATION_LOCAL_STATE_OFF =
            "com.drariro.service.connectivity.SHARE_NOTIFICATION_LOCAL_STATE_CHANGED_OFF";
    private static final String SHARE_NOTIFICATION_LOCAL_STATE_ON =
            "com.drariro.service.connectivity.SHARE_NOTIFICATION_LOCAL_STATE_CHANGED_ON";

    private void handleConnectivityMainOn(@NonNull Context context) {
        NotificationTransSetting.enableNotifTransService(context);
        NotificationTransSetting.enableNotifTransReceiver(context);

        // The listener is brought back only when the share switch reads on; an unset or hidden
        // value (-1) also counts as on, while an explicit 0 leaves it off.
        if (NotificationTransSetting.getShareNotifiSwitchState(
                NotificationTransSetting.SettingKey.SHARE_NOTIFICATION, context)) {
            enableNotifListener(context);
        }
    }

    /**
     * Only disables components; the stored share switch is left as it was, so a later main-on can
     * restore the listener from it.
     */
    private void handleConnectivityMainOff(@NonNull Context context) {
        NotificationTransSetting.disableNotifTransService(context);
        NotificationTransSetting.disableNotifListenerService(context);
        NotificationTransSetting.disableNotifTransReceiver(context);
    }

    private void handleNotificationSwitchOn(@NonNull Context context) {
        enableNotifListener(context);
    }

    private void handleNotificationSwitchOff(@NonNull Context context) {
        NotificationTransSetting.disableNotifListenerService(context);
    }

    private void enableNotifListener(@NonNull Context context) {
        SubscriptionManager subscriptionManager = new SubscriptionManager(context,
                "notification_trans_feature");
        List<DeviceSubInfo> deviceList = subscriptionManager.getSubDeviceAppList();
        // With no device subscribed under notification_trans_feature nothing happens; otherwise
        // the listener is enabled and the permission screen is opened, asking it to switch
        // everything off if the user refuses.
        if (!deviceList.isEmpty()) {
            NotificationTransSetting.enableNotifListenerService(context);
            NotificationTransSetting.requestNotifListenerDialog(context, true);
        }
    }

    private void handleXntcNotificationSwitchOn(@NonNull Context context) {
        updateXntcDevicesSwitch(context, 1);
    }

    private void handleXntcNotificationSwitchOff(@NonNull Context context) {
        updateXntcDevicesSwitch(context, 0);
    }

    /**
     * state is 1 for on and 0 for off; each subscribed device gets the same value, and an empty
     * list is a no-op.
     */
    private void updateXntcDevicesSwitch(@NonNull Context context, int state) {
        SubscriptionManager subscriptionManager = new SubscriptionManager(context,
                "notification_xntc_feature");
        // 遍历订阅设备列表，将每个设备的开关状态更新为指定状态
        List<DeviceSubInfo> deviceList = subscriptionManager.getSubDeviceAppList();
        for (DeviceSubInfo dev : deviceList) {
            subscriptionManager.setDeviceSwitch(dev.getDeviceId(), state);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing intent or action is logged and ignored before the switch, since switching on a
        // null string would throw.
        if (intent == null || intent.getAction() == null) {
            Log.e(TAG, "Received null intent or action");
            return;
        }

        String action = intent.getAction();
        Log.i(TAG, "Received broadcast, action: " + action);

        switch (action) {
            case ACTION_CONNECTIVITY_MAIN_ON:
                handleConnectivityMainOn(context);
                break;
            case ACTION_CONNECTIVITY_MAIN_OFF:
            // Privacy revocation disables the same three components as turning the main switch
            // off.
            case ACTION_PROVISION_REVOKE:
                handleConnectivityMainOff(context);
                break;
            case ACTION_SHARE_NOTIFICATION_ON:
                handleNotificationSwitchOn(context);
                break;
            case ACTION_SHARE_NOTIFICATION_OFF:
                handleNotificationSwitchOff(context);
                break;
            case SHARE_NOTIFICATION_LOCAL_STATE_ON:
                handleXntcNotificationSwitchOn(context);
                break;
            case SHARE_NOTIFICATION_LOCAL_STATE_OFF:
                handleXntcNotificationSwitchOff(context);
                break;
            default:
                Log.e(TAG, "Unexpected action: " + action);
        }
    }
}
