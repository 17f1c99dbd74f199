// Stand-in for the vendor account SDK (passport): the account manager. The account is the host's
// "com.xiaomi" account in AccountManager; a service's token is its auth token there, the security
// key and the encoded user id its user data "<sid>_ssecurity" and "encrypted_user_id".
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

public class PassportAccountManager {
    private static final String ACCOUNT_TYPE = "com.xiaomi";
    private final AccountManager accounts;

    private PassportAccountManager(Context context) {
        accounts = AccountManager.get(context);
    }

    public static PassportAccountManager get(Context context) {
        return new PassportAccountManager(context);
    }

    public static PassportAccountManager getInstance(Context context) {
        return get(context);
    }

    public static PassportAccountManager getInstance(Context context, boolean useSystemAccount) {
        return get(context);
    }

    public static boolean isSystemAccountInstalled(Context context) {
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
    }

    public Account getXiaomiAccount() {
        Account[] all = accounts.getAccountsByType(ACCOUNT_TYPE);
        return all.length > 0 ? all[0] : null;
    }

    public Account getAccount() {
        return getXiaomiAccount();
    }

    public String getUserData(Account account, String key) {
        return account == null ? null : accounts.getUserData(account, key);
    }

    public String getPassToken(Account account) {
        return account == null ? null : accounts.getPassword(account);
    }

    public ServiceTokenFuture getServiceToken(Account account, String sid, Bundle options) {
        return new ServiceTokenFuture(peekServiceToken(account, sid, options));
    }

    public ServiceTokenResult peekServiceToken(Account account, String sid, Bundle options) {
        String token = account == null ? null : accounts.peekAuthToken(account, sid);
        if (token == null) {
            return ServiceTokenResult.noAccount(sid);
        }
        return ServiceTokenResult.success(sid, token, getUserData(account, sid + "_ssecurity"),
                getUserData(account, "encrypted_user_id"), account.name);
    }

    public ServiceTokenFuture refreshServiceToken(Account account, String sid,
            ServiceTokenResult current, Bundle options) {
        return getServiceToken(account, sid, options);
    }

    public ServiceTokenFuture invalidateServiceToken(ServiceTokenResult result) {
        return new ServiceTokenFuture(result);
    }
}
