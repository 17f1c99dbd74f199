/*
 * Turns DistFileClientService on or off as a manifest component in answer to connectivity
 * broadcasts. The off and privacy-revoke actions disable it, the on action enables it, and any
 * other action is ignored. The change goes through PackageManager component state, so it persists
 * across restarts, and a disabled service cannot be started or bound until it is enabled again.
 */
package com.xiaomi.dist.file.client.core.setting;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.core.DistFileClientService;
import com.xiaomi.dist.utils.Log;

public class ConnectivitySettingReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectivitySettingReceiver";

    // connectivity 服务开启广播intent action
    private static final String ACTION_CONNECTIVITY_ON = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";

    // connectivity 服务关闭广播intent action
    private static final String ACTION_CONNECTIVITY_OFF = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";

    // inter connection 隐私授权撤回广播intent action
    private static final String ACTION_CONNECTIVITY_PROVISION_REVOKE = "com.drariro.service.interconnection.REVOKE_PRIVACY";

    /**
     * 关闭 dist-file service
     *
     * @param context 上下文
     */
    private void disableDistFileService(@NonNull Context context) {
        setServiceState(context, DistFileClientService.class, false);
    }

    /**
     * 开启 dist-file service
     *
     * @param context 上下文
     */
    private void enableDistFileService(@NonNull Context context) {
        setServiceState(context, DistFileClientService.class, true);
    }

    /**
     * 控制指定service enable状态
     *
     * @param context 上下文
     * @param thisClass 指定service Class
     * @param enable 是否开启
     */
    private static void setServiceState(@NonNull Context context, @NonNull Class<?> thisClass, boolean enable) {
        // The ComponentName takes its package from the given context, so only a class in this
        // app's package can be targeted.
        ComponentName thisComponent = new ComponentName(context, thisClass);
        PackageManager pm = context.getPackageManager();
        String serviceName = thisClass.getName();

        int state = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        // A component never set explicitly reports COMPONENT_ENABLED_STATE_DEFAULT, which matches
        // neither target, so the first broadcast always writes an explicit state; a repeat of the
        // same broadcast then returns here without a write.
        int componentEnabledSetting = pm.getComponentEnabledSetting(thisComponent);
        if (componentEnabledSetting == state) {
            Log.d(TAG, serviceName + " is already "
                    + (enable ? "enabled" : "disabled"));
            return;
        }

        // DONT_KILL_APP keeps the app's process running while the component state changes.
        pm.setComponentEnabledSetting(thisComponent, state, PackageManager.DONT_KILL_APP);
        Log.i(TAG, serviceName + " has been " + (enable ? "enabled" : "disabled"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 校验intent内容合法性
        if (intent == null || null == intent.getAction()) {
            Log.e(TAG, "Received null intent or action");
            return;
        }

        String action = intent.getAction();
        Log.i(TAG, "onReceive broadcast, action is " + action);

        // 根据接收到的广播类型进行相应的状态设置
        switch (action) {
            // connectivity 关闭或 inter connection 隐私授权撤回时关闭 distFileService
            case ACTION_CONNECTIVITY_OFF:
            // Both actions share one path, so revoking privacy has the same effect as switching
            // connectivity off.
            case ACTION_CONNECTIVITY_PROVISION_REVOKE:
                Log.i(TAG, "connectivity service setting is closed");
                disableDistFileService(context);
                break;

            // connectivity 开启时动态enable distFileService
            case ACTION_CONNECTIVITY_ON:
                Log.i(TAG, "connectivity service setting is opened");
                enableDistFileService(context);
                break;

            default:
                break;
        }
    }
}
