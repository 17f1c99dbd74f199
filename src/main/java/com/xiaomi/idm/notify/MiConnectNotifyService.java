/*
 * Android service that hands out an IIDMStaticConfigService binder only to binds using the
 * static-config action, and moves each incoming notification onto the main thread. Calls arrive on
 * a binder thread, are posted to the main looper, and end in onMiConnectNotify, whose body is
 * empty here, so nothing is done unless a subclass overrides it.
 */
package com.xiaomi.idm.notify;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.xiaomi.idm.util.LogUtil;
import com.xiaomi.mi_connect_service.IIDMStaticConfigService;

import java.util.Objects;

public class MiConnectNotifyService extends Service {
    private static final String TAG = "MiConnectNotifyService: ";
    private static final String INTENT_ACTION
            = "com.xiaomi.mi_connect_service.action.STATIC_CONFIG_ACTION";

    @Override
    public final IBinder onBind(Intent intent) {
        if (Objects.equals(intent.getAction(), INTENT_ACTION)) {
            return mRemote;
        }
        // Any other action gets null, so that bind is refused.
        LogUtil.w(TAG, "onBind: Tried to bind to wrong intent " + intent.getAction());
        return null;
    }

    private final IIDMStaticConfigService.Stub mRemote = new IIDMStaticConfigService.Stub() {
        final Handler mMainHandler = new Handler(Looper.getMainLooper());
        final MiConnectNotifyService mService = MiConnectNotifyService.this;

        @Override
        public void onMiConnectNotify(@NonNull Intent intent) {
            LogUtil.d(TAG, "onMiConnectNotify:");
            mMainHandler.post(() -> mService.onMiConnectNotify(intent));
        }
    };

    @MainThread
    public void onMiConnectNotify(@NonNull Intent intent) {
    }
}
