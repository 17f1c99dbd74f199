/*
 * Reacts to system broadcasts that turn the connectivity service on or off, revoke privacy
 * consent, or finish device provisioning. Each of the first three actions updates the cached
 * switches in DistPrivacyManager and then starts or tears down the Lyra channel stack.
 * Provisioning only toggles the static Lyra config, based on freshly read settings.
 */
package com.xiaomi.dist.data.cta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.dist.data.communicate.OnLineDeviceManager;
import com.xiaomi.dist.data.communicate.lyrasdk.BroadcastManager;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraChannelManager;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraUtils;
import com.xiaomi.dist.data.util.Log;

public class DistPrivacyReceiver extends BroadcastReceiver {
    private static final String TAG = "DistPrivacyReceiver";

    private static final String CONNECTION_SERVICE_CHANGED_ON_ACTION = "com.drariro.service.connectivity"
            + ".CONNECTION_SERVICE_CHANGED_ON";
    private static final String CONNECTION_SERVICE_CHANGED_OFF_ACTION = "com.drariro.service.connectivity"
            + ".CONNECTION_SERVICE_CHANGED_OFF";

    private static final String REVOKE_PRIVACY = "com.drariro.service.interconnection.REVOKE_PRIVACY";

    private static final String PROVISION_COMPLETE = "android.provision.action.PROVISION_COMPLETE";

    public DistPrivacyReceiver() {
    }

    private void initLyra(Context context) {
        LyraUtils.enableLyraStaticConfig(context);
        LyraChannelManager.getInstance(context).init();
    }

    /**
     * Teardown reverses initLyra and also stops advertising and discovery and clears the online
     * device map.
     */
    private void uninitLyra(Context context) {
        LyraUtils.disableLyraStaticConfig(context);
        LyraChannelManager.getInstance(context).uninit();
        BroadcastManager.getInstance(context).stopAdvAndDisc();
        OnLineDeviceManager.getInstance(context).cleanDeviceMap();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive: action=" + action);
        // Constant-first equals means a null action matches nothing, so the broadcast is ignored
        // after logging.
        if (CONNECTION_SERVICE_CHANGED_ON_ACTION.equals(action)) {
            DistPrivacyManager.getInstance().setPrivacySwitch(true);
            DistPrivacyManager.getInstance().setConnectivitySwitch(true);
            initLyra(context);
            return;
        }

        // Turning the service off clears only the connectivity switch; the privacy switch keeps
        // its cached value.
        if (CONNECTION_SERVICE_CHANGED_OFF_ACTION.equals(action)) {
            DistPrivacyManager.getInstance().setConnectivitySwitch(false);
            uninitLyra(context);
            return;
        }

        // Revoking consent clears both switches, unlike the off action, which clears only one.
        if (REVOKE_PRIVACY.equals(action)) {
            DistPrivacyManager.getInstance().setPrivacySwitch(false);
            DistPrivacyManager.getInstance().setConnectivitySwitch(false);
            uninitLyra(context);
            return;
        }

        if (PROVISION_COMPLETE.equals(action)) {
            // Unlike the on action, this path never calls LyraChannelManager init; it only sets
            // the static config.
            if (DistPrivacyManager.getInstance().isUnavailable(context)) {
                LyraUtils.disableLyraStaticConfig(context);
            } else {
                LyraUtils.enableLyraStaticConfig(context);
            }
        }
    }
}
