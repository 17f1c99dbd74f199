/*
 * Broadcast receiver that passes a dismiss signal to every registered listener. It fires when a
 * car connection reports disconnected, when the screen turns off, or when a hang-up change arrives
 * with its flag set. Listeners sit in a concurrent set, so duplicates collapse and iteration
 * tolerates changes during a broadcast. registerListener registers the receiver with the system
 * only once, tracked by the registered flag; PromptDialogManager removes listeners and unregisters
 * the receiver when the set empties.
 */
package com.xiaomi.dist.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listener receiver whether it should dismiss the dialog
 */
public class DialogDismissReceiver extends BroadcastReceiver {
    private static final String TAG = "DialogDismissReceiver";

    public final Set<DialogDismissListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * True while the receiver is registered with a context. It is changed under this receiver's
     * lock, both here and in PromptDialogManager.
     */
    public final AtomicBoolean registered = new AtomicBoolean(false);

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");
        // Example: a car-connect action with connectstate "connected", or a hang-up change with
        // hang_up_enable false or missing, notifies no listener.
        if ((TextUtils.equals(intent.getAction(), "com.xiaomi.mis.intent.action.MIS_CAR_CONNECT")
                        && TextUtils.equals(intent.getStringExtra("connectstate"),
                        "disconnected"))
                || TextUtils.equals(intent.getAction(), "android.intent.action.SCREEN_OFF")
                || (TextUtils.equals(intent.getAction(), "miui.intent.action.HANG_UP_CHANGED")
                && intent.getBooleanExtra("hang_up_enable", false))) {
            for (DialogDismissListener item : listeners) {
                item.onDialogDismiss();
            }
        }
    }

    public final void registerListener(Context context, @NonNull DialogDismissListener listener) {
        Log.i(TAG, "registerDialogDismissListener");
        // The lock makes adding the listener and the check-then-register step atomic, so two
        // callers cannot both register the receiver.
        synchronized (this) {
            listeners.add(listener);
            if (!registered.get()) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.xiaomi.mis.intent.action.MIS_CAR_CONNECT");
                filter.addAction("android.intent.action.SCREEN_OFF");
                filter.addAction("miui.intent.action.HANG_UP_CHANGED");
                // From API 33 the exported flag is passed explicitly; older releases use the
                // two-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(this, filter);
                }
                registered.set(true);
            }
        }
    }

    public interface DialogDismissListener {
        void onDialogDismiss();
    }
}
