/*
 * Listens for continuity notifications and restores the controller's subscriptions when the
 * keep-alive action arrives.
 */
package com.xiaomi.dist.xntc.core;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.xntc.core.controller.XntcController;

public final class XntcLiveService extends ContinuityListenerService {
    private static final String TAG = "XntcLiveService";

    @Override
    public void onNotify(@NonNull Intent intent) {
        super.onNotify(intent);
        // Only this exact action string triggers a restore. The superclass is called first for
        // every notification, and it alone handles any other action.
        if (TextUtils.equals(intent.getAction(), "com.xiaomi.continuty.action.KEEP_ALIVE")) {
            Log.d(TAG, "XntcLiveService is alive");
            XntcController controller = XntcController.getInstance(getApplicationContext());
            controller.restoreSubscribe();
        }
    }
}
