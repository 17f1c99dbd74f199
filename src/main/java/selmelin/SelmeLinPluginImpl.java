/*
 * Implements the synergy lifecycle around MirrorService and the app circulate activity. attach
 * stops any running MirrorService. start launches the service in the foreground with device_type,
 * bt_mac and ability_lyra copied from the bundle, plus cta set to true. resume opens
 * AppCirculateActivity with all of the caller's bundle extras.
 */
package selmelin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miui.circulate.world.AppCirculateActivity;
import com.miui.circulateplus.world.onehop.MirrorService;

import quasanix.api.SynergyLifecycle;
import circulate.logutil.CirculateLog;

public class SelmeLinPluginImpl implements SynergyLifecycle {

    @Override
    public void attach(Context context) {
        Intent intent = new Intent(context, MirrorService.class);
        context.stopService(intent);
    }

    @Override
    public void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MirrorService.class);
        intent.putExtra("device_type", (Integer) bundle.get("device_type"));
        intent.putExtra("bt_mac", (String) bundle.get("bt_mac"));
        // Missing keys default to false.
        intent.putExtra("ability_lyra", bundle.getBoolean("ability_lyra", false));
        intent.putExtra("cta", true);
        CirculateLog.i("SelmeLinPluginImpl", "start MirrorService");

        // A start the platform refuses is logged here instead of being thrown to the caller.
        try {
            context.startForegroundService(intent);
        } catch (Exception e) {
            CirculateLog.e("SelmeLinPluginImpl", "startService", e);
        }
    }

    @Override
    public void resume(Context context, Bundle bundle) {
        CirculateLog.i("SelmeLinPluginImpl", "startAPPCirculate");
        Intent intent = new Intent(context, AppCirculateActivity.class);
        // Copies every bundle entry, so the activity receives the same keys the caller passed.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
