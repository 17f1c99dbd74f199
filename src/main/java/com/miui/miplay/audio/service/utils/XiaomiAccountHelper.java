/*
 * Returns the name of the first account of type com.xiaomi known to AccountManager, or
 * NO_ACCOUNT_ID when there is none.
 */
package com.miui.miplay.audio.service.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class XiaomiAccountHelper {
    public static final String DEFAULT_LOCAL_ACCOUNT_ID = "LOCAL";
    public static final String NO_ACCOUNT_ID = "NO_ACCOUNT";
    private static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";

    public static String getAccountId(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(XIAOMI_ACCOUNT_TYPE);
        // With several such accounts, only the first in AccountManager's returned order is used.
        if (accounts.length > 0) return accounts[0].name;
        else return NO_ACCOUNT_ID;
    }
}
