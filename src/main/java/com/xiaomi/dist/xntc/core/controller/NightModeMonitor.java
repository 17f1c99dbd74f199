/*
 * Tracks the device's sleep state by listening for the sleep-changed broadcast, keeps the latest
 * state in mIsNightMode and reports each enter or exit to a single listener. Callers set the
 * listener, call start to register the receiver on the application context, and call stop to
 * unregister it. The singleton holds both the receiver and the last state, so start and stop can
 * be called more than once.
 */
package com.xiaomi.dist.xntc.core.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.xiaomi.dist.filelog.Log;

import java.util.Objects;

public final class NightModeMonitor {
    private static final String TAG = "NightModeMonitor";
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_ENTER_SLEEP = 1;
    public static final int STATE_EXIT_SLEEP = 2;
    public static final String EXTRA_STATE = "state";
    public static final String ACTION_SLEEP_CHANGED = "com.miui.powerkeeper_sleep_changed";

    private static class MonitorHolder {
        private static final NightModeMonitor INSTANCE = new NightModeMonitor();
    }

    public static NightModeMonitor getInstance() {
        return MonitorHolder.INSTANCE;
    }

    /**
     * Volatile, so a listener set on one thread is seen by the receiver callback, which runs on
     * the main thread.
     */
    private volatile NightModeListener mListener;
    private BroadcastReceiver mReceiver;
    /**
     * Stays false until the first enter-sleep broadcast, including before start is called.
     */
    private boolean mIsNightMode = false;

    private NightModeMonitor() {

    }

    private void onNightModeChanged(boolean isNightMode) {
        if (mListener != null) {
            mListener.onNightModeChanged(isNightMode);
        }
    }

    public boolean isNightMode() {
        return mIsNightMode;
    }

    public NightModeMonitor setListener(@NonNull NightModeListener listener) {
        mListener = listener;
        Objects.requireNonNull(listener, "listener is null");
        // Returning this lets setListener be chained with start.
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void start(@NonNull Context context) {
        Log.d(TAG, "start");
        // The null check means repeated start calls register only one receiver. RECEIVER_EXPORTED,
        // available from Android 13, lets broadcasts from other apps reach it.
        if (mReceiver == null) {
            mReceiver = new SleepChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ACTION_SLEEP_CHANGED);
            context.getApplicationContext().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    public void stop(@NonNull Context context) {
        Log.d(TAG, "stop");
        if (mReceiver != null) {
            context.getApplicationContext().unregisterReceiver(mReceiver);
            // Clearing the field lets a later start register a fresh receiver.
            mReceiver = null;
        }
    }

    public interface NightModeListener {
        void onNightModeChanged(boolean isNightMode);
    }

    private class SleepChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and is ignored, like any unknown value. Each enter or
            // exit broadcast notifies the listener even if the state is unchanged, so two state 1
            // broadcasts give two true callbacks.
            int state = intent.getIntExtra(EXTRA_STATE, -1);
            Log.d(TAG, "Entering sleep state " + state);
            switch (state) {
                case STATE_ENTER_SLEEP: {
                    mIsNightMode = true;
                    onNightModeChanged(mIsNightMode);
                    break;
                }
                case STATE_EXIT_SLEEP: {
                    mIsNightMode = false;
                    onNightModeChanged(mIsNightMode);
                    break;
                }
                case STATE_UNKNOWN:
                default: {
                    break;
                }
            }
        }
    }
}
