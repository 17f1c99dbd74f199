/*
 * Reads the account's user-data value keyed by userId followed by "_ph"; a null userId gives the
 * key "null_ph".
 */
package account2;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.passport.accountmanager.PassportAccountManager;

public abstract class PhoneUserDataUtil {
    public static String getPhoneUserData(Context context, Account account, String userId) {
        return PassportAccountManager.get(context).getUserData(account, userId + "_ph");
    }
}
