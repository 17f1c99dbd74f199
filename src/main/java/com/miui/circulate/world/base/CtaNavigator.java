/*
 * Starts CtaActivity to ask for interconnection consent, as used by CirculateAwareActivity's
 * privacy check. appSource must not be null, because equals is called on it.
 */
package com.miui.circulate.world.base;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import app.service.ConnectDialogs;

import com.miui.circulate.world.CtaActivity;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;

/**
 * Opens CtaActivity with the source under "app_name". For "drariroAppCirculate", the caller's
 * extras are copied along.
 */
public class CtaNavigator implements ConnectDialogs {
    @Override
    public void showConnectDialog(ComponentActivity activity, String appSource) {
        Intent intent = new Intent(activity, CtaActivity.class);
        if (appSource.equals("drariroAppCirculate")) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        intent.putExtra("app_name", appSource);
        activity.startActivity(intent);
    }

    @Override
    public void showDisconnectDialog(ComponentActivity activity, String appSource) {
        if (!ConnectivityHelper.isInterconnectionPrivacyAccepted(activity)) {
            Intent intent = new Intent(activity, CtaActivity.class);
            if (appSource.equals("drariroAppCirculate")) {
                intent.putExtras(activity.getIntent().getExtras());
            }
            intent.putExtra("app_name", appSource);
            activity.startActivity(intent);
        }
    }
}
