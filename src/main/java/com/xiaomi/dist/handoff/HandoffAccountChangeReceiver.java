/*
 * Listens for the system broadcast "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED" and calls
 * AccountChangeListener.onAccountChanged. It does so only when the account extra has type
 * "com.xiaomi" and the update-type extra is 1 or 2. onReceive moves this filtering onto the
 * computation scheduler, so the listener runs on that thread, not on the broadcast thread.
 * register builds and registers a receiver around a given listener.
 */
package com.xiaomi.dist.handoff;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.xiaomi.dist.utils.Schedulers;

import app.handoff.Logger2;

public final class HandoffAccountChangeReceiver extends BroadcastReceiver {
    /**
     * The listener is called from a computation-scheduler thread, so any work it does on the UI
     * thread must be posted there.
     */
    public final AccountChangeListener listener;

    public HandoffAccountChangeReceiver(@NonNull AccountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        Logger2.info("ho_HandoffAccountChangeReceiver", "receive account change", null);
        // A null context or intent is logged and dropped without scheduling anything.
        if (context != null && intent != null) {
            // The intent is checked off the broadcast thread, and onReceive returns at once.
            Schedulers.computation().execute(() -> {
                handleAccountChange(intent);
            });
        } else {
            Log.e("ho_HandoffAccountChangeReceiver", "context or intent is null", null);
        }
    }

    /**
     * Each call registers a new receiver, so calling it twice for one listener delivers every
     * matching change twice.
     */
    @RequiresApi(
        api = 33
    )
    public static void register(@NonNull Context context, @NonNull AccountChangeListener listener) {
        HandoffAccountChangeReceiver receiver = new HandoffAccountChangeReceiver(listener);
        context.registerReceiver(receiver,
                new IntentFilter("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED"), 2);
    }

    private void handleAccountChange(Intent intent) {
        // The action is checked again here, so an intent sent straight to onReceive with another
        // action is ignored.
        if (TextUtils.equals(intent.getAction(), "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED")) {
            Account account = intent.getParcelableExtra("extra_account");
            // Intents with no account extra, or with an account of another type, are ignored.
            if (account != null && TextUtils.equals(account.type, "com.xiaomi")) {
                // A missing update-type extra reads as -1, which matches neither 1 nor 2, so the
                // change is ignored.
                int updateType = intent.getIntExtra("extra_update_type", -1);
                if (updateType == 2 || updateType == 1) {
                    Logger2.info("ho_HandoffAccountChangeReceiver", "receive mi account change", null);
                    listener.onAccountChanged();
                }
            }
        }
    }

    public interface AccountChangeListener {
        void onAccountChanged();
    }
}
