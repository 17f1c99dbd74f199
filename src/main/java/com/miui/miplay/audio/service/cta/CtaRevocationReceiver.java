package com.miui.miplay.audio.service.cta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.MiPlayLog;

import relay.AudioRelay;

public class CtaRevocationReceiver extends BroadcastReceiver {
    private static final String REVOKE_PRIVACY = "com.drariro.service.interconnection.REVOKE_PRIVACY";
    private static final String logTag = "CtaRevocationReceiver";
    private AudioRelay revocationHandler;

    public CtaRevocationReceiver(AudioRelay revocationHandler) {
        this.revocationHandler = revocationHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MiPlayLog.info(logTag, "action:" + action);
        if (action.equals(REVOKE_PRIVACY)) {
            this.revocationHandler.onPrivacyRevoked();
        }
    }
}
