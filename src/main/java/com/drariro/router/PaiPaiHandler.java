/*
 * Handles a routed URI: it reads and logs its query parameters, registers a one-shot PaiPaiHelper
 * listener that sends the idm and cmp values on state 0, and opens ChooseActivity. Any non-null
 * URI counts as handled.
 */
package com.drariro.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drariro.ui.activity.ChooseActivity;
import com.drariro.util.DrariRoLog;
import com.miui.miplay.PaiPaiHelper;

class PaiPaiHandler implements UriHandler {
    private final String TAG = "ML::PaiPaiHandler";

    private void launchPaiPai(Context context, String type, String id, String cmp) {
        PaiPaiHelper.getInstance().initialize();

        // The listener removes itself after the first state 0 callback, so the device info is sent
        // once per launch; other states are only logged.
        PaiPaiHelper.getInstance().addListener(new PaiPaiHelper.StateListener() {
            @Override
            public void onStateChanged(int state) {
                DrariRoLog.logDebug(TAG, "onStateChange: " + state);

                if (state == 0) {
                    PaiPaiHelper.getInstance().sendDeviceInfo(id, cmp);
                    PaiPaiHelper.getInstance().removeListener(this);
                }
            }
        });

        // The activity starts at once, without waiting for the listener; here the context is the
        // calling RouterActivity.
        Intent intent = new Intent(context, ChooseActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean handle(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }

        // Missing query parameters come back as null and are passed on as null.
        String version = uri.getQueryParameter("ver");
        String sysVersion = uri.getQueryParameter("sysVer");
        String type = uri.getQueryParameter("type");
        String id = uri.getQueryParameter("idm");
        String cmp = uri.getQueryParameter("cmp");

        DrariRoLog.logInfoWithTag(TAG, "handle: " + version + "," + sysVersion + "," + type + "," + id);

        launchPaiPai(context, type, id, cmp);

        return true;
    }
}
