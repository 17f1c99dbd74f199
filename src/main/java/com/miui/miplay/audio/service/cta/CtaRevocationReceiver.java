/*
 * Broadcast receiver that logs every action it receives. It calls the supplied listener's
 * onCtaRevoked only when the action exactly matches the revoke-privacy constant, and ignores all
 * other actions after logging them.
 */
package com.miui.miplay.audio.service.cta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.circulate.log.Logger;

import app.cta.CtaRevocationListener;

public class CtaRevocationReceiver extends BroadcastReceiver {
    private static final String REVOKE_PRIVACY = "com.drariro.service.interconnection.REVOKE_PRIVACY";
    private static final String logTag = "CtaRevocationReceiver";
    private CtaRevocationListener revocationHandler;

    /**
     * The listener is kept for the receiver's lifetime and invoked on each matching broadcast.
     */
    public CtaRevocationReceiver(CtaRevocationListener revocationHandler) {
        this.revocationHandler = revocationHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(logTag, "action:" + action);
        if (action.equals(REVOKE_PRIVACY)) {
            this.revocationHandler.onCtaRevoked();
        }
    }
}
