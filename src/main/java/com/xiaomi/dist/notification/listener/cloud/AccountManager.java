/*
 * Wraps PassportAccountManager to read the signed-in account's region and to get or refresh the
 * token for the "micloud" service. Each public getter first resolves the account through
 * getXiaomiAccount. It returns null when the system account is not installed or no account is
 * present. NetworkHelper uses getRegion to choose the endpoint and the token methods to key, sign
 * and authenticate its requests. Both token methods call get() on the manager's returned result
 * before handing the token back.
 */
package com.xiaomi.dist.notification.listener.cloud;

import android.accounts.Account;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.utils.Log;
import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.util.Objects;

public final class AccountManager {

    private static final String TAG = "AccountManager";

    private static final String SERVICE_ID = "micloud";

    private final Context mContext;

    private final PassportAccountManager mAccountManager;

    public AccountManager(@NonNull Context context) {
        Objects.requireNonNull(context);
        // The application context is kept rather than the caller's, so a long-lived instance does
        // not hold on to an Activity.
        this.mContext = context.getApplicationContext();
        this.mAccountManager = PassportAccountManager.getInstance(mContext, true);
    }

    @Nullable
    public String getRegion() {
        Account xiaomiAccount = getXiaomiAccount();
        if (xiaomiAccount == null) {
            Log.e(TAG, "xiaomi account is null");
            return null;
        }

        // The region is read from account user data and may be null; RegionNotifyUrlUtil.getUrl
        // throws on null or empty, which NetworkHelper catches.
        return mAccountManager.getUserData(xiaomiAccount, "acc_user_region");
    }

    @Nullable
    public ServiceTokenResult getServiceToken() {
        Account xiaomiAccount = getXiaomiAccount();
        if (xiaomiAccount == null) {
            Log.e(TAG, "xiaomi account is null");
            return null;
        }

        ServiceTokenResult serviceTokenResult = mAccountManager
            .getServiceToken(xiaomiAccount, SERVICE_ID, null)
            .get();
        Log.d(TAG, "get serviceToken end");
        return serviceTokenResult;
    }


    /**
     * Returns null when the system account is not installed. mAccountManager.getXiaomiAccount() is
     * asked only after that check passes.
     */
    @Nullable
    public Account getXiaomiAccount() {
        boolean installed = PassportAccountManager.isSystemAccountInstalled(mContext);
        if (!installed) {
            Log.e(TAG, "system account not installed");
            return null;
        }
        return mAccountManager.getXiaomiAccount();
    }

    @Nullable
    public ServiceTokenResult refreshServiceToken() {
        Account xiaomiAccount = getXiaomiAccount();
        if (xiaomiAccount == null) {
            Log.e(TAG, "xiaomi account is null");
            return null;
        }

        ServiceTokenResult serviceTokenResult = mAccountManager
            .getServiceToken(xiaomiAccount, SERVICE_ID, null)
            .get();
        if (serviceTokenResult == null) {
            Log.e(TAG, "service token is null");
            return null;
        }

        ServiceTokenResult refreshTokenResult = PassportAccountManager.get(mContext)
            .refreshServiceToken(xiaomiAccount, SERVICE_ID, serviceTokenResult, null)
            .get();
        Log.d(TAG, "refresh ServiceToken end");
        return refreshTokenResult;
    }

}
