/*
 * Static helpers that switch this app's notification components on and off and read or write the
 * share switches kept in Settings.Secure. Component changes go through setServiceState, which
 * reads the current enabled setting and writes only on a change, without killing the process. The
 * listener service also gets a rebind request after it is enabled and, on API 34 and later, an
 * unbind request before it is disabled. Switch values use 1 for on, 0 for off and -1 for hidden,
 * and a missing value reads as -1.
 */
package com.xiaomi.dist.notification.common.setting;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.listener.NotifTransListenerService;
import com.xiaomi.dist.notification.listener.NotifTransReceiver;
import com.xiaomi.dist.notification.trans.NotificationTransService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NotificationTransSetting {
    private static final String TAG = "NotificationTransSetting";

    /**
     * 访问接口类型定义，定义可访问的开关类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingKey {
        String SHARE_NOTIFICATION = "pref_key_connectivity_share_notification_iphone_state";
        String RECEIVE_NOTIFICATION = "pref_key_connectivity_share_notification_mi_phone_state";
        String XNTC_NOTIFICATION = "pref_key_connectivity_share_notification_local_state";
    }

    /**
     * 开关状态定义，对应开关值表示的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int SWITCH_OFF = 0;
        int SWITCH_ON = 1;
        int SWITCH_HIDE = -1;
    }

    private NotificationTransSetting() {
    }

    public static void disableNotifListenerService(@NonNull Context context) {
        // API34及以上需先调用requestUnbind解绑监听服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            NotificationListenerService.requestUnbind(
                    new ComponentName(context, NotifTransListenerService.class));
        }

        setServiceState(context, NotifTransListenerService.class, false);
    }

    public static void disableNotifTransReceiver(@NonNull Context context) {
        setServiceState(context, NotifTransReceiver.class, false);
    }

    public static void disableNotifTransService(@NonNull Context context) {
        setServiceState(context, NotificationTransService.class, false);
    }

    public static void enableNotifListenerService(@NonNull Context context) {
        setServiceState(context, NotifTransListenerService.class, true);
        // Rebind is requested after enabling, so the system is asked to bind a component that is
        // already enabled.
        NotificationListenerService.requestRebind(new ComponentName(
                context, NotifTransListenerService.class));
    }

    public static void enableNotifTransReceiver(@NonNull Context context) {
        setServiceState(context, NotifTransReceiver.class, true);
    }

    public static void enableNotifTransService(@NonNull Context context) {
        setServiceState(context, NotificationTransService.class, true);
    }

    public static boolean getShareNotifiSwitchState(@NonNull String key, @NonNull Context context) {
        int configSwitch = Settings.Secure.getInt(context.getContentResolver(),
                key, -1);
        Log.i(TAG, "Share notification switch state: " + configSwitch);
        // An unset key and a hidden switch both give -1, so both count as on; only an explicit 0
        // or another value returns false. For example, 0 gives false, while 1 and -1 give true.
        return configSwitch == 1 || configSwitch == -1;
    }

    public static void hideShareNotifiSwitchState(@NonNull String key, @NonNull Context context) {
        Settings.Secure.putInt(context.getContentResolver(),
                key, 0xFFFFFFFF);
        Log.d(TAG, "Hide share notification switch state");
    }

    public static boolean isNotifiListenerServiceEnabled(@NonNull Context context) {
        ComponentName cn = new ComponentName(context,
                NotifTransListenerService.class);
        // Only an explicit ENABLED setting counts; a component still in its manifest default state
        // returns false.
        return context.getPackageManager().getComponentEnabledSetting(cn)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static boolean isNotificationServiceEnabled(@NonNull Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reports whether the user has granted listener access to the service, which is separate
        // from the component's enabled state checked above.
        return manager.isNotificationListenerAccessGranted(
                new ComponentName(context, NotifTransListenerService.class));
    }

    public static void requestNotifListenerDialog(@NonNull Context context, boolean isHandleResult) {
        Intent intent = new Intent(context, NotifPermissionActivity.class);
        // NEW_TASK is needed because callers such as the broadcast receiver pass a non-activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // true makes the activity turn the listener and the switches off if the user refuses.
        intent.putExtra(NotifPermissionActivity.EXTRA_IS_HANDLE_RESULT, isHandleResult);
        context.startActivity(intent);
    }

    private static void setServiceState(@NonNull Context context, Class<?> clazz,
            boolean enable) {
        ComponentName receiver = new ComponentName(context, clazz);

        PackageManager pm = context.getPackageManager();
        String className = clazz.getName();
        int targetState = enable
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        int currentState = pm.getComponentEnabledSetting(receiver);
        // A component in its default state never equals the explicit target, so the first call on
        // it always writes.
        if (currentState == targetState) {
            Log.d(TAG, className + " is already " + (enable ? "enabled" : "disabled"));
            return;
        }

        // DONT_KILL_APP keeps the app's process running while the component state changes.
        pm.setComponentEnabledSetting(receiver, targetState, PackageManager.DONT_KILL_APP);
        Log.i(TAG, className + " has been " + (enable ? "enabled" : "disabled"));
    }

    public static void setShareNotifiSwitchState(@NonNull String key, @NonNull Context context,
            boolean value) {
        Settings.Secure.putInt(context.getContentResolver(), key, value ? 1 : 0);
        Log.d(TAG, "Set share notification switch state: " + value);
    }

    public static void showShareNotifiSwitchState(@NonNull String key, @NonNull Context context) {
        int configSwitch = Settings.Secure.getInt(context.getContentResolver(),
                key, -1);
        // Only an unset or hidden value is turned to 1; a switch the user set to 0 stays off.
        if (configSwitch == -1) {
            Settings.Secure.putInt(context.getContentResolver(),
                    key, 1);
            Log.d(TAG, "Show share notification switch state: ON");
        }
    }
}
