/*
 * Wraps the Passport account manager to find the signed-in Xiaomi account and, for the "micloud"
 * service id, read its region and get or refresh its service token. getXiaomiAccount is the shared
 * first step: every other public method calls it and returns null when it yields no account.
 * refreshServiceToken first fetches the current token and passes that token into the refresh call.
 */
package com.xiaomi.dist.notification.common.cloud;

import android.accounts.Account;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.util.Objects;

/**
 * PassportAccountManager related tools.
 */
public final class AccountManager {

    private static final String TAG = "AccountManager";

    /**
     * The same service id is passed to getServiceToken and refreshServiceToken, so a refreshed
     * token belongs to the same service as the one it replaces.
     */
    private static final String SERVICE_ID = "micloud";

    @NonNull
    private final PassportAccountManager mAccountManager;

    @NonNull
    private final Context mContext;


    /**
     * Constructor.
     *
     * @param context system context.
     */
    public AccountManager(@NonNull Context context) {
        Objects.requireNonNull(context);
        // Only the application context is kept, so this object holds no reference to a
        // shorter-lived caller context.
        mContext = context.getApplicationContext();
        mAccountManager = PassportAccountManager.getInstance(mContext, true);
    }

    /**
     * Get region flag.
     *
     * @return String. return null or region flag( CN ...).
     */
    @Nullable
    public String getRegion() {
        Account account = getXiaomiAccount();
        if (account == null) {
            Log.e(TAG, "xiaomi account is null");
            return null;
        }
        // The region string is read from the account's user data under the key "acc_user_region".
        return mAccountManager.getUserData(account, "acc_user_region");
    }

    /**
     * Get service token.
     *
     * @return ServiceTokenResult.
     */
    @Nullable
    public ServiceTokenResult getServiceToken() {
        Account account = getXiaomiAccount();
        if (account == null) {
            Log.e(TAG, "xiaomi account is null");
            return null;
        }
        ServiceTokenResult serviceTokenResult = mAccountManager.getServiceToken(
                account,
                SERVICE_ID, null).get();
        Log.d(TAG, "get serviceToken end");
        return serviceTokenResult;
    }

    /**
     * Get Xiaomi account information.
     *
     * @return Account. return null Xiaomi account information.
     */
    @Nullable
    public Account getXiaomiAccount() {
        // Without the system account component there is no account to look up, so each caller gets
        // null and logs its own error.
        if (!PassportAccountManager.isSystemAccountInstalled(mContext)) {
            Log.e(TAG, "system account not installed");
            return null;
        }
        return mAccountManager.getXiaomiAccount();
    }

    /**
     * Refresh token when token expired.
     *
     * @return ServiceTokenResult.
     */
    @Nullable
    public ServiceTokenResult refreshServiceToken() {
        Account account = getXiaomiAccount();
        if (account == null) {
            Log.e(TAG, "xiaomi account is null");
            return null;
        }
        ServiceTokenResult serviceTokenResult = mAccountManager.getServiceToken(
                account,
                SERVICE_ID, null).get();
        // A refresh takes the current token as input, so a missing current token ends the refresh
        // with null.
        if (serviceTokenResult == null) {
            Log.e(TAG, "service token is null");
            return null;
        }
        ServiceTokenResult tokenResult = PassportAccountManager.get(mContext)
                .refreshServiceToken(account, SERVICE_ID, serviceTokenResult, null).get();
        Log.d(TAG, "refresh ServiceToken end");
        return tokenResult;
    }
}
