/*
 * Tracks account changes through AccountManager and turns each update into a login or logout call
 * on one IAccountListener. registerAccountListener stores the callback and attaches the shared
 * updateListener only on Android 8.0 (API 26) and above. unRegisterAccountListener detaches it.
 * Exceptions from either call are printed and swallowed.
 */
package com.xiaomi.miplay.mylibrary.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.os.Build;

import com.xiaomi.melmeza.mylibrary.api.IAccountListener;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

/**
 * @brief 监听登录的账号变更
 */
public class AccountListenerManager {
    private final static String TAG = "AccountListenerManager";

    private Context mContext;
    private IAccountListener mCallback;

    public AccountListenerManager(Context context) {
        mContext = context;
    }

    /**
     * @brief 注册账号信息监听
     * @param callback
     */
    public void registerAccountListener(IAccountListener callback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mCallback = callback;
                // The true argument asks AccountManager to call the listener at once with the
                // current accounts, so the callback fires once on registration. The type array
                // limits updates to accounts of that type.
                AccountManager.get(mContext).addOnAccountsUpdatedListener(updateListener, null, true, new String[]{"com.xiaomi"});// 添加账户监听
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 注销账号信息监
     */
    public void unRegisterAccountListener() {
        try {
            AccountManager.get(mContext).removeOnAccountsUpdatedListener(updateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty array means no account of the filtered type remains, which maps to logout.
     * mCallback is set only by registerAccountListener, so updates are expected only after that
     * call.
     */
    private OnAccountsUpdateListener updateListener = new OnAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) { // 存在accounts数量为0的情况
            if (accounts.length > 0) { // accounts中包含的是Xiaomi types的account，故不用再检查account.type
                Logger.i(TAG, "logged in");
                mCallback.loginAccount();
            } else {
                Logger.i(TAG, "logged out");
                mCallback.logoutAccount();
            }
        }
    };
}
