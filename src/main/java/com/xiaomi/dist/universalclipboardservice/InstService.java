/*
 * Starts the clipboard service as a foreground service in response to continuity notifications,
 * unless the clipboard setting reads 0. Online, changed and connection-request actions start it
 * after a short debounce on the main looper. A topic-subscribe action starts it at once and
 * forwards the intent's extras to the service.
 */
package com.xiaomi.dist.universalclipboardservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

/**
 * entry of clipboard sync service
 */
public class InstService extends ContinuityListenerService {
    public static final String TAG = "InstService";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    @Override
    public void onNotify(@NonNull Intent intent) {
        super.onNotify(intent);
        // A missing setting counts as on, because getClipboardSettingState returns 1 in that case,
        // so only an explicit 0 stops processing here.
        if (SystemSettingReceiver.getClipboardSettingState(getApplicationContext()) == 0) {
            Logger.i(TAG, "system setting is closed, ignore");
            return;
        }
        String action = intent.getAction();
        Logger.i(TAG, "onNotify action: " + action);
        if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(action)
                || "com.xiaomi.continuity.action.SERVICE_CHANGED".equals(action)
                || "com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(action)) {
            Logger.i(TAG, "service online or change enter, start service");
            // Dropping the pending start first debounces bursts, so three such actions within 100
            // ms lead to one service start.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> {
                startForegroundService(new Intent(InstService.this, UniversalClipboardService.class));
            }, 100);
        } else if ("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE".equals(action)) {
            Bundle bundle = intent.getExtras();
            // Without extras there is nothing to forward, so the subscribe is ignored and no
            // service is started.
            if (bundle == null) {
                return;
            }
            Intent clipService = new Intent(InstService.this, UniversalClipboardService.class);
            clipService.putExtras(bundle);
            startForegroundService(clipService);
        }
    }
}
