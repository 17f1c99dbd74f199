/*
 * Base service that other apps bind to with one specific action. The returned binder receives
 * notification intents on a binder thread and replays each on the main thread through the
 * overridable onNotify hook, which does nothing by default.
 */
package com.xiaomi.continuity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.utils.Log;

import java.util.Objects;

public abstract class ContinuityListenerService extends Service {

    private static final String TAG = "ContinuityListenerService";

    private final IStaticConfigService.Stub mRemote = new IStaticConfigService.Stub() {

        final Handler mMainHandler = new Handler(Looper.getMainLooper());
        final ContinuityListenerService mService = ContinuityListenerService.this;

        @Override
        public void onNotify(@NonNull Intent intent) {
            Log.i(TAG, "onNotify:" + intent);
            // Lets Parcelable extras in the intent be unmarshalled with this app's classes when a
            // subclass reads them.
            intent.setExtrasClassLoader(ContinuityListenerService.this.getClassLoader());
            mMainHandler.post(() -> mService.onNotify(intent));
        }
    };

    @Override
    public final IBinder onBind(Intent intent) {
        // Any other action gets a null binder, so such a bind yields no connection.
        if (Objects.equals(intent.getAction(), "com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")) {
            return mRemote;
        } else {
            Log.w(TAG, "Tried to bind to wrong intent (should be com.xiaomi.continuity.action.STATIC_CONFIG_ACTION): " + intent);
            return null;
        }
    }

    @MainThread
    public void onNotify(@NonNull Intent intent) {

    }
}
