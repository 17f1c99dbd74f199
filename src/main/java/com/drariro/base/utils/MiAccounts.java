/*
 * Lazily creates one process-wide wrapper over AccountManager that returns the first ACCOUNT_TYPE
 * account and registers update listeners on its own handler thread. AccountChangeEventDeliver
 * registers one listener through it that turns each account update into the
 * "drariro.event.MI_ACCOUNT_CHANGE" broadcast event for the "drariro.kit" and "drariro.runtime"
 * component managers.
 */
package com.drariro.base.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Objects;

import miuix.arch.component.AppComponentManager;

public final class MiAccounts {
    private static final String ACCOUNT_TYPE = "com.xiaomi";

    private final AccountManager mAccountManager;
    private Handler mWorkHandler;
    /**
     * volatile lets the double-checked locking in get publish a fully built instance to other
     * threads.
     */
    private static volatile MiAccounts sInst;

    private MiAccounts(Context ctx) {
        this.mAccountManager = AccountManager.get(Objects.requireNonNull(ctx));
    }

    /**
     * The first caller's context builds the AccountManager; on later calls ctx is only checked for
     * null.
     */
    public static MiAccounts get(Context ctx) {
        Objects.requireNonNull(ctx);
        if (sInst != null) {
            return sInst;
        }
        synchronized (MiAccounts.class) {
            if (sInst == null) {
                sInst = new MiAccounts(ctx);
            }
        }
        return sInst;
    }

    /**
     * Returns null when no account of ACCOUNT_TYPE exists; with several, the first in array order
     * wins.
     */
    public Account getSystemLoginMiAccount() {
        Account[] accounts = mAccountManager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            return accounts[0];
        } else {
            return null;
        }
    }

    public void addAccountChangeListener(OnAccountsUpdateListener listener) {
        // Passing true makes AccountManager call the listener once right away with the current
        // accounts; every call arrives on the "mi-account" thread.
        mAccountManager.addOnAccountsUpdatedListener(Objects.requireNonNull(listener), getWorkHandler(), true);
    }

    /**
     * synchronized so concurrent first calls start only one HandlerThread; the thread is not quit
     * anywhere here.
     */
    private synchronized Handler getWorkHandler() {
        if (mWorkHandler == null) {
            HandlerThread ht = new HandlerThread("mi-account");
            ht.start();
            mWorkHandler = new Handler(ht.getLooper());
        }
        return mWorkHandler;
    }

    public static class AccountChangeEventDeliver {

        /**
         * Static, so one listener is shared across all start calls in the process.
         */
        private static OnAccountsUpdateListener onAccountsUpdateListener;

        /**
         * 开始向 drariro.kit 和 drariro.runtime 进程组件发送 drariro.event.MI_ACCOUNT_CHANGE 账户变更事件。
         *
         * @param ctx 上下文
         */
        public static void start(Context ctx) {
            // A non-null listener means start already ran, so a second listener is never
            // registered.
            if (onAccountsUpdateListener != null) {
                return;
            }
            // The account list is ignored; each update, including the immediate one at
            // registration, sends the event to each manager that AppComponentManager.get returns
            // as non-null.
            onAccountsUpdateListener = (accounts) -> {
                AppComponentManager appService =
                        AppComponentManager.get("drariro.kit");
                if (appService != null) {
                    appService.sendBroadcastEvent("drariro.event.MI_ACCOUNT_CHANGE");
                }
                AppComponentManager instance =
                        AppComponentManager.get("drariro.runtime");
                if (instance != null) {
                    instance.sendBroadcastEvent("drariro.event.MI_ACCOUNT_CHANGE");
                }
            };
            MiAccounts.get(ctx).addAccountChangeListener(onAccountsUpdateListener);
        }
    }

}
