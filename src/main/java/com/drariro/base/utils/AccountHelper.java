/*
 * Process-wide singleton around AccountManager that finds the first account of one hard-coded type
 * and delivers account-change callbacks on its own background thread. getInstance builds the
 * instance lazily with double-checked locking. The listener thread is created on the first
 * listener registration and reused afterwards. The nested notifier installs one static listener
 * that forwards each change as an event to two named app components.
 */
package com.drariro.base.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.util.Objects;

import miuix.arch.component.AppComponentManager;

public final class AccountHelper {
    /**
     * volatile so that the unlocked fast-path read in getInstance sees a fully constructed
     * instance.
     */
    private static volatile AccountHelper instance;
    private final AccountManager accountManager;
    private Handler handler;

    private AccountHelper(Context context) {
        Objects.requireNonNull(context);
        this.accountManager = AccountManager.get(context);
    }

    /**
     * The context is required on every call but only used on the first; later calls return the
     * existing instance.
     */
    public static AccountHelper getInstance(Context context) {
        Objects.requireNonNull(context);

        if (instance != null) {
            return instance;
        }

        synchronized (AccountHelper.class) {
            if (instance != null) {
                return instance;
            }

            // Only the first caller's context reaches AccountManager.get.
            instance = new AccountHelper(context);
        }

        return instance;
    }

    /**
     * synchronized so that concurrent first registrations create a single HandlerThread, which
     * every later listener shares.
     */
    private synchronized Handler getHandler() {
        if (this.handler == null) {
            HandlerThread handlerThread = new HandlerThread("mi-account");
            handlerThread.start();

            this.handler = new Handler(handlerThread.getLooper());
        }

        return this.handler;
    }

    @RequiresPermission("android.permission.GET_ACCOUNTS")
    public void addAccountChangeListener(@NonNull final OnAccountsUpdateListener listener) {
        // The final true makes AccountManager call the listener right away with the current
        // accounts as well as on later changes; callbacks run on the mi-account thread.
        this.accountManager.addOnAccountsUpdatedListener(Objects.requireNonNull(listener), getHandler(), true);
    }

    public Account getMiAccount() {
        // Returns the first match in the order AccountManager gives, or null when no account of
        // that type exists.
        Account[] accounts = accountManager.getAccountsByType("com.xiaomi");
        if (accounts.length > 0) {
            return accounts[0];
        }

        return null;
    }

    public abstract static class AccountChangeNotifier {

        private static OnAccountsUpdateListener listener;

        public static void register(Context context) {
            // After the first register, later calls return here, so at most one listener is
            // installed per process.
            if (listener != null) {
                return;
            }

            listener = new OnAccountsUpdateListener() {
                @Override
                public void onAccountsUpdated(android.accounts.Account[] accounts) {
                    // Each component is looked up by name and skipped when absent, so the event
                    // reaches whichever of the two exist.
                    AppComponentManager appComponentManager = AppComponentManager.m("drariro.kit");
                    if (appComponentManager != null) {
                        appComponentManager.I("drariro.event.MI_ACCOUNT_CHANGE");
                    }

                    appComponentManager = AppComponentManager.m("drariro.runtime");
                    if (appComponentManager != null) {
                        appComponentManager.I("drariro.event.MI_ACCOUNT_CHANGE");
                    }
                }
            };
            AccountHelper.getInstance(context).addAccountChangeListener(listener);
        }
    }
}
