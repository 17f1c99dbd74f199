/*
 * Reacts to connectivity-service broadcasts by updating the shared CtaPrivacyState singleton and
 * starting DistributedHardwareService with a granted or revoked action. Turning the connection on
 * marks both connection and agreement true, turning it off clears only the connection flag, and
 * revoking privacy clears both. Other actions are ignored.
 */
package com.xiaomi.dist.hardware.cta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.dist.filelog.Log;

public class PrivacyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "PrivacyBroadcastReceiver";

    /**
     * Any Throwable from startService is logged and swallowed, so onReceive still returns
     * normally.
     */
    public final void notifyCtaRevoked(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.xiaomi.dist.hardware.action.CTA_REVOKED");
            intent.setClassName(context.getPackageName(), "com.xiaomi.dist.hardware.service.DistributedHardwareService");
            context.startService(intent);
        } catch (Throwable e) {
            Log.i(TAG, "ctaRevoked", e);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: action=" + action);
        if ("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON".equals(action)) {
            CtaPrivacyState state = CtaPrivacyState.Holder.INSTANCE;
            // The chained assignment sets ctaAgreed first and then connectionEnabled, both to
            // TRUE, before the service is started.
            state.connectionEnabled = state.ctaAgreed = Boolean.TRUE;
            try {
                Intent startIntent = new Intent();
                startIntent.setAction("com.xiaomi.dist.hardware.action.CTA_GRANTED");
                startIntent.setClassName(context.getPackageName(),
                        "com.xiaomi.dist.hardware.service.DistributedHardwareService");
                context.startService(startIntent);
            } catch (Throwable e) {
                Log.i(TAG, "ctaGranted", e);
            }
        } else if ("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF".equals(action)) {
            // ctaAgreed is left as it was, so only revoking privacy withdraws agreement.
            CtaPrivacyState.Holder.INSTANCE.connectionEnabled = Boolean.FALSE;
            notifyCtaRevoked(context);
        } else if ("com.drariro.service.interconnection.REVOKE_PRIVACY".equals(action)) {
            CtaPrivacyState state = CtaPrivacyState.Holder.INSTANCE;
            state.connectionEnabled = state.ctaAgreed = Boolean.FALSE;
            notifyCtaRevoked(context);
        }
    }
}
