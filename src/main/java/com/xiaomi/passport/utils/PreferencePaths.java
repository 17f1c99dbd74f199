/*
 * Holds a package-private path made by appending "/pass/preference" to the account base URL.
 */
package com.xiaomi.passport.utils;

import com.xiaomi.accountsdk.account.AccountConstants;

public abstract class PreferencePaths {
    static final String preferenceDir = (AccountConstants.URL_ACCOUNT_BASE + "/pass/preference");
}
