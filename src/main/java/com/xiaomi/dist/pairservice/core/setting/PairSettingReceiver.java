/*
 * Enables or disables the PairService component and starts or stops ServerLoader in response to
 * connectivity broadcasts. onReceive checks the action, then the connectivity main on action goes
 * to handleConnectivityMainOn, while the main off and privacy revoke actions both go to
 * handleConnectivityMainOff. Both handlers change the component state through setServiceState,
 * which reads the current state first and writes only when it differs.
 */
package com.xiaomi.dist.pairservice.core.setting;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.core.service.PairService;
import com.xiaomi.dist.pairservice.core.service.ServerLoader;

/**
 * 接收sdk退出授权广播，断开正在进行的连接
 */
public final class PairSettingReceiver extends BroadcastReceiver {
    /**
     * tag of log
     */
    public static final String TAG = "NotifTransSettingReceiver";

    private static final String ACTION_PROVISION_REVOKE =
            "com.drariro.service.interconnection.REVOKE_PRIVACY";

    private static final String ACTION_CONNECTIVITY_MAIN_ON =
            "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";

    private static final String ACTION_CONNECTIVITY_MAIN_OFF =
            "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";

    /**
     * Static so it can be called without a receiver instance; calling it while PairService is
     * already disabled only logs.
     */
    public static void disablePairService(@NonNull Context context) {
        setServiceState(context, PairService.class, false);
    }

    public static void enablePairService(@NonNull Context context) {
        setServiceState(context, PairService.class, true);
    }

    /**
     * Stops the loader, then disables PairService so Android will not start or bind that service
     * until it is enabled again.
     */
    private void handleConnectivityMainOff(@NonNull Context context) {
        ServerLoader.getInstance().stop(context);
        disablePairService(context);
    }

    private void handleConnectivityMainOn(@NonNull Context context) {
        ServerLoader.getInstance().start(context);
        enablePairService(context);
    }

    /**
     * 启用或禁用指定的服务组件
     *
     * @param context 上下文
     */
    private static void setServiceState(@NonNull Context context, Class<?> serviceClazz, boolean isOpen) {
        ComponentName componentName = new ComponentName(context, serviceClazz);
        PackageManager packageManager = context.getPackageManager();
        String serviceName = serviceClazz.getName();
        // A component never changed at runtime reports COMPONENT_ENABLED_STATE_DEFAULT, which
        // matches neither value here, so the first call always writes an explicit state.
        int expectSetting = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        if (!isOpen) {
            expectSetting = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }

        int setting = packageManager.getComponentEnabledSetting(componentName);
        if (setting == expectSetting) {
            Log.d(TAG, serviceName + " is already "
                    + (isOpen ? "enabled" : "disabled"));
            return;
        }

        // DONT_KILL_APP keeps this app's process alive while its own component state changes.
        packageManager.setComponentEnabledSetting(componentName, expectSetting
                , PackageManager.DONT_KILL_APP);
        Log.i(TAG, serviceName + " has been "
                + (isOpen ? "enabled" : "disabled"));
    }


    @Override
    public void onReceive(Context context, Intent intent) {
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
            // Revoking privacy falls through to the same handling as the connectivity main switch
            // turning off.
            case ACTION_PROVISION_REVOKE:
                handleConnectivityMainOff(context);
                break;
            default:
                Log.e(TAG, "Unexpected action: " + action);
        }
    }
}
