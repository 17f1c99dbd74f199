/*
 * Reports account sign-in and sign-out to an IAccountListener by watching the system
 * AccountManager for accounts of type "com.xiaomi". registerAccountListener stores the callback
 * and adds updateListener; unRegisterAccountListener removes it. Exceptions from either call are
 * printed and ignored.
 */
package com.xiaomi.melmeza.mylibrary.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;

import com.xiaomi.melmeza.mylibrary.api.IAccountListener;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

public class AccountListenerManager {
    private static final String TAG = "AccountListenerManager";

    private IAccountListener mCallback;
    private Context mContext;

    public AccountListenerManager(Context context) {
        mContext = context;
    }

    public void registerAccountListener(IAccountListener callback) {
        try {
            // The callback is stored first because updateImmediately is true, so the listener can
            // fire right away with the current accounts; the null handler delivers calls on the
            // main thread.
            mCallback = callback;
            AccountManager accountManager = AccountManager.get(mContext);
            accountManager.addOnAccountsUpdatedListener(updateListener, null, true,
                    new String[]{"com.xiaomi"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterAccountListener() {
        try {
            AccountManager accountManager = AccountManager.get(mContext);
            accountManager.removeOnAccountsUpdatedListener(updateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听账户变化
     */
    private OnAccountsUpdateListener updateListener = new OnAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            // Any account of the watched type counts as logged in; an empty array, such as after
            // the last account is removed, triggers logoutAccount.
            if (accounts.length > 0) {
                Logger.i(TAG, "logged in");
                mCallback.loginAccount();
            } else {
                Logger.i(TAG, "logged out");
                mCallback.logoutAccount();
            }
        }
    };
}
