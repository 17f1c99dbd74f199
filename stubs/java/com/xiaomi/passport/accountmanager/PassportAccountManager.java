// Stand-in for the vendor account SDK (passport): the account manager. No account is signed in
// here, so there is no account, no user data and no token.
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

public class PassportAccountManager {
    private static PassportAccountManager sInstance;

    private PassportAccountManager() {
    }

    public static synchronized PassportAccountManager get(Context context) {
        if (sInstance == null) {
            sInstance = new PassportAccountManager();
        }
        return sInstance;
    }

    public static PassportAccountManager getInstance(Context context) {
        return get(context);
    }

    public static PassportAccountManager getInstance(Context context, boolean useSystemAccount) {
        return get(context);
    }

    public static boolean isSystemAccountInstalled(Context context) {
        return false;
    }

    public Account getXiaomiAccount() {
        return null;
    }

    public Account getAccount() {
        return null;
    }

    public String getUserData(Account account, String key) {
        return null;
    }

    public String getPassToken(Account account) {
        return null;
    }

    public ServiceTokenFuture getServiceToken(Account account, String sid, Bundle options) {
        return new ServiceTokenFuture(ServiceTokenResult.noAccount(sid));
    }

    public ServiceTokenResult peekServiceToken(Account account, String sid, Bundle options) {
        return ServiceTokenResult.noAccount(sid);
    }

    public ServiceTokenFuture refreshServiceToken(Account account, String sid,
            ServiceTokenResult current, Bundle options) {
        return new ServiceTokenFuture(ServiceTokenResult.noAccount(sid));
    }

    public ServiceTokenFuture invalidateServiceToken(ServiceTokenResult result) {
        return new ServiceTokenFuture(result);
    }
}
