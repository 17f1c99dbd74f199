package com.xiaomi.dist.handoff.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * Receiver of handoff service start
 */
public class ServiceStartReceiver extends BroadcastReceiver {
    private static final String TAG = "ServiceStartReceiver";

    private Callback mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the handoff-on action triggers the callback. A null intent or any other action is
        // ignored.
        if (intent == null || !TextUtils.equals(intent.getAction(), "com.xiaomi.dist.intent.action.APP_HANDOFF_ON")) {
            return;
        }
        Log.i(TAG, "service start");
        // A broadcast that arrives while no callback is held is logged and dropped.
        if (mCallback == null) {
            Log.e(TAG, "mCallback is null");
            return;
        }
        mCallback.onServiceStart();
    }

    /**
     * Register callback for service start
     *
     * @param context context for register receiver
     * @param callback callback when service start
     */
    void registerServiceStartCallback(Context context, Callback callback) {
        Log.d(TAG, "registerServiceStartCallback");
        // The callback is stored before registering, so a broadcast delivered right after
        // registration already finds it.
        mCallback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.dist.intent.action.APP_HANDOFF_ON");
        // The receiver is exported, so this action is accepted from other apps as well as this
        // one.
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Unregister callback for service start
     *
     * @param context context for unregister receiver
     */
    void unregisterServiceStartCallback(Context context) {
        Log.d(TAG, "unregisterServiceStartCallback");
        // A null callback marks the unregistered state, so unregistering twice, or before
        // registering, throws.
        if (mCallback == null) {
            throw new IllegalStateException("unregisterServiceStartCallback before register");
        }
        mCallback = null;
        context.unregisterReceiver(this);
    }

    /**
     * interface of callback
     */
    interface Callback {
        /**
         * Callback when handoff service start
         */
        void onServiceStart();
    }
}
