/*
 * Maps three broadcasts onto the cached flags in PkgInfoSwitchManager: turning the cross-device
 * switch off clears only the connectivity flag, turning it on sets both flags, and revoking
 * privacy clears both. Both turn-off paths also call InfoCollectProvider.cancelPkgCollect, while
 * the turn-on path starts no collection itself.
 */
package com.xiaomi.dist.data.collector.cta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.dist.data.collector.InfoCollectProvider;

/**
 * 接收跨端开关和隐私撤销的广播，来更新权限开关。
 */
public class PkgInfoPrivacyReceiver extends BroadcastReceiver {
    private static final String TAG = "dist-data-PkgInfoPrivacyReceiver";
    // 隐私授权撤销
    private static final String REVOKE_PRIVACY = "com.drariro.service.interconnection.REVOKE_PRIVACY";
    // 跨端开关开启
    private static final String CONNECTION_SERVICE_CHANGED_ON_ACTION =
            "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";
    // 跨端开关关闭
    private static final String CONNECTION_SERVICE_CHANGED_OFF_ACTION =
            "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing as constant.equals(action) lets a null action match no branch instead of
        // throwing.
        final String action = intent.getAction();
        Log.d(TAG, "onReceive: action=" + action);
        // Any other action falls through every branch and only the log line above runs.
        if (CONNECTION_SERVICE_CHANGED_OFF_ACTION.equals(action)) {
            // 跨端开关关闭，只关闭跨端开关的权限，并取消应用信息收集
            PkgInfoSwitchManager.getInstance().setConnectivitySwitch(false);
            InfoCollectProvider.cancelPkgCollect(context);
        } else if (CONNECTION_SERVICE_CHANGED_ON_ACTION.equals(action)) {
            // 跨端开关开启，同时开启隐私开关和跨端开关的权限
            PkgInfoSwitchManager.getInstance().setPrivacySwitch(true);
            PkgInfoSwitchManager.getInstance().setConnectivitySwitch(true);
        } else if (REVOKE_PRIVACY.equals(action)) {
            // 隐私授权撤销，所有权限关闭，并取消应用信息收集
            PkgInfoSwitchManager.getInstance().setPrivacySwitch(false);
            PkgInfoSwitchManager.getInstance().setConnectivitySwitch(false);
            InfoCollectProvider.cancelPkgCollect(context);
        }
    }
}
